/*
 * Shows the maintain-weight overview page. It inflates its layout, sets up to three banner
 * bitmaps, and connects its scroll view to the activity's touch listener. Its next button asks the
 * OnPagerSelectedListener, normally KeepWeightSwitcher, to show index 1, the plan table. The
 * context must be a MyMethodActivity, because the touch listener is read from it by a cast.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

/**
 * 维持体重
 */
public class MaintainWeightView extends LinearLayout implements View.OnClickListener{

	public MaintainWeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public MaintainWeightView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.activity_method_maintainweight, this);
		maintainweight_banner_iv1 = (ImageView) findViewById(R.id.maintainweight_banner_iv1);
		maintainweight_banner_iv2 = (ImageView) findViewById(R.id.maintainweight_banner_iv2);
		maintainweight_banner_iv3 = (ImageView) findViewById(R.id.maintainweight_banner_iv3);
		// Each banner is set only if the layout contains its id, so the null checks stop a missing
		// image view from stopping inflation.
		if(maintainweight_banner_iv1 != null){
			maintainweight_banner_iv1.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_maintainweight_1));
		}
		if(maintainweight_banner_iv2 != null){
			maintainweight_banner_iv2.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_maintainweight_2));
		}
		if(maintainweight_banner_iv3 != null){
			maintainweight_banner_iv3.setImageBitmap(ImageUtil.readResource(context, R.drawable.method_maintainweight_3));
		}
		
		// Scrolling is reported to the activity's listener, which hides the bottom bar on slide up
		// and shows it on slide down.
		findViewById(R.id.method_maintainweight_scrollview).setOnTouchListener(((MyMethodActivity) context).myTouchListener);
		maintainweightNext = (ImageButton) findViewById(R.id.method_maintainweight_calendar_next);
		maintainweightPrev = (ImageButton) findViewById(R.id.method_maintainweight_calendar_prev);
		// Both buttons send their clicks to onClick, but only the next id has a case there.
		maintainweightNext.setOnClickListener(this);
		maintainweightPrev.setOnClickListener(this);
	}
	
	private ImageView maintainweight_banner_iv1;
	private ImageView maintainweight_banner_iv2;
	private ImageView maintainweight_banner_iv3;
	private ImageButton maintainweightNext;
	private ImageButton maintainweightPrev;
	/**
	 * Null until KeepWeightSwitcher sets it, and clicks are ignored while it is null.
	 */
	private OnPagerSelectedListener listener;
	
	public void setOnPagerSelectedListener(OnPagerSelectedListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.method_maintainweight_calendar_next:
			if(listener != null){
				// Index 1 is MainTainTableView, the second child added in KeepWeightSwitcher.
				listener.onPagerSelected(1);
			}
			break;
		}
	}
	
}
