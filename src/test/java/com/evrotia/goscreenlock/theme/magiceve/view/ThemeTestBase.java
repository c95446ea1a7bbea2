/*
 * Shared Robolectric setup: every test gets the application and a freshly created Activity. load
 * places a new RootView in it and runs the queued main-looper work. The helpers build the bundles
 * the host passes to onStart and onMonitor, reach children by their fixed positions, and send
 * single-pointer touches.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Loads a RootView into an Activity and drives it as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ThemeTestBase {

  Application app;
  Activity activity;

  @Before
  public void setUpActivity() {
    app = RuntimeEnvironment.getApplication();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  RootView load() {
    RootView root = new RootView(activity);
    // Attaching the view as content lays it out; idle then runs whatever it posted, so tests see
    // measured children.
    activity.setContentView(root);
    idle();
    return root;
  }

  /** Host settings with 24-hour time off and the given call and sms counts. */
  static Bundle settings(int call, int sms) {
    Bundle bundle = new Bundle();
    // Only the three keys shown are set; istime24 and isquake are absent and so read as off.
    bundle.putString("dateformat", "default");
    bundle.putInt("call", call);
    bundle.putInt("sms", sms);
    return bundle;
  }

  static Bundle news(String type, int count) {
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    bundle.putInt("param", count);
    return bundle;
  }

  static ViewGroup content(RootView root) {
    // RootView holds a single container, and the theme's views are that container's children.
    return (ViewGroup) root.getChildAt(0);
  }

  static UnlockIconView unlockView(RootView root) {
    return (UnlockIconView) content(root).getChildAt(1);
  }

  /** Down at the icon's centre, a move to (x, y), then up. */
  static void drag(View icon, float x, float y) {
    // Left and top are relative to the parent, and the event goes straight to the icon, so the
    // icon receives these parent-based coordinates unchanged.
    touch(icon, MotionEvent.ACTION_DOWN, icon.getLeft() + icon.getWidth() / 2f,
        icon.getTop() + icon.getHeight() / 2f);
    touch(icon, MotionEvent.ACTION_MOVE, x, y);
    touch(icon, MotionEvent.ACTION_UP, x, y);
  }

  static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are the same instant, with metaState 0; the event is obtained from
    // a pool and recycled after dispatch.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  static void idle() {
    // Runs only tasks that are due now; delayed work such as animations needs idleFor.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
