/*
 * Shows the six-things page, the first plan page in PlansSwitcher. It loads a background bitmap
 * and has a next button that asks the OnPagerSelectedListener to show index 1, the execution
 * table.
 */
package com.jalrevan.home.method;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

/**
 * 实行计划view
 */

public class PlansToImplementView extends LinearLayout {

	public PlansToImplementView(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlansToImplementView(MyMethodActivity context) {
		super(context);
		initView(context);
	}
	
	
	
	
	/**
	 * Null until PlansSwitcher sets it, and the next button does nothing before then.
	 */
	private OnPagerSelectedListener onPagerSelectedListener;
	
	public void initView(MyMethodActivity context) {
		LayoutInflater.from(context).inflate(R.layout.activity_method_planstoimplement, this);
		bgIv = (ImageView) findViewById(R.id.bgIv);
		// The bitmap is set only if the layout contains the bgIv id.
		if(bgIv != null){
			bgIv.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_sixthings));
		}
		//下一页 跳转到执行表
		findViewById(R.id.method_reduction_calendar_next).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onPagerSelectedListener != null){
					onPagerSelectedListener.onPagerSelected(1);
				}
			}
		});
	}
	
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}

	private ImageView bgIv;
	

	

}
