/*
 * Shows the execution-table page of the method screen and routes its clicks. Prev and next ask the
 * OnPagerSelectedListener for pages 0 and 2, and the woman and man images each open
 * ExecuteListActivity. Unlike the other method pages, it loads no bitmaps in code, but touches on
 * its scroll view still go to the activity's myTouchListener.
 */
package com.jalrevan.home.method;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.home.mine.ExecuteListActivity;

public class ExecutionTableView extends LinearLayout implements View.OnClickListener {
	private MyMethodActivity myMethod;

    private ImageButton executionTablePrev;
    private ImageButton executionTableNext;
	private OnPagerSelectedListener onPagerSelectedListener;
		
	public ExecutionTableView(MyMethodActivity context) {
		super(context);
		initView(context);
	}
	
	public ExecutionTableView(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(MyMethodActivity context) {
		LayoutInflater.from(context).inflate(R.layout.activity_method_planstoimplement_executiontable, this);
		myMethod = context;
					
		findViewById(R.id.method_executiontable_scrollview).setOnTouchListener(context.myTouchListener);
		executionTablePrev = (ImageButton) findViewById(R.id.method_executiontable_prev);
		executionTableNext = (ImageButton) findViewById(R.id.method_executiontable_next);
		// Both images share this class's onClick, which tells them apart by view id.
		findViewById(R.id.method_executiontable_womanIv).setOnClickListener(this);
		findViewById(R.id.method_executiontable_manIv).setOnClickListener(this);
		executionTablePrev.setOnClickListener(this);
		executionTableNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//前一个界面
		case R.id.method_executiontable_prev:
			// No page change happens until setOnPagerSelectedListener has been called.
			if(onPagerSelectedListener!=null){
				onPagerSelectedListener.onPagerSelected(0);
			}
			break;
		//后一个界面
		case R.id.method_executiontable_next:
			if(onPagerSelectedListener!=null){
				onPagerSelectedListener.onPagerSelected(2);
			}
			break;
		case R.id.method_executiontable_womanIv://女性执行表
			// The second argument is 0 from the woman image and 1 from the man image; the third is
			// 0 in both calls.
			ExecuteListActivity.launch(myMethod, 0, 0);
			break;
		case R.id.method_executiontable_manIv://男性执行表
			ExecuteListActivity.launch(myMethod, 1, 0);
			break;
		}
	}

	/**
	 * 添加监听器
	 */
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}

}
