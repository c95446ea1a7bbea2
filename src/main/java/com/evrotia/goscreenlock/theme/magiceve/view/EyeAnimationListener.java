/*
 * Runs as the listener of the eye overlay's fade-in. At its end it broadcasts ACTION_UNLOCK with
 * the view's iconName, and the start and repeat callbacks do nothing.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Intent;
import android.view.animation.Animation;

/**
 * When the eye overlay has faded in, asks the host to unlock, handing on the name of the dropped
 * icon ("home", "phone" or "sms").
 */
public final class EyeAnimationListener implements Animation.AnimationListener {

  public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.theme.magiceve.UNLOCK";
  public static final String EXTRA_NAME = "name";

  private final EyeBlinkView view;

  EyeAnimationListener(EyeBlinkView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    Intent intent = new Intent(ACTION_UNLOCK);
    // iconName is read when the animation ends, not when this listener is built, so the broadcast
    // carries whichever icon was set last.
    intent.putExtra(EXTRA_NAME, view.iconName);
    view.getContext().sendBroadcast(intent);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
