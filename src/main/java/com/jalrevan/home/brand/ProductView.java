/*
 * First product page, built like ProductOtherView, except that its next button asks the registered
 * listener to show child 1. The host context must be a MyBrandActivity with its touch listener
 * already set, since the scroll view receives it during construction.
 */
package com.jalrevan.home.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrevan.R;

public class ProductView extends LinearLayout {
	private ImageButton nextBtn;
	private OnProductSwitchListener switchListener;
	private MyBrandActivity myBrand;
	
	public ProductView(Context context) {
		super(context);
		initView(context);
	}
	
	public ProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.activity_brand_product, this);
		
		myBrand = (MyBrandActivity) context;
		findViewById(R.id.brand_product_scrollview).setOnTouchListener(myBrand.myTouchListener);
		
		
		nextBtn = (ImageButton)findViewById(R.id.pinpai_product_calendar_next);
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a registered listener the tap is ignored.
				if(switchListener != null) {
					switchListener.onProductSwitchListener(1);
				}
			}
		});
	}
	
	public void setOnProductSwitchListener(OnProductSwitchListener listener) {
		switchListener = listener;
	}
}
