/*
 * Passes each scroll position change, once the superclass has handled it, to one optional listener
 * with the new and old x and y offsets.
 */
package com.jalrevan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each change of its scroll position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private ScrollChangedListener scrollChangedListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new listener replaces the old one; passing null stops the reports.
	 */
	public void setScrollChangedListener(ScrollChangedListener l) {
		this.scrollChangedListener = l;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so the view's own scroll handling is done before the listener
		// hears of it.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollChangedListener != null) {
			scrollChangedListener.scrollChanged(x, y, oldx, oldy);
		}
	}

	public interface ScrollChangedListener {
		void scrollChanged(int x, int y, int oldx, int oldy);
	}
}
