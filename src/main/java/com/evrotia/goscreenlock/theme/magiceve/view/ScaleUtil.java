/*
 * Converts sizes from a 720x1280 design layout to the current screen using ThemeConfig's screen
 * dimensions, and decodes theme bitmaps from raw resources. scaleWidth and scaleHeight compute
 * their ratio once and keep it in the public static fields. The size helpers read only an image's
 * bounds and scale them. The decode helpers load full pixels in RGB_565.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.evrotia.goscreenlock.theme.magiceve.R;

import java.io.IOException;
import java.io.InputStream;

public final class ScaleUtil {

	/**
	 * Screen-to-design ratios. A value of 0 means not yet computed, so the next scale call derives
	 * and stores it.
	 */
	public static float heightScale = 0;
	public static float widthScale = 0;

	public static int scaleHeight(int value) {
		if (heightScale == 0) {
			// Example: a 1920-pixel-tall screen gives 1.5, so scaleHeight(450) returns 675.
			heightScale = ThemeConfig.screenHeight / 1280f;
		}
		return Math.round(value * heightScale);
	}

	public static int scaleWidth(int value) {
		if (widthScale == 0) {
			widthScale = ThemeConfig.screenWidth / 720f;
		}
		// Rounds to the nearest pixel, e.g. 20 at a width ratio of 1.5 gives 30.
		return Math.round(value * widthScale);
	}

	/**
	 * 获取图片测量尺寸
	 */
	public static ViewSize getDigitSize(Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the dimensions are read into opts, and no pixel memory is allocated.
		opts.inJustDecodeBounds = true;
		try (InputStream is = context.getResources().openRawResource(R.drawable.num_0)) {
			BitmapFactory.decodeStream(is, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Scales by width: on a 1080-wide screen scale is about 0.667, so a 90-pixel-wide digit
		// becomes 135.
		float scale = 720f / ThemeConfig.screenWidth;

		float width = opts.outWidth / scale;
		float height = opts.outHeight / scale;

		return new ViewSize(width, height);
	}

	/**
	 * 获取图片测量尺寸
	 */
	public static ViewSize getResourceSize(Context context, int resourceId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try (InputStream is = context.getResources().openRawResource(resourceId)) {
			BitmapFactory.decodeStream(is, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Unlike getDigitSize this scales by height: on a 1920-tall screen a 100x60 image yields
		// 150x90.
		float scale = 1280F / ThemeConfig.screenHeight;

		float width = opts.outWidth / scale;
		float height = opts.outHeight / scale;

		return new ViewSize(width, height);
	}

	public static Bitmap decodeResource(Context context, int resourceId) {
		Bitmap bitmap = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 drops the alpha channel and uses two bytes per pixel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		InputStream is = context.getResources().openRawResource(resourceId);

		try {
			// May return null if the data cannot be decoded, and callers receive that null.
			bitmap = BitmapFactory.decodeStream(is, null, opts);

		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	// 设计稿为720x1280
	public static Bitmap loadAlarmBitmap(Context context) {
		Bitmap src = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		InputStream is = context.getResources().openRawResource(R.drawable.alarm);

		try {
			src = BitmapFactory.decodeStream(is, null, opts);

			// At the design width the decoded bitmap is returned unscaled.
			if (ThemeConfig.screenWidth == 720) {
				return src;
			} else {
				if (src == null) {
					return null;
				}

				int srcWidth = src.getWidth();
				int srcHeight = src.getHeight();

				// Both axes use the width ratio, so a 100x200 image on a 1080-wide screen becomes
				// 150x300.
				float scale = ThemeConfig.screenWidth / 720f;

				// create a matrix object
				Matrix matrix = new Matrix();
				// resize the Bitmap
				matrix.postScale(scale, scale);

				Bitmap resized = Bitmap.createBitmap(src, 0, 0, srcWidth,
						srcHeight, matrix, true);

				// createBitmap can hand back the source itself, which must not be recycled because
				// it is the result.
				if (resized == src) { // returned the original bitmap
					return resized;
				} else { // get a new bitmap
					// recycle the source
					src.recycle();

					return resized;
				}
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
