/*
 * Holds the two maintain-weight pages in a ViewSwitcher and switches between them when either page
 * requests an index through OnPagerSelectedListener.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

/**
 * 维持体重切换器
 */
public class KeepWeightSwitcher extends LinearLayout implements OnPagerSelectedListener {
	private ViewSwitcher vs;

	public KeepWeightSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public KeepWeightSwitcher(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		vs = new ViewSwitcher(context);
		vs.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(vs);
		
		MaintainWeightView mwv = new MaintainWeightView(context);
		mwv.setOnPagerSelectedListener(this);

		MainTainTableView mttv  = new MainTainTableView(context);
		mttv.setOnPagerSelectedListener(this);

		// The order of the adds sets the child indexes: MaintainWeightView is 0 and
		// MainTainTableView is 1, matching the indexes those views request.
		vs.addView(mwv);
		vs.addView(mttv);
	}

	@Override
	public void onPagerSelected(int position) {
		// Shows the child at the requested index: 0 is the overview and 1 is the table.
		vs.setDisplayedChild(position);
	}
}
