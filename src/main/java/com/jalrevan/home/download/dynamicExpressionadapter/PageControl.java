package com.jalrevan.home.download.dynamicExpressionadapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;

/**
 * A row of page dots in the given layout; the selected page's dot is white, the others grey.
 */
public class PageControl {

	private final ImageView[] dots;

	public PageControl(Context context, LinearLayout layout, int pageCount) {
		dots = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			dots[i] = new ImageView(context);
			// setPadding takes pixels, so this is 4 px on each side whatever the screen density.
			dots[i].setPadding(4, 0, 4, 0);
			layout.addView(dots[i]);
		}
		// Without this first call every dot would have no image.
		selectPage(0);
	}

	public void selectPage(int page) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == page ? R.drawable.dot_white : R.drawable.dot_gray);
		}
	}
}
