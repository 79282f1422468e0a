/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.jalrevan.common.util;

import android.content.Context;

/**
 * Screen sizes and unit conversions.
 */
public class ViewUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
