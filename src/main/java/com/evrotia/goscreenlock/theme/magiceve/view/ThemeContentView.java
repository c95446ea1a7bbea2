/*
 * Stacks FireView, UnlockIconView and ClockView, with later ones drawn on top, and forwards
 * lifecycle calls and monitor data to every descendant with a recursive walk. start reaches
 * LifecycleView children only. For views that are not LifecycleView, resume maps to
 * Startable.start, pause to Stoppable.stop and stop to Releasable.release. setMonitorData goes to
 * each BundleListener.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public final class ThemeContentView extends FrameLayout implements LifecycleView { 

  public ThemeContentView(Context context) {
    super(context);
    
    FireView fireView = new FireView(context);
    addView(fireView);
    
    UnlockIconView unlockView = new UnlockIconView(context);
    addView(unlockView);
    
    ClockView clockView = new ClockView(context);
    addView(clockView);
  }

  private Bundle monitorData;
  private Bundle state;

  @Override
  public final void start() {
    dispatch(this, 1);
  }

  @Override
  public final void resume() {
  	dispatch(this, 2);
  }

  @Override
  public final void pause() {
  	dispatch(this, 3);
  }
  
  @Override
  public final void stop() {
    dispatch(this, 4);
  }
  
  /**
   * Sent at once to the listeners; a null bundle is stored but delivered to none.
   */
  public final void setMonitorData(Bundle bundle) {
    monitorData = bundle;
    dispatch(this, 6);
  }
   
  // 简单遍历
  private void dispatch(ViewGroup viewGroup, int what) {
    // Depth first: each child is handled, then its own children if it is a ViewGroup, so nested
    // views get the same call. LifecycleView is checked first, so a view implementing it never
    // gets the fallback call.
    final int childCount = viewGroup.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      View childAt = viewGroup.getChildAt(i);
      try {
        switch(what) {
        case 1:
          if (childAt instanceof LifecycleView) {
          	((LifecycleView)childAt).start();
          } else if (childAt instanceof StartMarker) {
          }
        	break;
        case 2:
          if (childAt instanceof LifecycleView) {
          	((LifecycleView)childAt).resume();
          } else if (childAt instanceof Startable) {
          	((Startable)childAt).start();
          }
        	break;
        case 3:
          if (childAt instanceof LifecycleView) {
          	((LifecycleView)childAt).pause();
          } else if (childAt instanceof Stoppable) {
          	((Stoppable)childAt).stop();
          }
        	break;
        case 4:
          if (childAt instanceof LifecycleView) {
          	((LifecycleView)childAt).stop();
          } else if (childAt instanceof Releasable) {
          	((Releasable)childAt).release();
          }
          break;
        case 5:
        	if (childAt instanceof BundleMarker) {
        		if (state != null) {
        			Bundle bundle = state;
        		}
        	}
          // falls through to the bundle listeners
        case 6:
          if (childAt instanceof BundleListener) {
            BundleListener l = (BundleListener) childAt;
            if (monitorData != null) {
              l.receive(monitorData);
            }
          }
          break;
        }
      } catch (Exception e) {
        // a failing child must not stop the others
      }
      
      if (childAt instanceof ViewGroup) {
      	dispatch((ViewGroup)childAt, what);
      }
    }
  }
}
