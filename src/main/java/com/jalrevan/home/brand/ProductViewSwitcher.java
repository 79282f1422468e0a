/*
 * Flips between the two product pages. It inflates a layout holding a ViewSwitcher with a
 * ProductView and a ProductOtherView and registers itself on both. Their button callbacks then
 * become setDisplayedChild calls: the next button sends 1 and the previous button sends 0.
 */
package com.jalrevan.home.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.jalrevan.R;

public class ProductViewSwitcher extends LinearLayout implements OnProductSwitchListener {
	private ProductView productView;
	private ProductOtherView productOtherView;
	
	private ViewSwitcher viewSwitcher;

	public ProductViewSwitcher(Context context) {
		super(context);
		initView(context);
	}

	public ProductViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.activity_brand_product_switcher, this);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.proSwitcher);
		
		productView = (ProductView) findViewById(R.id.productView);
		productOtherView = (ProductOtherView) findViewById(R.id.productOtherView);
		
		productView.setOnProductSwitchListener(this);
		productOtherView.setOnProductSwitchListener(this);
	}

	@Override
	public void onProductSwitchListener(int position) {
		// The index is passed straight through, so it must be a valid child position of the
		// switcher.
		viewSwitcher.setDisplayedChild(position);
	}
}
