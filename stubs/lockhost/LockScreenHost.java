package lockhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.magiceve.R;
import com.evrotia.goscreenlock.theme.magiceve.view.EyeAnimationListener;
import com.evrotia.goscreenlock.theme.magiceve.view.RootView;
import com.evrotia.goscreenlock.theme.magiceve.view.ScaleUtil;
import com.evrotia.goscreenlock.theme.magiceve.view.ThemeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

/**
 * Stand-in for the lock-screen host program, which can't be had here. Under Robolectric it does
 * the host's part and no more: it loads a RootView into an Activity, drives it with settings and
 * monitor news, starts the service the theme asks for as the system would, saves the screen to
 * target/lockscreen.png, then plays a finger dragging the home icon onto the pumpkin and answers
 * the theme's unlock request by leaving the lock screen. Run: mvn -B test -Dtest=LockScreenHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenHost {

  private String unlockedBy;

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RootView root = new RootView(activity);
    activity.setContentView(root);
    activity.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        unlockedBy = intent.getStringExtra(EyeAnimationListener.EXTRA_NAME);
        root.onPause();
        root.onDestroy();
      }
    }, new IntentFilter(EyeAnimationListener.ACTION_UNLOCK), Context.RECEIVER_EXPORTED);

    Bundle settings = new Bundle();
    settings.putBoolean("isdisplaydate", true);
    settings.putString("dateformat", "dd MMM yyyy");
    settings.putBoolean("islocksound", false);
    settings.putBoolean("isunlocksound", true);
    settings.putBoolean("isquake", true);
    settings.putInt("istime24", 0);
    settings.putInt("call", 1);
    settings.putInt("sms", 2);
    settings.putInt("lockbg", 0);
    settings.putBoolean("isfullscreen", true);
    settings.putInt("batterystate", 1);
    settings.putInt("batterylevel", 80);
    root.onStart(settings);
    root.onResume();
    root.onMonitor(news("call", 1));
    root.onMonitor(news("sms", 3));

    // What the system does for the service that the theme asks to start, and later to stop.
    Intent started = shadowOf(app).getNextStartedService();
    ServiceController<? extends Service> service = started == null ? null
        : Robolectric.buildService(Class.forName(started.getComponent().getClassName())
            .asSubclass(Service.class), started).create().startCommand(0, 1);
    System.out.println("host: service started: " + (started == null ? "none" : started.getComponent()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    File png = new File("target/lockscreen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("host: screen " + screen.getWidth() + "x" + screen.getHeight()
        + " saved to " + png.getAbsolutePath());

    // A finger drags the home icon onto the top of the pumpkin.
    View home = root.findViewById(R.drawable.home_unlock);
    float x = ThemeConfig.screenWidth / 2f;
    float y = ScaleUtil.scaleHeight(450) + home.getHeight() / 2f;
    touch(home, MotionEvent.ACTION_DOWN, home.getLeft() + 1, home.getTop() + 1);
    touch(home, MotionEvent.ACTION_MOVE, x, y);
    touch(home, MotionEvent.ACTION_UP, x, y);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    if (unlockedBy == null) {
      root.onPause();
      root.onDestroy();
    }
    System.out.println("host: unlock requested with " + unlockedBy + ", lock screen destroyed");
    if (service != null && shadowOf(app).getNextStoppedService() != null) {
      service.destroy();
      System.out.println("host: service stopped");
    }
  }

  private static Bundle news(String type, int count) {
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    bundle.putInt("param", count);
    return bundle;
  }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }
}
