/*
 * Static helpers. The marker is an empty file named notice_done in the files directory of the
 * context that ThemeServiceHolder holds: reset creates it and isDisabled tests for it. Both
 * therefore need ResourceSetup.setup to have run, and not yet a release. refresh vibrates for 50
 * ms only when ThemeConfig.isQuake is set.
 */
package com.evrotia.goscreenlock.theme.magiceve.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.evrotia.goscreenlock.theme.magiceve.view.ThemeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen size in pixels, the marker that keeps the notice service from starting again, and the
 * feedback when a dragged icon reaches the target.
 */
@SuppressWarnings("deprecation")
public final class ScreenMetrics {

  public static int widthPixels;
  public static int heightPixels;

  private static final String MARKER_FILE = "notice_done";
  private static final long VIBRATE_MS = 50;

  private ScreenMetrics() {
  }

  private static File marker() {
    // getContext is null before setup or after release, so this throws NullPointerException
    // outside that window.
    return new File(ThemeServiceHolder.getInstance().getContext().getFilesDir(), MARKER_FILE);
  }

  /**
   * True once reset() has written the marker.
   */
  public static boolean isDisabled() {
    return marker().exists();
  }

  public static void reset() throws IOException {
    // Opening for write creates the file, or empties an existing one, so calling reset twice is
    // harmless; only the file's existence matters.
    new FileOutputStream(marker()).close();
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    try {
      // Flags 0 asks for basic info only; an absent package throws NameNotFoundException, which is
      // the false case.
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * A short vibration when the host's "isquake" setting is on.
   */
  public static void refresh(Context context) {
    if (ThemeConfig.isQuake) {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_MS);
    }
  }
}
