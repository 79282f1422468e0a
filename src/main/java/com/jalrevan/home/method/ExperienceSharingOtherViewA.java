/*
 * Shows one experience-sharing page of the method screen: a single banner bitmap, a scroll view
 * whose touches go to MyMethodActivity's myTouchListener, and prev and next buttons. Prev asks the
 * OnPagerSelectedListener for page 0 and next asks for page 2. ExperienceSharingOtherViewB
 * inflates a layout with the same button ids but asks for pages 1 and 3.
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

/**
 * 经验分享的页面
 */
public class ExperienceSharingOtherViewA extends LinearLayout implements View.OnClickListener {
	MyMethodActivity myMethodActivity;
	ImageView experiencesharing_banner_iv1;
	private OnPagerSelectedListener onPagerSelectedListener;
	
    private ImageButton experiencesharing_otherA_prev;
    private ImageButton experiencesharing_otherA_next;
	
	public ExperienceSharingOtherViewA(MyMethodActivity context) {
		super(context);
		initView(context);
	}

	public ExperienceSharingOtherViewA(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	// 控件的属性赋值
	public void initView(MyMethodActivity context) {
		LayoutInflater.from(context).inflate(R.layout.activity_method_experiencesharing_other_a, this);
		this.myMethodActivity = context;

		experiencesharing_banner_iv1 = (ImageView) findViewById(R.id.experiencesharing_banner_iv1);	
		// The banner is forced to fill its parent in both directions, replacing whatever size the
		// layout file gave it.
		experiencesharing_banner_iv1.setImageBitmap(ImageUtil.readResource(myMethodActivity, R.drawable.experiencesharing_img_2));
		experiencesharing_banner_iv1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Button ids are looked up only inside this view's own inflated layout, so sharing ids
		// with the other experience page causes no clash.
		experiencesharing_otherA_next = (ImageButton) findViewById(R.id.method_experiencesharing_other_next);
		experiencesharing_otherA_prev = (ImageButton) findViewById(R.id.method_experiencesharing_other_prev);
		
		findViewById(R.id.method_ExperienceSharingOtherA_scrollview).setOnTouchListener(context.myTouchListener);
		
		experiencesharing_otherA_prev.setOnClickListener(this);
        experiencesharing_otherA_next.setOnClickListener(this);
        
	}
	
	/**
	 * 添加监听器
	 */
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//关于上一个和下一个
			case R.id.method_experiencesharing_other_prev://上一个
				// Clicks are ignored until setOnPagerSelectedListener has been called.
				if (onPagerSelectedListener!=null) {
					onPagerSelectedListener.onPagerSelected(0);
				}
				break;
			case R.id.method_experiencesharing_other_next://下一个
				if (onPagerSelectedListener!=null) {
					onPagerSelectedListener.onPagerSelected(2);
				}
				break;
			}
			
	}

}
