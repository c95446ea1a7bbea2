/*
 * Drives the unlock gesture through touch events. A drop on the target must broadcast one unlock
 * carrying the icon's tag, but only after the animations run. A drop elsewhere must send nothing
 * and return the icon to its place. Merely reaching the target vibrates only when isquake is set.
 * Broadcasts are read back from the shadow application's record.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.magiceve.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
public class UnlockTest extends ThemeTestBase {

  @Test
  public void dropOnTargetSendsOneUnlockWithTheIconsTag() {
    RootView root = load();
    root.onStart(settings(0, 0));
    View phone = root.findViewById(R.drawable.phone_unlock);
    drag(phone, targetX(), targetY(phone));
    // Nothing is sent yet: the broadcast waits for the eye overlay's fade-in to end.
    assertTrue(unlockNames().isEmpty());

    // Advances the main looper's clock 1.5 s so that the animations finish and their end callbacks
    // run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    List<String> names = unlockNames();
    assertEquals(1, names.size());
    assertEquals("phone", names.get(0));
  }

  @Test
  public void dropAwayFromTargetSendsNoneAndTheIconGoesBack() {
    RootView root = load();
    root.onStart(settings(0, 0));
    View sms = root.findViewById(R.drawable.sms_unlock);
    int left = sms.getLeft();
    int top = sms.getTop();
    // Four icon heights below the target point, so the drop misses it.
    drag(sms, targetX(), targetY(sms) + 4 * sms.getHeight());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertTrue(unlockNames().isEmpty());
    // The icon ends at its original position and stays visible.
    assertEquals(left, sms.getLeft());
    assertEquals(top, sms.getTop());
    assertEquals(View.VISIBLE, sms.getVisibility());
  }

  @Test
  public void reachingTheTargetVibratesOnlyWithIsquake() {
    RootView root = load();
    Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    View home = root.findViewById(R.drawable.home_unlock);
    Bundle bundle = settings(0, 0);
    root.onStart(bundle);
    moveOntoTarget(home);
    // The bundle has no isquake, so reaching the target gives no vibration.
    assertFalse(shadowOf(vibrator).isVibrating());

    bundle.putBoolean("isquake", true);
    // The same bundle now with isquake true is applied again before the second move.
    root.onStart(bundle);
    moveOntoTarget(home);
    assertTrue(shadowOf(vibrator).isVibrating());
  }

  private static void moveOntoTarget(View icon) {
    touch(icon, MotionEvent.ACTION_DOWN, icon.getLeft() + 1, icon.getTop() + 1);
    touch(icon, MotionEvent.ACTION_MOVE, targetX(), targetY(icon));
    // Ending with CANCEL instead of UP means no drop is handled, so only the feedback for reaching
    // the target is tested.
    touch(icon, MotionEvent.ACTION_CANCEL, targetX(), targetY(icon));
  }

  /** The pumpkin's top centre, where the target sits. */
  private static float targetX() {
    // Half the screen width.
    return ThemeConfig.screenWidth / 2f;
  }

  private static float targetY(View icon) {
    // 450 in layout units, scaled to this screen, plus half the icon's height.
    return ScaleUtil.scaleHeight(450) + icon.getHeight() / 2f;
  }

  private List<String> unlockNames() {
    List<String> names = new ArrayList<>();
    // Every broadcast sent since the test began, in order; only unlock actions count.
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (EyeAnimationListener.ACTION_UNLOCK.equals(intent.getAction())) {
        names.add(intent.getStringExtra(EyeAnimationListener.EXTRA_NAME));
      }
    }
    return names;
  }
}
