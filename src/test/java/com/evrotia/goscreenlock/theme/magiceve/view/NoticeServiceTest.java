/*
 * Robolectric checks of when loading a RootView starts NotiService and when a time tick posts the
 * notice. The first test loads three times, and each load is judged only by the next started
 * service it pops. The last test builds the service directly, moves the static triggerTime by hand
 * around the current time, and then checks the notice, the provider state, the marker file, the
 * self-stop and the unregistered receiver.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evrotia.goscreenlock.theme.magiceve.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.magiceve.util.ScreenMetrics;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class NoticeServiceTest extends ThemeTestBase {

  @Test
  public void serviceStartsOnlyWhenAllThreeConditionsHold() throws Exception {
    load();
    assertEquals(NotiService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());

    PackageInfo other = new PackageInfo();
    other.packageName = NotiService.SUGGESTED_PACKAGE;
    shadowOf(app.getPackageManager()).installPackage(other);
    load();
    // getNextStartedService removes what it returns, so null means no service was started since
    // the previous call.
    assertNull(shadowOf(app).getNextStartedService());
    // Removing the package again lets the third load test the provider state alone.
    shadowOf(app.getPackageManager()).deletePackage(NotiService.SUGGESTED_PACKAGE);

    ThemeSetProvider.updateState(app);
    load();
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void markerKeepsTheServiceFromStarting() throws Exception {
    load();
    // Drops the first load's start, so the assertion below sees only the second load.
    shadowOf(app).clearStartedServices();
    ScreenMetrics.reset();
    load();
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void timeTickPostsTheNoticeOnlyAfterTriggerTime() {
    load();
    Intent start = shadowOf(app).getNextStartedService();
    // The field is static and may still hold an earlier test's deadline; 0 makes onCreate compute
    // a fresh one a day ahead.
    NotiService.triggerTime = 0;
    ServiceController<NotiService> controller =
        Robolectric.buildService(NotiService.class, start).create();
    NotiService service = controller.get();
    assertTrue(NotiService.triggerTime > System.currentTimeMillis());
    NotificationManager manager = app.getSystemService(NotificationManager.class);

    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    // Broadcasts are delivered on the main looper, so the receiver runs only when the looper is
    // idled.
    idle();
    assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    assertFalse(shadowOf(service).isStoppedBySelf());

    // One millisecond in the past, so the next tick finds the deadline passed.
    NotiService.triggerTime = System.currentTimeMillis() - 1;
    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    idle();
    List<Notification> posted = shadowOf(manager).getAllNotifications();
    assertEquals(1, posted.size());
    assertEquals("market://details?id=" + NotiService.SUGGESTED_PACKAGE,
        shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
    assertEquals(1, ThemeSetProvider.getState(app));
    assertTrue(ScreenMetrics.isDisabled());
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).stream()
        .noneMatch(receiver -> receiver instanceof ScreenTimeReceiver));
    // Destroying calls onDestroy again; its null check skips a second unregister.
    controller.destroy();
  }
}
