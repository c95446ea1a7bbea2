/*
 * Static settings shared by all views: screen size, options copied from the host bundle in
 * RootView.onStart, and call, sms and battery states set by onMonitor. Each field holds its
 * default until those calls run.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evrotia.goscreenlock.theme.magiceve.util.ScreenMetrics;

public final class ThemeConfig {
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int statusBarHeight = 0;
	
	public static boolean isDisplayDate = true;
	public static String dateFormat = "yyyy-MM-dd";
	public static boolean isLockSound = false;
	public static boolean isUnlockSound = true;
	public static boolean isQuake = true;
	public static int timeFormat24 = 1;
	public static int callState = 0;
	public static int smsState = 0;
	public static boolean isFullscreen = false;		
	public static int batteryState = 0;
	public static int batteryLevel = 50;

  /**
   * Cached once positive. Reads the internal status_bar_height id by reflection and converts it to
   * pixels; on any failure it prints the error and returns 0, so the full height is used.
   */
  private static int getStatusBarHeight(Context context) {
		if (statusBarHeight > 0) {
			return statusBarHeight;
		}

		try {
		  Class<?> cls = Class.forName("com.android.internal.R$dimen");
		  Object object = cls.newInstance();
		  String heightStr = cls.getField("status_bar_height").get(object).toString();
		  int height = Integer.parseInt(heightStr);
		  statusBarHeight = context.getResources().getDimensionPixelSize(height);
		} catch(Exception e) {
		  e.printStackTrace();
		}

		return statusBarHeight;
	}

	public static void updateScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenMetrics.widthPixels = metrics.widthPixels;
		ScreenMetrics.heightPixels = metrics.heightPixels;
		screenWidth = ScreenMetrics.widthPixels;
		// E.g. an 800 pixel display with a 38 pixel bar gives 762, or 800 when fullscreen.
		screenHeight = isFullscreen ? ScreenMetrics.heightPixels : 
			ScreenMetrics.heightPixels - getStatusBarHeight(context);
	}
}
