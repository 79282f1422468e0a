/*
 * Builds the brand "advantage" page. It inflates its layout into this LinearLayout, hooks the
 * page's scroll view to the host activity's shared touch listener, and loads two banner bitmaps
 * through ImageUtil. Both constructors need the context to be a MyBrandActivity whose touch
 * listener is already assigned.
 */
package com.jalrevan.home.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

public class AdvantageView extends LinearLayout {
	private MyBrandActivity myBrandActivity;
	private ImageView brand_advantage_banner_iv1;
	private ImageView brand_advantage_banner_iv3;
	public AdvantageView(Context context) {
		super(context);
		initView(context);
	}
	
	public AdvantageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.activity_brand_advantage, this);
		
		// The cast throws ClassCastException for any other host. The listener is read right away,
		// so it must exist before this view is built.
		myBrandActivity = (MyBrandActivity) context;
		findViewById(R.id.brand_advantage_scrollview).setOnTouchListener(myBrandActivity.myTouchListener);
		
        brand_advantage_banner_iv1 = (ImageView) findViewById(R.id.brand_advantage_banner_iv1);
        brand_advantage_banner_iv3 = (ImageView) findViewById(R.id.brand_advantage_banner_iv3);
        brand_advantage_banner_iv1.setImageBitmap(ImageUtil.readResource(context, R.drawable.brand_advantage_banner_iv1_image));
        brand_advantage_banner_iv3.setImageBitmap(ImageUtil.readResource(context, R.drawable.brand_advantage_banner_iv3_image));
	}
	
}
