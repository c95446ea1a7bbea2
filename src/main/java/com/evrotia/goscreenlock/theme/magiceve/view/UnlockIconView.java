/*
 * Lock-screen layer with three draggable icons along the bottom edge, a highlight marker at a
 * fixed target area, an eye-blink overlay, and pulsing SMS and call tips. onTouch moves an icon
 * with the finger, and when the icon's centre comes within a scaled 120 units of the target's
 * centre it snaps there. Lifting a snapped icon hides it and passes its tag to eyeBlinkView.show;
 * lifting it anywhere else slides it back. start and receive show tips according to ThemeConfig
 * states, stop hides them and restores the hidden icon, and release recycles the tip bitmaps.
 */
package com.evrotia.goscreenlock.theme.magiceve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.magiceve.R;
import com.evrotia.goscreenlock.theme.magiceve.util.ScreenMetrics;

public final class UnlockIconView extends FrameLayout implements
		View.OnTouchListener, Releasable, BundleListener, Stoppable, Startable {

	/**
	 * Size shared by every icon, taken from the home_unlock image's bounds scaled to the screen
	 * height.
	 */
	private int iconWidth;
	private int iconHeight;

	/**
	 * startBounds is the touched icon's layout position at ACTION_DOWN. targetBounds is the drop
	 * area, fixed at construction.
	 */
	private Rect startBounds;
	private Rect targetBounds;

	private float touchStartX;
	private float touchStartY;

	private View highlightView;
	private ImageView smsTip;
	private ImageView callTip;
	private Bitmap smsTipBitmap;
	private Bitmap callTipBitmap;

	/**
	 * Icon hidden after a completed drag, made visible again in stop().
	 */
	private View draggedView;
	private EyeBlinkView eyeBlinkView;

	/**
	 * False while the dragged icon sits snapped on the target. On release it decides whether the
	 * icon slides back or activates.
	 */
	private boolean returnToStart = true;

	private ImageView homeIcon;
	private ImageView phoneIcon;
	private ImageView smsIcon;

	public UnlockIconView(Context context) {
		super(context);

		// unlock icon size
		ViewSize iconSize = ScaleUtil.getResourceSize(context,
				R.drawable.home_unlock);
		iconWidth = iconSize.width;
		iconHeight = iconSize.height;

		targetBounds = new Rect();
		// Places the target's centre 0.2 icon widths left of the screen centre: with a width of
		// 1080 and an icon of 150, right is 585, left is 435 and the centre is 510.
		targetBounds.right = (int) (ThemeConfig.screenWidth / 2 + iconWidth * 0.3f);
		targetBounds.left = targetBounds.right - iconWidth;
		targetBounds.top = ScaleUtil.scaleHeight(450);
		targetBounds.bottom = targetBounds.top + iconHeight;

		// highlight view, same size as icon, placed at target bounds
		// fill it with drawable which has the same layout as icon to works as
		// highlight icon
		highlightView = new View(context);
		LayoutParams params = new LayoutParams(iconWidth, iconHeight,
				Gravity.LEFT | Gravity.TOP);
		params.topMargin = targetBounds.top;
		params.leftMargin = targetBounds.left;
		addView(highlightView, params);
		// Shown only while an icon is held, through highlightIcon.
		highlightView.setVisibility(View.GONE);

		// three activate area
		homeIcon = new ImageView(context);
		// The id is a drawable resource id, and highlightIcon uses it as the highlight background
		// for this icon.
		homeIcon.setId(R.drawable.home_unlock);
		// The tag is the string handed to eyeBlinkView.show when a drag completes.
		homeIcon.setTag("home");
		homeIcon.setOnTouchListener(this);
		homeIcon.setImageResource(R.drawable.home);
		params = new LayoutParams(iconWidth, iconHeight, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = ScaleUtil.scaleHeight(50);
		addView(homeIcon, params);

		phoneIcon = new ImageView(context);
		phoneIcon.setId(R.drawable.phone_unlock);
		phoneIcon.setTag("phone");
		phoneIcon.setOnTouchListener(this);
		phoneIcon.setImageResource(R.drawable.phone);
		params = new LayoutParams(iconWidth, iconHeight, Gravity.BOTTOM
				| Gravity.LEFT);
		params.bottomMargin = ScaleUtil.scaleHeight(50);
		params.leftMargin = ScaleUtil.scaleHeight(40);
		addView(phoneIcon, params);

		smsIcon = new ImageView(context);
		smsIcon.setId(R.drawable.sms_unlock);
		smsIcon.setTag("sms");
		smsIcon.setOnTouchListener(this);
		smsIcon.setImageResource(R.drawable.sms);
		params = new LayoutParams(iconWidth, iconHeight, Gravity.BOTTOM
				| Gravity.RIGHT);
		params.bottomMargin = ScaleUtil.scaleHeight(50);
		params.rightMargin = ScaleUtil.scaleHeight(40);
		addView(smsIcon, params);

		// eye blink overlay
		eyeBlinkView = new EyeBlinkView(context);
		// FrameLayout draws children in the order they are added, so the eye blink overlay is drawn
		// above the icons.
		addView(eyeBlinkView);

		// tips
		smsTip = new ImageView(context);
		smsTip.setVisibility(View.GONE);
		// Tip sizes come from the images' bounds alone, so the tip bitmaps themselves are decoded
		// later in showTips.
		ViewSize tipsSize = ScaleUtil.getResourceSize(getContext(),
				R.drawable.tips_sms);
		params = new LayoutParams(tipsSize.width, tipsSize.height,
				Gravity.BOTTOM | Gravity.RIGHT);
		params.rightMargin = ScaleUtil.scaleWidth(20);
		params.bottomMargin = ScaleUtil.scaleHeight(90);
		smsTip.setLayoutParams(params);
		addView(smsTip);

		callTip = new ImageView(context);
		callTip.setVisibility(View.GONE);
		tipsSize = ScaleUtil.getResourceSize(getContext(), R.drawable.tips_call);
		params = new LayoutParams(tipsSize.width, tipsSize.height,
				Gravity.BOTTOM | Gravity.LEFT);
		params.leftMargin = ScaleUtil.scaleWidth(50);
		params.bottomMargin = ScaleUtil.scaleHeight(50);
		callTip.setLayoutParams(params);
		addView(callTip);
	}

	@Override
	public void start() {
		showTips();
	}

	@Override
	public void receive(Bundle b) {
		String type = b.getString("type");

		// Call and SMS events both re-run showTips, which checks both states. Other types are
		// ignored.
		if (type.equals("call")) {
			showTips();
		} else if (type.equals("sms")) {
			showTips();
		}
	}

	private void showTips() {
		if (ThemeConfig.smsState > 0) {
			// Each tip bitmap is decoded once and kept until release().
			if (smsTipBitmap == null) {
				smsTipBitmap = ScaleUtil.decodeResource(getContext(),
						R.drawable.tips_sms);
				smsTip.setImageBitmap(smsTipBitmap);
			}

			// Only a hidden tip starts the pulse, so repeated calls do not restart a running
			// animation.
			if (smsTip.getVisibility() == View.GONE) {
				smsTip.setVisibility(View.VISIBLE);
				startPulse(smsTip);
			}
		}
		if (ThemeConfig.callState > 0) {
			if (callTipBitmap == null) {
				callTipBitmap = ScaleUtil.decodeResource(getContext(),
						R.drawable.tips_call);
				callTip.setImageBitmap(callTipBitmap);

			}

			if (callTip.getVisibility() == View.GONE) {
				callTip.setVisibility(View.VISIBLE);
				startPulse(callTip);
			}
		}
	}

	private static void startPulse(View tips) {
		// Grows the tip from nothing to full size around its bottom-centre, starting after a 400
		// ms delay and lasting 400 ms. fillAfter keeps the final frame.
		ScaleAnimation anim = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1f);
		anim.setStartOffset(400L);
		anim.setDuration(400L);
		anim.setFillAfter(true);
		tips.startAnimation(anim);
	}

	@Override
	public void stop() {
		smsTip.setVisibility(View.GONE);
		callTip.setVisibility(View.GONE);
		// Clearing is needed because fillAfter keeps the pulse applied after it ends.
		smsTip.clearAnimation();
		callTip.clearAnimation();

		if (draggedView != null) {
			draggedView.setVisibility(View.VISIBLE);
			draggedView = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Hides the tips and restores any icon left hidden by an earlier completed drag before
			// a new drag begins.
			stop();
			((ImageView) v).setImageLevel(1);

			startBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v
					.getBottom());

			// Raw screen coordinates keep the offsets correct while the icon itself moves under
			// the finger.
			touchStartX = event.getRawX();
			touchStartY = event.getRawY();
			highlightIcon(v, true);
			break;
		case MotionEvent.ACTION_MOVE:
			// move icon
			int moveX = (int) (event.getRawX() - touchStartX);
			int moveY = (int) (event.getRawY() - touchStartY);

			// check whether the icon reached the target
			int targetCenterX = targetBounds.left + targetBounds.width() / 2;
			int targetCenterY = targetBounds.top + targetBounds.height() / 2;

			// The icon's centre as if it had moved by the finger's offset from its start position.
			int currentCenterX = startBounds.left + startBounds.width() / 2
					+ moveX;
			int currentCenterY = startBounds.top + startBounds.height() / 2
					+ moveY;

			// Both axes must fall within the tolerance, e.g. 120 pixels on a 1280-tall screen or
			// 180 on a 1920-tall one.
			if (Math.abs(targetCenterX - currentCenterX) < ScaleUtil
					.scaleHeight(120)
					&& Math.abs(targetCenterY - currentCenterY) < ScaleUtil
							.scaleHeight(120)) {
				v.layout(targetBounds.left, targetBounds.top,
						targetBounds.right, targetBounds.bottom);

				// unlock, an activate done
				if (returnToStart) {
					// The flag makes the refresh run once per entry into the target rather than on
					// every move event.
					ScreenMetrics.refresh(getContext());
					returnToStart = false;
				}
			} else {
				v.layout(startBounds.left + moveX, startBounds.top + moveY, moveX
						+ startBounds.right, moveY + startBounds.bottom);
				// Leaving the target re-arms the refresh and the slide-back.
				returnToStart = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((ImageView) v).setImageLevel(0);
			highlightIcon(v, false);

			if (returnToStart) {
				// return to start
				int leftBy = v.getLeft() - startBounds.left;
				int topBy = v.getTop() - startBounds.top;

				v.layout(startBounds.left, startBounds.top, startBounds.right,
						startBounds.bottom);
 
				// Translates from the drop offset back to zero over 120 ms, so the icon appears to
				// glide home.
				TranslateAnimation anim = new TranslateAnimation(leftBy, 0f,
						topBy, 0f);
				anim.setDuration(120);

				anim.setFillAfter(true);
				v.startAnimation(anim);
				
				// The tips were hidden at ACTION_DOWN, so they come back when the drag is
				// abandoned.
				showTips();
			} else {
				// activate done
				v.setVisibility(View.INVISIBLE);
				// Resetting the layout leaves the hidden icon at its start position for when
				// stop() shows it again.
				v.layout(startBounds.left, startBounds.top, startBounds.right,
						startBounds.bottom);
				
				eyeBlinkView.show(v.getTag().toString());

				// made visible again in stop()
				draggedView = v;
			}
			// Re-arms the flag for the next gesture.
			returnToStart = true;
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming to this listener.
		return true;
	}

	private void highlightIcon(View icon, boolean highlight) {
		if (highlight) {
			int id = icon.getId();
			// Uses the icon's id as a drawable resource, so each icon shows its own unlock image
			// at the target.
			highlightView.setBackgroundResource(id);
			highlightView.setVisibility(View.VISIBLE);
		} else {
			highlightView.setVisibility(View.GONE);
		}
	}

	@Override
	public void release() {
		// Nulling the fields lets showTips decode fresh bitmaps if the tips are shown again.
		if (smsTipBitmap != null) {
			smsTipBitmap.recycle();
			smsTipBitmap = null;
		}

		if (callTipBitmap != null) {
			callTipBitmap.recycle();
			callTipBitmap = null;
		}
	}
}
