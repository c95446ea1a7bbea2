/*
 * Every broadcast it gets only invalidates the ClockView, so the clock is redrawn at the next
 * frame. The intent's action is not checked, so either registered broadcast has the same effect.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the clock on the time-tick and date-changed broadcasts that ClockView registers.
 */
final class TimeTickReceiver extends BroadcastReceiver {

  private final ClockView clockView;

  TimeTickReceiver(ClockView clockView) {
    this.clockView = clockView;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    clockView.invalidate();
  }
}
