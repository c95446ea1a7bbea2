/*
 * A lazily created singleton carrying one Context. Only the util package can set it, and release
 * clears it, after which getContext returns null to every caller.
 */
package com.evrotia.goscreenlock.theme.magiceve.util;

import android.content.Context;

/**
 * Holds the theme's context for the static calls that get none (NotiService.handleRecord,
 * ScreenMetrics.isDisabled and reset). ResourceSetup fills it, and RootView.onDestroy releases it.
 */
public final class ThemeServiceHolder {

  private static ThemeServiceHolder instance;

  private Context context;

  private ThemeServiceHolder() {
  }

  public static synchronized ThemeServiceHolder getInstance() {
    if (instance == null) {
      instance = new ThemeServiceHolder();
    }
    return instance;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Package-private, so ResourceSetup is the only way in from outside this package.
   */
  void setContext(Context context) {
    this.context = context;
  }

  public void release() {
    context = null;
  }
}
