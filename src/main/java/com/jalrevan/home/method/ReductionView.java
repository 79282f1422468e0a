/*
 * Builds the first page of the reduction content: it inflates its layout, loads three bitmaps, and
 * sends scroll-view touches to MyMethodActivity's myTouchListener. Its two click targets share one
 * onClick. The next arrow asks the registered listener for page 1, and the reductionText4 text
 * starts ResuctionWeightThreeCapacity from the hosting activity. Like ReductionOtherView, it must
 * be constructed with a MyMethodActivity Context because initView casts it.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

public class ReductionView extends LinearLayout implements android.view.View.OnClickListener{
	private MyMethodActivity myMethod;
	private ImageView thisNextImageView;
	private ImageView principleIv1,principleIv2,principleIv3;
	private TextView threeCapacityText;
	private OnPagerSelectedListener onPagerSelectedListener;
	public ReductionView(Context context) {
		super(context);
		initView(context);
	}	
	
	public ReductionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.activity_method_reduction, this);
		// The cast Context is kept so that onClick can start an activity from it later.
		myMethod=(MyMethodActivity)context;
		
		// Every touch on this scroll view goes to the activity's shared listener, which is the
		// same one ReductionOtherView uses.
		findViewById(R.id.method_reduction_scrollview).setOnTouchListener(myMethod.myTouchListener);
		
		
		thisNextImageView =(ImageView) findViewById(R.id.method_reduction_calendar_next);
		threeCapacityText =(TextView) findViewById(R.id.reductionText4);
		
		principleIv1=(ImageView) findViewById(R.id.method_reduction_principle_iv1);
		principleIv2=(ImageView) findViewById(R.id.method_reduction_principle_iv2);
		principleIv3=(ImageView) findViewById(R.id.method_reduction_principle_iv3);

		principleIv1.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_reduction_principle_iv1_image));
		principleIv2.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_reduction_principle_iv2_image));
		principleIv3.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_jianzhong_banner_01));

		threeCapacityText.setOnClickListener(this);
		thisNextImageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// This view is the listener for both targets, so the id of the tapped view selects the
		// branch, and any other id is ignored.
		switch(view.getId()){
		case R.id.method_reduction_calendar_next:
			if(onPagerSelectedListener!=null){
				onPagerSelectedListener.onPagerSelected(1);
			}
			break;
		case R.id.reductionText4:
			Intent intent =new Intent();
			// myMethod serves as both the Intent source and the launcher, so no extra Context is
			// needed.
			intent.setClass(myMethod, ResuctionWeightThreeCapacity.class);
			myMethod.startActivity(intent);
			break;
		}
	}

	/**
	 * ReductionSwitcher calls this with itself, and until then taps on the next arrow do nothing.
	 */
	public void setOnPagerSelected(OnPagerSelectedListener onPagerSelected) {
		this.onPagerSelectedListener = onPagerSelected;
	}
	
	
}
