/*
 * Animated night scene: draws the background resource, a moon near the top left, the pumpkin
 * monster centred horizontally, and a ten-frame fire loop that repeats every durationMs. Bitmaps
 * and target rectangles are made lazily in onDraw. While animating is true, each onDraw calls
 * invalidate, so frames keep coming without a timer. start resumes that loop, stop ends it and
 * resets the cycle, and release recycles the bitmaps, which later draws decode again.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.evrotia.goscreenlock.theme.magiceve.R;

public final class FireView extends View implements Releasable, Stoppable, Startable {

  private Rect fireRect;
  private Rect pumpkinRect;
  private Rect moonRect;
  
  private Bitmap[] fireFrames = new Bitmap[10];
  private Bitmap pumpkinBitmap;
  private Bitmap moonBitmap;
  private long startTime;
  
  private int[] fireResIds = {R.drawable.fire1, R.drawable.fire2, R.drawable.fire3,
      R.drawable.fire4, R.drawable.fire5, R.drawable.fire6, R.drawable.fire7,
      R.drawable.fire8, R.drawable.fire9, R.drawable.fire10};
  /**
   * True from construction, so the fire loops from the first draw even before start is called.
   */
  private boolean animating = true;
  // 插值器，实现时间与百分比之间的映射
  private Interpolator interpolator = new LinearInterpolator();
  // 动画持续
  private int durationMs = 1500;

  public FireView(Context context) {
    super(context);
    setBackgroundResource(R.drawable.bg);
  }

  @Override
  public final void start() {
    animating = true;
    invalidate();
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    
    if (moonBitmap == null) {
      moonBitmap = ScaleUtil.decodeResource(getContext(), R.drawable.moon);
    }
    // Rectangles are computed once and kept across release, where only the bitmaps are dropped.
    if (moonRect == null) {
      ViewSize size = ScaleUtil.getResourceSize(getContext(), R.drawable.moon);
      moonRect = new Rect();
      moonRect.left = ScaleUtil.scaleHeight(80);
      moonRect.right = moonRect.left + size.width;
      moonRect.top = ScaleUtil.scaleHeight(80);
      moonRect.bottom = moonRect.top + size.height;
    }
    canvas.drawBitmap(moonBitmap, null, moonRect, null);
    
    if (pumpkinBitmap == null) {
      pumpkinBitmap = ScaleUtil.decodeResource(getContext(), R.drawable.pumpkin_monster);
    }
    if (pumpkinRect == null) {
      ViewSize size = ScaleUtil.getResourceSize(getContext(), R.drawable.pumpkin_monster);
      pumpkinRect = new Rect();
      pumpkinRect.left = ThemeConfig.screenWidth / 2 - size.width / 2;
      pumpkinRect.right = pumpkinRect.left + size.width;
      pumpkinRect.top = ScaleUtil.scaleHeight(450);
      pumpkinRect.bottom = pumpkinRect.top + size.height;
    }
    canvas.drawBitmap(pumpkinBitmap, null, pumpkinRect, null);
    
    if (fireRect == null) {
      ViewSize size = ScaleUtil.getResourceSize(getContext(), R.drawable.fire1);
      fireRect = new Rect();
      fireRect.left = ScaleUtil.scaleWidth(150);
      fireRect.right = fireRect.left + size.width;
      fireRect.top = ScaleUtil.scaleHeight(110);
      fireRect.bottom = fireRect.top + size.height;
    }
    
    if (startTime == 0) {
      startTime = System.currentTimeMillis();
    }
    // Elapsed wall time over the 1500 ms cycle, e.g. 750 ms gives 0.5 and frame 5, so each frame
    // shows for about 150 ms.
    float normalizedTime = (System.currentTimeMillis() - startTime + 0.1f) / durationMs;
    float percentage = interpolator.getInterpolation(normalizedTime);
    int index = 0;
    // Once the cycle reaches 1 or more, frame 0 is drawn and startTime starts a new cycle.
    if (percentage >= 0 && percentage < 1) {
      // The modulo keeps the index within the ten frames.
      index = (int)(percentage * 10) % 10;
    } else {
      startTime = System.currentTimeMillis();
    }
    if (fireFrames[index] == null) {
      fireFrames[index] = ScaleUtil.decodeResource(getContext(), fireResIds[index]);
    }
    canvas.drawBitmap(fireFrames[index], null, fireRect, null);
    
    // Because the frame comes from the clock, a slow redraw skips frames rather than slowing the
    // fire.
    if (animating) {
      invalidate();
    }
  }
  
  @Override
  public final void stop() {
    animating = false;
    // Zero makes the next draw begin a new cycle at frame 0.
    startTime = 0;
  }
  
  @Override
  public final void release() {
    // Moon, pumpkin and fire frames are nulled, so a later draw decodes them again.
    if (moonBitmap != null) {
      moonBitmap.recycle();
      moonBitmap = null;
    }
    if (pumpkinBitmap != null) {
      pumpkinBitmap.recycle();
      pumpkinBitmap = null;
    }
    for (Bitmap bitmap : fireFrames) {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    // A fresh array makes each fire frame decode again on its next draw.
    fireFrames = new Bitmap[fireFrames.length];
  }
}
