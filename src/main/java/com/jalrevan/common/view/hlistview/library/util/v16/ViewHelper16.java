/*
 * Extends ViewHelper14 with postOnAnimation, which hands the runnable to the view's own
 * postOnAnimation (API 16), so it runs on the next animation frame.
 */
package com.jalrevan.common.view.hlistview.library.util.v16;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.jalrevan.common.view.hlistview.library.util.v14.ViewHelper14;

public class ViewHelper16 extends ViewHelper14 {

	public ViewHelper16(View view) {
		super(view);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void postOnAnimation(Runnable action) {
		this.view.postOnAnimation(action);
	}
}
