/*
 * Called by ThemeContentView.pause on children that are not LifecycleView instances.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

public interface Stoppable {

  void stop();
  
}
