/*
 * Top view of the theme. Construction updates the screen size, runs ResourceSetup, adds a
 * ThemeContentView and may start NotiService. The host then passes settings to onStart, which
 * copies them into ThemeConfig and starts the content; onMonitor updates one state field and
 * forwards the bundle; onResume and onPause pass straight through. onDestroy releases
 * ThemeServiceHolder, pauses and stops the content, which frees the child bitmaps, and stops
 * NotiService.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.magiceve.ThemeSetProvider;
import com.evrotia.goscreenlock.theme.magiceve.util.ResourceSetup;
import com.evrotia.goscreenlock.theme.magiceve.util.ScreenMetrics;
import com.evrotia.goscreenlock.theme.magiceve.util.ThemeServiceHolder;

public class RootView extends FrameLayout {
  private Intent notiIntent;

	public RootView(Context context) {
		super(context);
		init(context);
	}
	
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
    init(context);
  }

	private void init(Context context) {
		// Runs before the content view is built, because ClockView reads screenHeight in its
		// constructor.
		ThemeConfig.updateScreenSize(context);
		ResourceSetup.setup(context);
		contentView = new ThemeContentView(context);
		addView(contentView);
		
		// NotiService starts only when ScreenMetrics is not disabled, the suggested theme is not
		// installed, and the provider state is not 1.
		if (!ScreenMetrics.isDisabled() && !ScreenMetrics.isPackageInstalled(getContext(), NotiService.SUGGESTED_PACKAGE) 
				&& ThemeSetProvider.getState(context) != 1) {
	        notiIntent = new Intent();
	        notiIntent.setClass(getContext(), NotiService.class);
	        context.startService(notiIntent);
      }
    }
	
	private ThemeContentView contentView;
	
	/**
	 * The bundle and its "type" string must be non-null, since equals is called on it; an unknown
	 * type changes no field but is still forwarded.
	 */
	public void onMonitor(Bundle bundle) {
		String type = bundle.getString("type");
		if (type.equals("call")) {
			ThemeConfig.callState = bundle.getInt("param");
		} else if (type.equals("sms")) {
			ThemeConfig.smsState = bundle.getInt("param");
		} else if (type.equals("batterystate")) {
			ThemeConfig.batteryState = bundle.getInt("param");
		} else if (type.equals("batterylevel")) {
			ThemeConfig.batteryLevel = bundle.getInt("param");
		}
		contentView.setMonitorData(bundle);
	}
	
	/**
	 * A null bundle skips everything, so the content is not started and the background stays
	 * unset. Missing keys give the Bundle defaults: false, 0, or a null dateFormat.
	 */
	public void onStart(Bundle bundle) {
		if (bundle != null) {
			// 锁屏模板配置项
			boolean isDisplayDate = bundle.getBoolean("isdisplaydate");
			String dateFormat = bundle.getString("dateformat");
			boolean isLockSound = bundle.getBoolean("islocksound");
			boolean isUnlockSound = bundle.getBoolean("isunlocksound");
			boolean isQuake = bundle.getBoolean("isquake");
			int timeFormat24 = bundle.getInt("istime24");
			int call = bundle.getInt("call");
			int sms = bundle.getInt("sms");
			int lockbg = bundle.getInt("lockbg");
			boolean isFullscreen = bundle.getBoolean("isfullscreen");
			int batteryState = bundle.getInt("batterystate");
			int batteryLevel = bundle.getInt("batterylevel");
			
			ThemeConfig.isDisplayDate = isDisplayDate;
			ThemeConfig.dateFormat = dateFormat;
			ThemeConfig.isLockSound = isLockSound;
			ThemeConfig.isUnlockSound = isUnlockSound;
			ThemeConfig.isQuake = isQuake;
			ThemeConfig.timeFormat24 = timeFormat24;
			ThemeConfig.callState = call;
			ThemeConfig.smsState = sms;
			ThemeConfig.isFullscreen = isFullscreen;
			ThemeConfig.batteryState = batteryState;
			ThemeConfig.batteryLevel = batteryLevel;
			// Repeated here because isFullscreen may have just changed, and it decides whether the
			// status bar is subtracted.
			ThemeConfig.updateScreenSize(getContext());
			
      setBackgroundColor(0xff23272b);
			contentView.start();
		}
	}
	
	/**
	 * No null check is needed here, as both constructors set contentView through init.
	 */
	public void onResume() {
		contentView.resume();
	}

	public void onPause() {
		if (contentView != null) {
			contentView.pause();
		}
	}
	
	public void onStop() {
	  
	}

	public void onDestroy() {
    ThemeServiceHolder.getInstance().release();
		if (contentView != null) {
			contentView.pause();
			contentView.stop();
		}
		
    // Sent whether or not init started the service.
    notiIntent = new Intent();
    notiIntent.setClass(getContext(), NotiService.class);
    getContext().stopService(notiIntent);
	}
}
