/*
 * Black overlay that stays hidden until show fades it in over one second with an overshoot, while
 * its child eye view loops between the open and closed eye drawables every 300 ms. The eye is
 * placed relative to where FireView draws the pumpkin monster. stop clears the fade and hides the
 * overlay again, and the animation listener is built with this view.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.magiceve.R;

public final class EyeBlinkView extends FrameLayout implements Stoppable {
  
  private View eyeView;
  String iconName;

  public EyeBlinkView(Context context) {
    super(context);
    setBackgroundColor(0xff000000);
    setVisibility(INVISIBLE);
    eyeView = new View(context);
    ViewSize size = ScaleUtil.getResourceSize(context, R.drawable.eye);
    LayoutParams lp = new LayoutParams(size.width, size.height, Gravity.TOP | Gravity.RIGHT);
    ViewSize monster = ScaleUtil.getResourceSize(getContext(), R.drawable.pumpkin_monster);
    // Uses the same scaleHeight(450) top as the pumpkin plus a tenth of its height; the right
    // margin puts the eye's right edge a quarter pumpkin width right of centre, e.g. width 480 and
    // pumpkin width 200 give a margin of 190.
    lp.topMargin = ScaleUtil.scaleHeight(450) + monster.height / 10; 
    lp.rightMargin = ThemeConfig.screenWidth / 2 - monster.width / 4;
    addView(eyeView, lp);
  }

  public final void show(String name) {
    setVisibility(VISIBLE);
    iconName = name;
    Animation animation = new AlphaAnimation(0, 1);
    animation.setInterpolator(new OvershootInterpolator());
    animation.setDuration(1000);
    // Keeps full opacity after the fade ends instead of returning to transparent.
    animation.setFillAfter(true);
    animation.setAnimationListener(listener);
    startAnimation(animation);
    
    AnimationDrawable ad = new AnimationDrawable();
    ad.addFrame(getContext().getResources().getDrawable(R.drawable.eye), 300);
    ad.addFrame(getContext().getResources().getDrawable(R.drawable.eye_close), 300);
    ad.setOneShot(false);
    
    eyeView.setBackgroundDrawable(ad);
    ad.start();
  }
  
  @Override
  public final void stop() {
    clearAnimation();
    setVisibility(INVISIBLE);
  }
  
  /**
   * Field initializers run before the constructor body, so listener is already set whenever show
   * is called.
   */
  private Animation.AnimationListener listener = new EyeAnimationListener(this);
}
