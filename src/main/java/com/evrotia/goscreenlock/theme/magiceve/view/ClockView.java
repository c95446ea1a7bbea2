/*
 * Draws the lock-screen clock: the time as cached digit bitmaps laid right to left near the top
 * right, an AM/PM tag turned along the right edge in 12-hour mode, the next alarm text and icon
 * left of the hour, and the date and English weekday below in the asset font. Format and layout
 * come from the static ThemeConfig fields, with every size multiplied by scale. A TimeTickReceiver
 * built with this view is registered in the constructor for time-tick and date-changed broadcasts.
 * release recycles the bitmaps, empties the cache so a later draw decodes again, and unregisters
 * that receiver.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;

import com.evrotia.goscreenlock.theme.magiceve.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public final class ClockView extends View implements Releasable {

  /**
   * Multiplies every offset and text size; e.g. a screenHeight of 800 gives 0.625, so a text size
   * of 40 becomes 25 px.
   */
  private float scale = 1f;
  /**
   * Indexed like digitResIds: slots 0 to 9 hold the digits and slot 10 the separator, each filled
   * by getDigit on first use.
   */
  private Bitmap[] digitBitmaps = new Bitmap[11];
  private BroadcastReceiver timeReceiver;
  private Paint paint;
  private int digitWidth;
  private int digitHeight;
  private Bitmap alarmIcon;

  public ClockView(Context context) {
    super(context);
    // Read only once, so ThemeConfig.updateScreenSize must already have run, as RootView.init does
    // before it builds the content view.
    scale = ThemeConfig.screenHeight / 1280f;
    paint = new Paint();
    paint.setColor(0xfff8e17a);
    paint.setAntiAlias(true);
    paint.setTypeface(
        Typeface.createFromAsset(context.getAssets(), "fonts/environ.ttf"));
    
    ViewSize size = ScaleUtil.getDigitSize(context);
    digitWidth = size.width;
    digitHeight = size.height;
    
    timeReceiver = new TimeTickReceiver(this);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
    intentFilter.addAction(Intent.ACTION_TIME_TICK);
    getContext().registerReceiver(timeReceiver, intentFilter);
  }
  
  @Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 绘制时钟
    Date date = new Date(System.currentTimeMillis());
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    calendar.setTime(date);
    // A value of 1 selects 24-hour; any other value draws 12-hour time with an AM/PM tag.
    if (ThemeConfig.timeFormat24 == 1) {
      drawTime(canvas, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    } else {
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      // Maps 0 to 12 and 13 to 1, so midnight shows 12 AM and noon shows 12 PM.
      int hour12 = hour % 12;
      if (hour12 == 0) {
        hour12 = 12;
      }
      drawTime(canvas, hour12, calendar.get(Calendar.MINUTE));
      canvas.save();
      paint.setTextSize(30 * scale);
      // handle 12-hour
      String s = hour < 12 ? "AM" : "PM";
      // Rotating 90 degrees about the top right corner runs the tag down the right edge; save and
      // restore keep the rotation from reaching the date drawn next.
      canvas.rotate(90, getWidth(), 0);
      canvas.drawText(s, getWidth() + 80 * scale, 50 * scale, paint);
      canvas.restore();
    }

    String pattern = ThemeConfig.dateFormat;
    // Null, which onStart stores when the bundle has no "dateformat", or "default" falls back to
    // year-month-day.
    if (pattern == null || pattern.equals("default")) {
      pattern = "yyyy-MM-dd";
    }
    paint.setTextSize(40 * scale);
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    String dateText = sdf.format(date);
    // Right-aligns the text 70*scale from the right edge by subtracting its measured width.
    float x = getWidth() - 70 * scale - paint.measureText(dateText);
    canvas.drawText(dateText, x, 190 * scale, paint);
    
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    String weekdayText = weekdayFormat.format(date);
    x = getWidth() - 70 * scale - paint.measureText(weekdayText);
    canvas.drawText(weekdayText, x, 240 * scale, paint);
	}
	
	/**
	 * Each rectangle steps left by digitWidth from 60*scale off the right edge: minute ones,
	 * minute tens, separator, hour ones, hour tens. E.g. width 480, scale 0.625 and digitWidth 40
	 * give right edges 442.5, 402.5, 362.5, 322.5 and 282.5.
	 */
	private void drawTime(Canvas canvas, int hour, int minute) {
		RectF dstRect = new RectF();
		dstRect.right = getWidth() - scale * 60;
		dstRect.left = dstRect.right - digitWidth;
		dstRect.top = scale * 30;
		dstRect.bottom = dstRect.top + digitHeight;

		int minuteOnes = minute % 10;
    int minuteTens = minute / 10;
    canvas.drawBitmap(getDigit(minuteOnes), null, dstRect, null);    
    dstRect.right = dstRect.left;
    dstRect.left = dstRect.right - digitWidth;
    canvas.drawBitmap(getDigit(minuteTens), null, dstRect, null);    
    dstRect.right = dstRect.left;
    dstRect.left = dstRect.right - digitWidth;
    canvas.drawBitmap(getDigit(10), null, dstRect, null);    
    
    int hourOnes = hour % 10;
    int hourTens = hour / 10;
    dstRect.right = dstRect.left;
    dstRect.left = dstRect.right - digitWidth;
    canvas.drawBitmap(getDigit(hourOnes), null, dstRect, null);
    dstRect.right = dstRect.left;
    dstRect.left = dstRect.right - digitWidth;
    // In 12-hour mode a zero tens digit is left blank, but its slot is still reserved, so the
    // alarm text keeps the same place.
    if (ThemeConfig.timeFormat24 == 1 || hourTens != 0) {
    	canvas.drawBitmap(getDigit(hourTens), null, dstRect, null);
    }
    
    // 闹钟时间
    String alarmText = Settings.System.getString(
        getContext().getContentResolver(), "next_alarm_formatted");
    if(alarmText!=null
        && alarmText.length()>0) {
      // Keeps only digits and colons after a leading space, e.g. "Mon 7:30 AM" becomes " 7:30".
      StringBuffer alarmDigits = new StringBuffer(" ");

      for (char ch : alarmText.toCharArray()) {
        if ((ch>='0'&&ch<='9')||(ch==':')) {
          alarmDigits.append(ch);
        }
      }

      alarmText = alarmDigits.toString();
      paint.setTextSize(40 * scale);
      float textWidth = paint.measureText(alarmText);
      // The text ends 15*scale left of the hour tens slot, and the icon is drawn directly left of
      // the text.
      dstRect.left = dstRect.left - textWidth - 15 * scale;
      canvas.drawText(alarmText, dstRect.left, 75 * scale, paint);
      if (alarmIcon == null) {
        alarmIcon = ScaleUtil.loadAlarmBitmap(getContext());
      }
      int alarmX = (int)(dstRect.left - alarmIcon.getWidth());
      canvas.drawBitmap(alarmIcon, alarmX, (int)(45 * scale), null);
    }
	}
	
	/**
	 * Decodes on first request and then reuses the cached bitmap; digit must be 0 to 10, the
	 * length of both arrays.
	 */
	private Bitmap getDigit(int digit) {
	  if (digitBitmaps[digit] == null) {
	    digitBitmaps[digit] = ScaleUtil.decodeResource(getContext(), digitResIds[digit]);
	  }
	  return digitBitmaps[digit];
	}
	
	private int[] digitResIds = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2,
      R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, 
      R.drawable.num_7, R.drawable.num_8, R.drawable.num_9, R.drawable.dot};

  @Override
  public final void release() {
    for (Bitmap bitmap : digitBitmaps) {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    // A new empty array, instead of the recycled bitmaps, makes getDigit decode again after
    // release.
    digitBitmaps = new Bitmap[digitBitmaps.length];
    if (alarmIcon != null) {
      alarmIcon.recycle();
      alarmIcon = null;
    }
    if (timeReceiver != null) {
      getContext().unregisterReceiver(timeReceiver);
    }
  }
	
}
