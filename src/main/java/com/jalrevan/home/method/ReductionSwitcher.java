/*
 * Places ReductionView and ReductionOtherView in a ViewSwitcher and registers itself as the page
 * listener of both. Each child's arrow then flips the switcher through onPagerSelected.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.jalrevan.R;

public class ReductionSwitcher extends LinearLayout implements OnPagerSelectedListener{
	private ViewSwitcher viewSwitcher;
	private ReductionView  reductionView;
	private ReductionOtherView reductionOtherView;
	public ReductionSwitcher(Context context) {
		super(context);
		initView(context);
	}	
	
	public ReductionSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.activity_method_reduction_switcher, this);
		viewSwitcher=(ViewSwitcher) findViewById(R.id.reductionSwitcher);
		reductionView =(ReductionView) findViewById(R.id.reductionView);
		reductionOtherView =(ReductionOtherView) findViewById(R.id.reductionOtherView);
		// Both children must exist in the inflated layout under these ids, or these setter calls
		// throw NullPointerException.
		reductionView.setOnPagerSelected(this);
		reductionOtherView.setOnPagerSelectedListener(this);
	}

	@Override
	public void onPagerSelected(int position) {
		// The position is used directly as a child index: ReductionView sends 1 and
		// ReductionOtherView sends 0.
		viewSwitcher.setDisplayedChild(position);		
	}	
	
}
