/*
 * Shows the maintain-weight plan table page. Its prev button returns to index 0 of
 * KeepWeightSwitcher through the listener. The woman and man images open ExecuteListActivity with
 * different first arguments.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.home.mine.ExecuteListActivity;

/**
 * 维持体重-维持体重计划表
 */
public class MainTainTableView extends LinearLayout  implements View.OnClickListener{

	public MainTainTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public MainTainTableView(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Kept so the click handler can start ExecuteListActivity from this context.
	 */
	private Context context;
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.activity_method_maintainweight_maintaintable, this);
		this.context = context;
		// The cast means this view can only be built with a MyMethodActivity context, which
		// supplies the touch listener that hides or shows the bottom bar.
		findViewById(R.id.maintaintable_scrollview).setOnTouchListener(((MyMethodActivity) context).myTouchListener);
		mainTainTablePrev = (ImageButton) findViewById(R.id.method_maintaintable_prev);
		mainTainTablePrev.setOnClickListener(this);
		
	    View view =   findViewById(R.id.method_maintaintable_womanIv);
	    view.setOnClickListener(this);
	    View view2 =   findViewById(R.id.method_maintaintable_manIv);
	    view2.setOnClickListener(this);
	}
	
	private ImageButton mainTainTablePrev;
	private OnPagerSelectedListener listener;
	
	public void setOnPagerSelectedListener(OnPagerSelectedListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.method_maintaintable_prev:
			if(listener != null){
				// Index 0 is MaintainWeightView in KeepWeightSwitcher. The click is ignored while
				// no listener has been set.
				listener.onPagerSelected(0);
			}
			break;
		case R.id.method_maintaintable_womanIv:
			// The woman image passes 0 and the man image passes 1 as the first argument. Both pass
			// 1 as the second.
			ExecuteListActivity.launch(context, 0, 1);
			break;
		case R.id.method_maintaintable_manIv:
			ExecuteListActivity.launch(context, 1, 1);
			break;
		}
	}
	
}
