package com.jalrevan.common.view.hlistview.library.util;

import android.os.Build;
import android.view.View;

import com.jalrevan.common.view.hlistview.library.util.v14.ViewHelper14;
import com.jalrevan.common.view.hlistview.library.util.v16.ViewHelper16;

/**
 * Picks the view helper that fits the running platform.
 */
public class ViewHelperFactory {

	public static ViewHelperDefault create(View view) {
		// API 16 and up get ViewHelper16, 14 and 15 get ViewHelper14, older ones the default.
		if (Build.VERSION.SDK_INT >= 16) {
			return new ViewHelper16(view);
		}
		if (Build.VERSION.SDK_INT >= 14) {
			return new ViewHelper14(view);
		}
		return new ViewHelperDefault(view);
	}

	/**
	 * Helper for the oldest platforms; newer ones override the calls they have natively.
	 */
	public static class ViewHelperDefault {

		protected View view;

		public ViewHelperDefault(View view) {
			this.view = view;
		}

		public void setScrollX(int value) {
			// Keeps the vertical scroll as it is.
			view.scrollTo(value, view.getScrollY());
		}

		public boolean isHardwareAccelerated() {
			return false;
		}

		public void postOnAnimation(Runnable action) {
			// The action runs on the view's message queue rather than with the next animation
			// frame.
			view.post(action);
		}
	}
}
