/*
 * Hosts three brand pages in a pager driven by a bottom switch bar. initView builds a touch
 * listener first and then the pages, which read that listener while they are constructed, so the
 * order matters. Scrolling inside a page calls slideUp or slideDown, which hide or show the bar.
 * Tapping a bar entry moves the pager to the same index, so the page list and the two icon arrays
 * share positions 0 to 2.
 */
package com.jalrevan.home.brand;

import android.os.Bundle;
import android.view.View;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.MyTouchListener;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.HackyViewPager;
import com.jalrevan.common.view.actionbar.SwitchActionBar;

import java.util.ArrayList;

public class MyBrandActivity extends BaseActivity {
	private HackyViewPager viewPager;

	/** 导航actionBar */
	private SwitchActionBar switchActionBar;
	/**
	 * Normal and highlighted icons for each bar entry, index-aligned with the pages in list.
	 */
	private int[] nors = { R.drawable.btn_brand_01_nor,
			R.drawable.btn_brand_02_nor,
			R.drawable.btn_brand_03_nor };
	private int[] hovers = { R.drawable.btn_brand_01_hover,
			R.drawable.btn_brand_02_hover,
			R.drawable.btn_brand_03_hover };
	private ArrayList<View> list = new ArrayList<View>();
	
    public MyTouchListener myTouchListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_mybrand);
		initView();
	}

	private void initView() {
		initSlidingMenu();
		setTitleBarBackground(BaseActivity.Style.blue);
		// 标题设置为左侧按钮---Home键
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);
		
		// Must be assigned before the page views below are created, because their constructors
		// attach it to their scroll views.
		myTouchListener = new MyTouchListener() {
            @Override
            public void slideUp() {
                hideBottomBar();
            }

            @Override  
            public void slideDown() {
                showBottomBar();
            }
        };
        
        list.add(new IdeaView(this));
        list.add(new AdvantageView(this));
        list.add(new ProductViewSwitcher(this));


		viewPager = (HackyViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyBrandAdapter(list));
		switchActionBar = (SwitchActionBar) findViewById(R.id.switchActionBar);
		viewPager.setLocked(true);
		switchActionBar.setSwitchActionBar(ViewUtil.dip2px(this, 90), ViewUtil.dip2px(this, 20), nors, hovers,
				new SwitchActionBar.OnSwitchClickListener() {
					@Override
					public void onClick(int position) {
						// The bar's position is used directly as the page index, so bar order must
						// match list order.
						viewPager.setCurrentItem(position);
					}
				});
	}
	
	
    public void hideBottomBar() {
    	switchActionBar.setVisibility(View.GONE);
    }

    public void showBottomBar() {
    	switchActionBar.setVisibility(View.VISIBLE);
    }
}
