/*
 * Builds the second page of the reduction content: it inflates its layout, loads two bitmaps
 * through ImageUtil, and sends touches on its scroll view to the hosting activity's
 * myTouchListener. initView casts the Context to MyMethodActivity, so this view can only be built
 * with that activity as its Context. Tapping the "previous" arrow asks the registered listener for
 * page 0, and with no listener set the tap does nothing.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

public class ReductionOtherView extends LinearLayout{
	private ImageView method_reduction_other_iv1,method_reduction_other_iv2;
	/**
	 * Stays null until setOnPagerSelectedListener is called, which is why the click handler checks
	 * it first.
	 */
	private OnPagerSelectedListener onPagerSelectedListener;
	private MyMethodActivity myMethod;
	private ImageView thisOtherCalendarPrev;
	public ReductionOtherView(Context context) {
		super(context);
		initView(context);
	}	
	
	public ReductionOtherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.activity_method_reduction_other, this);
		// Any Context that is not a MyMethodActivity makes this cast throw ClassCastException
		// during construction.
		myMethod=(MyMethodActivity)context;
		
		findViewById(R.id.method_reduction_other_scrollview).setOnTouchListener(myMethod.myTouchListener);
		
		method_reduction_other_iv1 = (ImageView) findViewById(R.id.method_reduction_other_iv1);
		method_reduction_other_iv2 = (ImageView) findViewById(R.id.method_reduction_other_iv2);
		method_reduction_other_iv1.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_reduction_other_iv1_image));
		method_reduction_other_iv2.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_reduction_other_iv2_image));			
		
		thisOtherCalendarPrev =(ImageView)findViewById(R.id.method_reduction_other_calendar_prev);
		thisOtherCalendarPrev.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(onPagerSelectedListener!=null){
					// ReductionSwitcher passes this index straight to its ViewSwitcher, so 0
					// brings back the first child.
					onPagerSelectedListener.onPagerSelected(0);
				}
			}
		});


	}
	


	public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
		this.onPagerSelectedListener = onPagerSelectedListener;
	}
	
	
	
	
	
}
