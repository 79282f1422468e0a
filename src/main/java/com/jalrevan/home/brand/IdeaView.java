package com.jalrevan.home.brand;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

/**
 * The brand idea page; scrolling reports to the activity's listener, which hides or shows the
 * bottom switch bar.
 */
public class IdeaView extends LinearLayout {

	/**
	 * Must be built with a MyBrandActivity as its context. Any other context fails the cast below
	 * with ClassCastException.
	 */
	public IdeaView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.activity_brand_idea, this);
		findViewById(R.id.brand_idea_scrollview).setOnTouchListener(((MyBrandActivity) context).myTouchListener);
		((ImageView) findViewById(R.id.brand_idea_iv1)).setImageBitmap(
				ImageUtil.readResource(context, R.drawable.brand_idea_iv1_image));
	}
}
