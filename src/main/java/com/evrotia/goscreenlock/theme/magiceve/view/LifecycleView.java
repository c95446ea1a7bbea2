/*
 * Four lifecycle callbacks that ThemeContentView's dispatch tries on each child first.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

public interface LifecycleView {

	void start();
	void resume();
	void pause();
	void stop();
	
}
