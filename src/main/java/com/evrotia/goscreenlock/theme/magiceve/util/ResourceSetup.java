/*
 * Puts the given context into ThemeServiceHolder, whose setter is package-private, so that later
 * static helpers can reach files and system services without a context argument.
 */
package com.evrotia.goscreenlock.theme.magiceve.util;

import android.content.Context;

/**
 * Called by RootView before it builds its views.
 */
public final class ResourceSetup {

  private ResourceSetup() {
  }

  /**
   * The context is kept as given: inside the host it is the theme's package context, whose files
   * and resources are the theme's own.
   */
  public static void setup(Context context) {
    ThemeServiceHolder.getInstance().setContext(context);
  }
}
