package com.jalrevan.common.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a vertical swipe on a page: slideUp() when the finger moves up, slideDown() when it moves
 * down, once per gesture. It never consumes the touch, so the page still scrolls.
 */
public abstract class MyTouchListener implements View.OnTouchListener {

	private float downY;
	/**
	 * Set once the gesture has been reported, so a long swipe fires only one callback.
	 */
	private boolean reported;

	public abstract void slideUp();

	public abstract void slideDown();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			reported = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			// The move must pass the system touch slop, so a tap or jitter does not count.
			if (!reported && Math.abs(dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
				reported = true;
				// Screen y grows downward, so a negative dy is an upward move.
				if (dy < 0) {
					slideUp();
				} else {
					slideDown();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
}
