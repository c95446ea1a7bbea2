/*
 * Receiver bound to a NotiService. On each broadcast, when service.state is not 1 and the current
 * time has reached NotiService.triggerTime, it handles the stored record, updates the
 * ThemeSetProvider state, resets ScreenMetrics, printing any IOException and carrying on, and then
 * calls the service's onDestroy.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.theme.magiceve.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.magiceve.util.ScreenMetrics;

import java.io.IOException;
import java.util.GregorianCalendar;

final class ScreenTimeReceiver extends BroadcastReceiver {

  final NotiService service;
  
  ScreenTimeReceiver(NotiService service) {
    this.service = service;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    if (service.state != 1) {
      // the scheduled time has been reached
      if (((GregorianCalendar) GregorianCalendar.getInstance()).getTimeInMillis() >= NotiService.triggerTime) {
        NotiService.handleRecord(NotiService.record);
        ThemeSetProvider.updateState(context);
        try {
          ScreenMetrics.reset();
        } catch (IOException e) {
          e.printStackTrace();
        }
        service.onDestroy();
      }
    }
  }
  
}
