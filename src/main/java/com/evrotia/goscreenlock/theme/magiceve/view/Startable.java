/*
 * Called by ThemeContentView.resume on children that are not LifecycleView instances.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

public interface Startable {

  void start();
  
}
