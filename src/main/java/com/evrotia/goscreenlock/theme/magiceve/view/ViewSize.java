/*
 * Holds a width and height in whole pixels, truncating fractional input.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

final class ViewSize {
	
	ViewSize(float width, float height) {
		this.width = (int) width;
		this.height = (int) height;
	}

	public int width;
	public int height;

}
