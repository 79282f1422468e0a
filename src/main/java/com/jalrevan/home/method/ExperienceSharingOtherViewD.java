/*
 * Shows the final page, index 4 of five, in the experience-sharing sequence. It loads a banner
 * bitmap and hooks its scroll view to the activity's touch listener. It also sends button clicks
 * to an OnPagerSelectedListener, which in ExperienceSharingSwitcher moves that switcher's pager.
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
 * 经验分享-other-d
 */
public class ExperienceSharingOtherViewD extends LinearLayout  implements View.OnClickListener{
	public ExperienceSharingOtherViewD(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ExperienceSharingOtherViewD(MyMethodActivity context) {
		super(context);
		initView(context);
	}
	
	public void initView(MyMethodActivity context){
		// The layout must be attached here before the lookups below can find the banner, the
		// buttons and the scroll view.
		LayoutInflater.from(context).inflate(R.layout.activity_method_experiencesharing_other_d, this);
		myMethodActivity = context;
		//经验分享 引入首页地图
		experiencesharing_banner_iv1 = (ImageView) findViewById(R.id.experiencesharing_banner_iv1);
		experiencesharing_banner_iv1.setImageBitmap(ImageUtil.readResource(
				myMethodActivity, R.drawable.experiencesharing_img_5));
		experiencesharing_banner_iv1.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		experiencesharing_otherA_next = (ImageButton) findViewById(R.id.method_experiencesharing_other_next);
		experiencesharing_otherA_prev = (ImageButton) findViewById(R.id.method_experiencesharing_other_prev);
		
		// Gives this page's scroll view the activity's shared listener, so scrolling hides or
		// shows the bottom bar.
		findViewById(R.id.method_ExperienceSharingOtherD_scrollview).setOnTouchListener(context.myTouchListener);
		experiencesharing_otherA_prev.setOnClickListener(this);
		experiencesharing_otherA_next.setOnClickListener(this);
	}
	
	
	MyMethodActivity myMethodActivity;
	ImageView experiencesharing_banner_iv1;
	private ImageButton experiencesharing_otherA_next;
	private ImageButton experiencesharing_otherA_prev;
	
	/**
	 * Null until the switcher sets it, and clicks are ignored while it is null.
	 */
	private OnPagerSelectedListener onPagerSelectedListener;
	
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the prev id has a case, and it requests index 3, the page before this one. Clicks
		// from any other id fall to default and change nothing.
		case R.id.method_experiencesharing_other_prev:
			if (onPagerSelectedListener != null) {
				onPagerSelectedListener.onPagerSelected(3);
			}
			break;

		default:
			break;
		}
	}
	
}
