/*
 * Shows one page of the experience-sharing sequence inside MyMethodActivity. It inflates its
 * layout, loads a banner bitmap, and turns its prev and next buttons into page requests. The
 * activity passed to the constructor supplies both the context and the shared touch listener, so
 * scrolling this page can hide or show the activity's bottom bar. Clicks go to whatever
 * OnPagerSelectedListener was set; in ExperienceSharingSwitcher that listener jumps its pager to
 * the requested index.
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
 * 经验分享-other-c
 */
public class ExperienceSharingOtherViewC extends LinearLayout  implements View.OnClickListener{
	public ExperienceSharingOtherViewC(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ExperienceSharingOtherViewC(MyMethodActivity context) {
		super(context);
		initView(context);
	}
	
	public void initView(MyMethodActivity context){
		// Inflating with this view as root attaches the layout's children here, so every
		// findViewById call below depends on this line running first.
		LayoutInflater.from(context).inflate(R.layout.activity_method_experiencesharing_other_c, this);
		myMethodActivity = context;
		//经验分享 引入首页地图
		experiencesharing_banner_iv1 = (ImageView) findViewById(R.id.experiencesharing_banner_iv1);
		experiencesharing_banner_iv1.setImageBitmap(ImageUtil.readResource(
				myMethodActivity, R.drawable.experiencesharing_img_4));
		// Replaces the params from the XML so the banner fills this LinearLayout in both
		// directions.
		experiencesharing_banner_iv1.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		experiencesharing_otherA_next = (ImageButton) findViewById(R.id.method_experiencesharing_other_next);
		experiencesharing_otherA_prev = (ImageButton) findViewById(R.id.method_experiencesharing_other_prev);
		
		
		// Scrolling this page reports to the activity's listener, which hides the bottom bar on
		// slide up and shows it on slide down.
		findViewById(R.id.method_ExperienceSharingOtherC_scrollview).setOnTouchListener(context.myTouchListener);
		experiencesharing_otherA_prev.setOnClickListener(this);
		experiencesharing_otherA_next.setOnClickListener(this);
	}
	
	
	MyMethodActivity myMethodActivity;
	ImageView experiencesharing_banner_iv1;
	private ImageButton experiencesharing_otherA_next;
	private ImageButton experiencesharing_otherA_prev;
	
	/**
	 * Stays null until setOnPagerSelectedListener runs, and the null checks in onClick drop any
	 * click made before then.
	 */
	private OnPagerSelectedListener onPagerSelectedListener;
	
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Prev asks for index 2 and next for index 4, which are the pages on either side of this
		// one, since ExperienceSharingSwitcher places this view at index 3.
		case R.id.method_experiencesharing_other_prev:
			if (onPagerSelectedListener != null) {
				onPagerSelectedListener.onPagerSelected(2);
			}
			break;

		case R.id.method_experiencesharing_other_next:
			if (onPagerSelectedListener != null) {
				onPagerSelectedListener.onPagerSelected(4);
			}
			break;
		default:
			break;
		}
	}
	
}
