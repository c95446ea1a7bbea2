/*
 * Loads a RootView and checks its parts and their reactions to the host's calls. It checks the
 * child order, how onStart copies a settings bundle into ThemeConfig, the hour digits and texts
 * the clock draws, the fire animation and tips on resume and pause, the tips after monitor news,
 * and what onDestroy releases. Pixels are read in the NATIVE graphics mode, and texts from the
 * shadow canvas's record of drawText calls.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.magiceve.R;
import com.evrotia.goscreenlock.theme.magiceve.util.ThemeServiceHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

public class RootViewTest extends ThemeTestBase {

  /**
   * Taken before any test moves it: setLocalTime changes the JVM-wide default zone, and restoring
   * it after each test keeps later tests from seeing a shifted clock.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  @Test
  public void screenIsBuiltWithItsParts() {
    // Child order is fixed: 0 the fire, 1 the unlock layer, 2 the clock.
    ViewGroup content = content(load());
    assertTrue(content.getChildAt(0) instanceof FireView);
    assertTrue(content.getChildAt(2) instanceof ClockView);
    UnlockIconView unlock = (UnlockIconView) content.getChildAt(1);
    // The icons use their drawable ids as view ids, and their tags are the names the unlock
    // broadcast carries.
    assertEquals("home", unlock.findViewById(R.drawable.home_unlock).getTag());
    assertEquals("phone", unlock.findViewById(R.drawable.phone_unlock).getTag());
    assertEquals("sms", unlock.findViewById(R.drawable.sms_unlock).getTag());
    assertEquals(View.INVISIBLE, unlock.getChildAt(4).getVisibility());
    assertTrue(unlock.getChildAt(4) instanceof EyeBlinkView);
  }

  @Test
  public void onStartAppliesSettingsAndNullLeavesThem() {
    RootView root = load();
    Bundle bundle = settings(2, 3);
    bundle.putString("dateformat", "dd/MM");
    bundle.putInt("istime24", 1);
    bundle.putBoolean("isquake", true);
    root.onStart(bundle);
    // A null bundle must leave the earlier values, which the asserts below check.
    root.onStart(null);
    assertEquals("dd/MM", ThemeConfig.dateFormat);
    assertEquals(1, ThemeConfig.timeFormat24);
    assertTrue(ThemeConfig.isQuake);
    assertEquals(2, ThemeConfig.callState);
    assertEquals(3, ThemeConfig.smsState);
    // This bundle has no isquake or istime24; the asserts show that missing keys reset those
    // values to false and 0 rather than keeping the old ones.
    root.onStart(settings(0, 0));
    assertFalse(ThemeConfig.isQuake);
    assertEquals(0, ThemeConfig.timeFormat24);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void clockShowsTwelveAndTwentyFourHourForms() {
    RootView root = load();
    ClockView clock = (ClockView) content(root).getChildAt(2);
    Bundle bundle = settings(0, 0);
    bundle.putInt("istime24", 1);
    // istime24 1 selects the 24-hour form: 13:05 reads "13" and 0:05 reads "00", with the leading
    // zero kept.
    root.onStart(bundle);
    setLocalTime(13, 5);
    assertEquals("13", hourShown(clock));
    setLocalTime(0, 5);
    assertEquals("00", hourShown(clock));

    // In 12-hour form 0:05 reads "12", and 13:05 reads "1" with the left slot left empty.
    root.onStart(settings(0, 0));
    assertEquals("12", hourShown(clock));
    setLocalTime(13, 5);
    assertEquals("1", hourShown(clock));
  }

  @Test
  public void clockDrawsHostDatePatternAndNextAlarmAndRedrawsOnTick() {
    RootView root = load();
    ClockView clock = (ClockView) content(root).getChildAt(2);
    Bundle bundle = settings(0, 0);
    bundle.putString("dateformat", "dd.MM.yyyy");
    root.onStart(bundle);
    // The clock takes the next alarm from this system setting; the test expects the part " 7:30",
    // with its leading space, drawn as its own text.
    Settings.System.putString(app.getContentResolver(), "next_alarm_formatted", "Tue 7:30 AM");
    setLocalTime(13, 5);

    List<String> texts = textsDrawn(clock);
    Date now = new Date();
    assertTrue(texts.contains("PM"));
    assertTrue(texts.contains(new SimpleDateFormat("dd.MM.yyyy").format(now)));
    // The weekday is expected in English whatever the default locale.
    assertTrue(texts.contains(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now)));
    assertTrue(texts.contains(" 7:30"));

    // Drawing cleared the dirty flag, so true after the tick shows that TimeTickReceiver
    // invalidated the clock.
    assertFalse(clock.isDirty());
    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    idle();
    assertTrue(clock.isDirty());
  }

  @Test
  public void resumeAndPauseStartAndStopFireAndTips() {
    RootView root = load();
    FireView fire = (FireView) content(root).getChildAt(0);
    UnlockIconView unlock = unlockView(root);
    root.onStart(settings(1, 1));
    root.onResume();
    // True means the fire invalidated itself while drawing, which is how it keeps animating; after
    // onPause it no longer does.
    assertTrue(redrawsItself(fire));
    // Children 5 and 6 are the sms and call tips; settings(1, 1) gives each a count, so both show
    // on resume.
    assertEquals(View.VISIBLE, unlock.getChildAt(5).getVisibility());
    assertEquals(View.VISIBLE, unlock.getChildAt(6).getVisibility());

    root.onPause();
    assertFalse(redrawsItself(fire));
    assertEquals(View.GONE, unlock.getChildAt(5).getVisibility());
    assertEquals(View.GONE, unlock.getChildAt(6).getVisibility());
  }

  @Test
  public void monitorCountShowsItsTip() {
    RootView root = load();
    UnlockIconView unlock = unlockView(root);
    root.onStart(settings(0, 0));
    // Only the sms tip appears; news of type "call" then shows the other tip.
    root.onMonitor(news("sms", 2));
    assertEquals(View.VISIBLE, unlock.getChildAt(5).getVisibility());
    assertEquals(View.GONE, unlock.getChildAt(6).getVisibility());
    root.onMonitor(news("call", 1));
    assertEquals(View.VISIBLE, unlock.getChildAt(6).getVisibility());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void onDestroyReleasesWhatTheViewsRegistered() {
    RootView root = load();
    root.onStart(settings(0, 0));
    FireView fire = (FireView) content(root).getChildAt(0);
    View clock = content(root).getChildAt(2);
    // Draws both views once before the release, so they hold decoded bitmaps for onDestroy to
    // drop.
    redrawsItself(fire);
    redrawsItself(clock);
    ShadowApplication shadowApp = shadowOf(app);
    assertTrue(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
    root.onDestroy();
    assertFalse(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
    assertFalse(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_DATE_CHANGED)));
    // onDestroy also stops NotiService and clears the holder's context.
    assertEquals(NotiService.class.getName(),
        shadowApp.getNextStoppedService().getComponent().getClassName());
    assertNull(ThemeServiceHolder.getInstance().getContext());
    // Released bitmaps are decoded again when the views are drawn after the release.
    redrawsItself(fire);
    redrawsItself(clock);
  }

  private static boolean redrawsItself(View view) {
    // The 10 by 10 bitmap only gives the draw somewhere to go; isDirty afterwards tells whether
    // the view invalidated itself during draw.
    view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    return view.isDirty();
  }

  /** Moves the default time zone so that the local time is now hour:minute. */
  private static void setLocalTime(int hour, int minute) {
    // Minutes past UTC midnight, from 0 to 1439.
    long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
    // The forward offset to the wanted minute of the day, never negative. At 10:00 UTC (600),
    // 13:05 (785) gives 185 and so GMT+03:05, and 0:05 gives floorMod(-595, 1440) = 845 and so
    // GMT+14:05.
    long offset = Math.floorMod(hour * 60 + minute - utcMinutes, 1440);
    TimeZone.setDefault(TimeZone.getTimeZone(
        String.format(Locale.ROOT, "GMT+%02d:%02d", offset / 60, offset % 60)));
  }

  private static List<String> textsDrawn(View view) {
    // Sized to the view so that nothing it draws is clipped away.
    Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
        Bitmap.Config.ARGB_8888));
    view.draw(canvas);
    List<String> texts = new ArrayList<>();
    // The shadow canvas records each drawText call in order, and this collects their strings.
    for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
      texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
    }
    return texts;
  }

  /**
   * The hour the clock shows, read off its two hour slots: each digit placeholder has its own
   * colour, and an empty slot reads as nothing.
   */
  private String hourShown(ClockView clock) {
    Bitmap screen = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(),
        Bitmap.Config.ARGB_8888);
    clock.draw(new Canvas(screen));
    int[] digitIds = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3,
        R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
        R.drawable.num_8, R.drawable.num_9};
    List<Integer> colours = new ArrayList<>();
    for (int id : digitIds) {
      // The top-left pixel of each digit bitmap serves as its colour; its index in the list is the
      // digit.
      colours.add(ScaleUtil.decodeResource(app, id).getPixel(0, 0));
    }
    // Layout values are given for a screen 1280 pixels high and scaled to this one.
    float scale = ThemeConfig.screenHeight / 1280f;
    ViewSize digit = ScaleUtil.getDigitSize(app);
    // The middle of the digit row, which starts 30 scaled units below the top.
    int y = (int) (30 * scale + digit.height / 2f);
    StringBuilder hour = new StringBuilder();
    for (int slot = 4; slot >= 3; slot--) {
      // Slots are counted from the right margin of 60 scaled units, and x is a slot's centre; slot
      // 4 lies 4.5 digit widths left of that margin and is read first.
      int x = (int) (clock.getWidth() - 60 * scale - digit.width * (slot + 0.5f));
      int d = colours.indexOf(screen.getPixel(x, y));
      // A colour that matches no digit is an empty slot and adds nothing, which is how 1 PM reads
      // "1".
      if (d >= 0) {
        hour.append(d);
      }
    }
    return hour.toString();
  }
}
