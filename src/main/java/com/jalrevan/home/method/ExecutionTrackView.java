/*
 * Shows the execution-tracking page of the method screen. It inflates its layout into itself,
 * loads two banner bitmaps through ImageUtil, hands scroll-view touches to MyMethodActivity's
 * myTouchListener, and registers itself for clicks on its prev and next buttons. In onClick, the
 * prev button asks the OnPagerSelectedListener for page 2.
 */
package com.jalrevan.home.method;

import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.home.mine.ExecuteListOtherActivity;

public class ExecutionTrackView extends LinearLayout implements View.OnClickListener {
	private MyMethodActivity myMethod;
	
	private ImageView executiontrack_banner_iv1;
	private ImageView executiontrack_banner_iv2;
    private ImageButton executionTrackPrev;
    private ImageButton executionTrackNext;
	private OnPagerSelectedListener listener;
	
	
	public ExecutionTrackView(MyMethodActivity context) {
		super(context);
		initView(context);
	}

	public ExecutionTrackView(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	// 控件的属性赋值
	private void initView(MyMethodActivity context) {
		// Inflated with this as the parent, so the findViewById calls below find the layout's
		// views inside this view.
		LayoutInflater.from(context).inflate(R.layout.activity_method_planstoimplement_executiontrack, this);
		myMethod = context;
		
		executiontrack_banner_iv1 = (ImageView) findViewById(R.id.executiontrack_banner_iv1);
		executiontrack_banner_iv2 = (ImageView) findViewById(R.id.executiontrack_banner_iv2);
		
		// Both banners are set as bitmaps decoded by ImageUtil from drawable resources rather than
		// taken from the layout.
		executiontrack_banner_iv1.setImageBitmap(ImageUtil.readResource(context, R.drawable.executiontrack_banner_iv1_image));
		executiontrack_banner_iv2.setImageBitmap(ImageUtil.readResource(context, R.drawable.executiontrack_banner_iv2_image));
		
		findViewById(R.id.method_executiontrack_scrollview).setOnTouchListener(context.myTouchListener);
		
        executionTrackPrev = (ImageButton) findViewById(R.id.method_executiontrack_calendar_prev);
        executionTrackNext = (ImageButton) findViewById(R.id.method_executiontrack_calendar_next);
        executionTrackPrev.setOnClickListener(this);
        executionTrackNext.setOnClickListener(this);
        
	}
	
	/**
	 * 添加监听器
	 */
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.listener = onPagerSelectedListener;
	}
	
	
	
	// 控件的点击事件响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跟踪执行表的上个界面按钮
		case R.id.method_executiontrack_calendar_prev:
			// Without a listener the click is ignored.
			if (listener != null) {
				listener.onPagerSelected(2);
			}
			break;
		//跟踪饮食推荐
		case R.id.executionkey_demo_food:
			ExecuteListOtherActivity.launch(myMethod, 2);
			break;
		}
	}
}
