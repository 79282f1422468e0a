/*
 * Shows the opening page of the experience-sharing section. It inflates its layout and loads the
 * first banner bitmap. It also links its scroll view to the activity's touch listener so the
 * bottom bar follows scrolling. Its single next button asks the OnPagerSelectedListener, normally
 * ExperienceSharingSwitcher, to show index 1.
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
 * 经验分享首页
 */
public class ExperienceSharingView extends LinearLayout  implements View.OnClickListener{

	public ExperienceSharingView(MyMethodActivity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ExperienceSharingView(MyMethodActivity context) {
		super(context);
		initView(context);
	}
	
	private void initView(MyMethodActivity context){
		// The lookups below only find their views after this layout has been inflated into this
		// view.
		LayoutInflater.from(context).inflate(R.layout.activity_method_experiencesharing, this);
		myMethodActivity = context;
		method_experiencesharing_next = (ImageButton) findViewById(R.id.method_experiencesharing_next);
		//经验分享 引入首页地图
		experiencesharing_banner_iv1 = (ImageView) findViewById(R.id.experiencesharing_banner_iv1);
		experiencesharing_banner_iv1.setImageBitmap(ImageUtil.readResource(
				context, R.drawable.experiencesharing_img_1));
		// Overrides the XML params so the banner fills this LinearLayout in both directions.
		experiencesharing_banner_iv1.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// In this layout the scroll view is found by an id that names the execution key. The
		// shared listener it receives lets scrolling hide or show the activity's bottom bar.
		findViewById(R.id.method_executionkey_scrollview).setOnTouchListener(context.myTouchListener);
		method_experiencesharing_next.setOnClickListener(this);
	}
	
	MyMethodActivity myMethodActivity;
	private OnPagerSelectedListener onPagerSelectedListener;
	private ImageButton method_experiencesharing_next;
	private ImageView experiencesharing_banner_iv1;
	
	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.method_experiencesharing_next:
			if(onPagerSelectedListener != null){
				// Requests index 1, the first of the other views in ExperienceSharingSwitcher.
				// Nothing happens if no listener has been set.
				onPagerSelectedListener.onPagerSelected(1);
			}
			break;
		}
	}

}
