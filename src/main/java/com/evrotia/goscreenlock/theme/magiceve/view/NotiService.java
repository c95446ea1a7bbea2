/*
 * Runs while the notice is pending. onCreate reads the provider state, fixes the due time,
 * prepares the channel and a notification that opens the store page of SUGGESTED_PACKAGE, and
 * registers a ScreenTimeReceiver for minute ticks. handleRecord posts a notification through
 * ThemeServiceHolder's context, not through this service. onDestroy unregisters the receiver
 * exactly once. triggerTime and record are static, so they are reachable without an instance and
 * outlive one service object.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.evrotia.goscreenlock.theme.magiceve.R;
import com.evrotia.goscreenlock.theme.magiceve.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.magiceve.util.ThemeServiceHolder;

/**
 * Shows once, some time after it first starts, a notice suggesting another theme while that theme
 * is not installed. Its ScreenTimeReceiver checks the time on every time tick.
 */
public final class NotiService extends Service {

  /** The notice is due this long after the first start. */
  static final long NOTICE_DELAY_MS = 24 * 60 * 60 * 1000L;
  static final String SUGGESTED_PACKAGE = "com.evrotia.goscreenlock.theme.coffin";
  private static final String CHANNEL_ID = "notice";
  private static final int NOTICE_ID = 1;

  static long triggerTime;
  static Notification record;

  int state;
  private ScreenTimeReceiver receiver;

  @Override
  public void onCreate() {
    super.onCreate();
    state = ThemeSetProvider.getState(this);
    // triggerTime is static, so only the first create in a process sets it and a re-created
    // service keeps the same deadline; created at T, the notice is due at T + 86,400,000 ms.
    if (triggerTime == 0) {
      triggerTime = System.currentTimeMillis() + NOTICE_DELAY_MS;
    }

    // Creating a channel with an id that already exists makes no second channel, so this may run
    // on every create.
    getSystemService(NotificationManager.class).createNotificationChannel(
        new NotificationChannel(CHANNEL_ID, getString(R.string.notice_channel),
            NotificationManager.IMPORTANCE_DEFAULT));
    Intent market = new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + SUGGESTED_PACKAGE));
    market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Built on every create and kept in a static field, so the posting side needs no instance of
    // the service.
    record = new Notification.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.drawable.pumpkin_monster)
        .setContentTitle(getString(R.string.notice_title))
        .setContentText(getString(R.string.notice_text))
        .setContentIntent(PendingIntent.getActivity(this, 0, market, PendingIntent.FLAG_IMMUTABLE))
        .setAutoCancel(true)
        .build();

    receiver = new ScreenTimeReceiver(this);
    // ACTION_TIME_TICK is delivered only to receivers registered in code, once a minute.
    registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * ScreenTimeReceiver calls this, and the system calls it again on stopService.
   */
  @Override
  public void onDestroy() {
    // The null check makes the repeated call a no-op apart from super: unregistering a receiver
    // that is no longer registered throws IllegalArgumentException.
    if (receiver != null) {
      unregisterReceiver(receiver);
      receiver = null;
      stopSelf();
    }
    super.onDestroy();
  }

  /**
   * The holder must hold a context here, or this throws NullPointerException. The fixed id 1 makes
   * a second post replace the notice instead of adding another.
   */
  static void handleRecord(Notification record) {
    ThemeServiceHolder.getInstance().getContext().getSystemService(NotificationManager.class)
        .notify(NOTICE_ID, record);
  }
}
