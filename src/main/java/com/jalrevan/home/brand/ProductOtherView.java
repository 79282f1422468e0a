/*
 * Second product page. It inflates its layout and attaches the activity's shared touch listener to
 * its scroll view. When the previous button is tapped, it asks the registered listener to show
 * child 0. ProductViewSwitcher registers itself as that listener, and the context must be a
 * MyBrandActivity.
 */
package com.jalrevan.home.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrevan.R;

public class ProductOtherView extends LinearLayout {
	private ImageButton preBtn;
	private OnProductSwitchListener switchListener;
	private MyBrandActivity myBrand;
	
	public ProductOtherView(Context context) {
		super(context);
		initView(context);
	}
	
	public ProductOtherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.activity_brand_product_other, this);
		myBrand = (MyBrandActivity) context;
		findViewById(R.id.brand_product_other_scrollview).setOnTouchListener(myBrand.myTouchListener);
		
		preBtn = (ImageButton)findViewById(R.id.pinpai_product_calendar_prev);
		preBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps made before a listener is set do nothing.
				if(switchListener != null) {
					switchListener.onProductSwitchListener(0);
				}
			}
		});
	}
	
	public void setOnProductSwitchListener(OnProductSwitchListener listener) {
		switchListener = listener;
	}
}
