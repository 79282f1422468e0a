/*
 * Passes horizontal scroll offset and hardware-acceleration checks directly to the wrapped view's
 * own methods, which need API 14 and API 11 respectively; everything else comes from the default
 * helper it extends.
 */
package com.jalrevan.common.view.hlistview.library.util.v14;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.jalrevan.common.view.hlistview.library.util.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

	public ViewHelper14(View view) {
		super(view);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setScrollX(int value) {
		this.view.setScrollX(value);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean isHardwareAccelerated() {
		return this.view.isHardwareAccelerated();
	}
}
