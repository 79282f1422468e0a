/*
 * Builds one page of the method screen from an inflated layout. It fills seven image views with
 * bitmaps loaded through ImageUtil, passes the scroll view's touches to the owning
 * MyMethodActivity's myTouchListener, and routes button clicks. The prev and next buttons ask the
 * OnPagerSelectedListener for pages 1 and 3, while the food and sport entries open other
 * activities. Until setOnPagerSelectedListener is called, prev and next do nothing.
 */
package com.jalrevan.home.method;

import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.home.mine.ExecuteListOtherActivity;
import com.jalrevan.home.sport.MySportActivity;

public class ExecutionKeyView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept for launching activities from onClick. The constructors take MyMethodActivity rather
	 * than a plain Context because initView also needs its myTouchListener.
	 */
	private MyMethodActivity myMethod;

	private ImageView executionkey_banner_iv1;
	private ImageView executionkey_banner_iv2;
	private ImageView executionkey_banner_iv3;
	private ImageView executionkey_banner_iv4;
	private ImageView executionkey_cup1_iv;
	private ImageView executionkey_cup2_iv;
	private ImageView executionkey_cup3_iv;
    private ImageButton executionKeyPrev;
    private ImageButton executionKeyNext;
	private OnPagerSelectedListener listener;
	
		
	public ExecutionKeyView(MyMethodActivity context) {
		super(context);
		initView(context);
	}

	public ExecutionKeyView(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	// 控件的属性赋值
	public void initView(MyMethodActivity context) {
		// Inflating with this as the parent attaches the layout's views directly under this
		// LinearLayout, which is where the findViewById calls below search.
		LayoutInflater.from(context).inflate(R.layout.activity_method_planstoimplement_executionkey, this);
		myMethod = context;
		
		executionkey_banner_iv1 = (ImageView) findViewById(R.id.executionkey_banner_iv1);
		executionkey_banner_iv2 = (ImageView) findViewById(R.id.executionkey_banner_iv2);
		executionkey_banner_iv3 = (ImageView) findViewById(R.id.executionkey_banner_iv3);
		executionkey_banner_iv4 = (ImageView) findViewById(R.id.executionkey_banner_iv4);
		executionkey_cup1_iv = (ImageView) findViewById(R.id.executionkey_cup1_iv);
		executionkey_cup2_iv= (ImageView) findViewById(R.id.executionkey_cup2_iv);
		executionkey_cup3_iv = (ImageView) findViewById(R.id.executionkey_cup3_iv);
		
		
		// Each image is set as a bitmap read through ImageUtil from a drawable resource.
		executionkey_banner_iv1.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_banner_iv1_image));
		executionkey_banner_iv2.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_banner_iv2_image));
		executionkey_banner_iv3.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_banner_iv3_image));
		executionkey_banner_iv4.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_banner_iv4_image));
		executionkey_cup1_iv.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_cup1));
		executionkey_cup2_iv.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_cup2));
		executionkey_cup3_iv.setImageBitmap(ImageUtil.readResource(context, R.drawable.executionkey_cup3));
		
		// Touches on the scroll view go to the activity's shared listener, the same one the other
		// method pages in this package use.
		findViewById(R.id.method_executionkey_scrollview).setOnTouchListener(context.myTouchListener);
		
        executionKeyPrev = (ImageButton) findViewById(R.id.method_executionkey_calendar_prev);
        executionKeyNext = (ImageButton) findViewById(R.id.method_executionkey_calendar_next);
        executionKeyPrev.setOnClickListener(this);
        executionKeyNext.setOnClickListener(this);
        						
		// 执行秘诀内部的事件
		findViewById(R.id.executionkey_demo_food).setOnClickListener(this);
		findViewById(R.id.executionkey_sprot).setOnClickListener(this);
		

	}

	/**
	 * 设置监听器
	 */
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.listener = onPagerSelectedListener;
	}
	
	// 控件的点击事件响应
	@Override
	public void onClick(View v) {
		// Only the four ids wired in initView are handled; any other id matches no case and does
		// nothing.
		switch (v.getId()) {
		case R.id.method_executionkey_calendar_prev://上一个界面
			if (listener != null) {
				listener.onPagerSelected(1);
			}
			break;		
		case R.id.method_executionkey_calendar_next://下一个界面
			if (listener != null) {
				listener.onPagerSelected(3);
			}
			break;
		case R.id.executionkey_demo_food://饮食推荐
			// Opens ExecuteListOtherActivity with the argument 2, the same call ExecutionTrackView
			// has for its food entry; the sport entry instead starts MySportActivity with an
			// explicit Intent.
			ExecuteListOtherActivity.launch(myMethod, 2);
			break;
		case R.id.executionkey_sprot://运动推荐
			Intent intent = new Intent();
        	intent.setClass(myMethod, MySportActivity.class);
        	myMethod.startActivity(intent);
			break;
		}
	}

}
