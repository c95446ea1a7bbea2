/*
 * Frees a view's resources; ThemeContentView.stop reaches it through dispatch.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

public interface Releasable {

  void release();
  
}
