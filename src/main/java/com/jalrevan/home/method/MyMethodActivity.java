/*
 * Hosts the method section: a locked HackyViewPager of four top-level pages from MyMethodAdapter,
 * and a SwitchActionBar at the bottom that selects them. Each page is built with this activity as
 * its context and reads the public myTouchListener from it. Scrolling a page therefore calls
 * slideUp or slideDown here, which hides or shows the bottom bar.
 */
package com.jalrevan.home.method;

import android.os.Bundle;
import android.view.View;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.MyTouchListener;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.HackyViewPager;
import com.jalrevan.common.view.actionbar.SwitchActionBar;

/**
 * 方法
 */
public class MyMethodActivity extends BaseActivity {
	private SwitchActionBar switchActionBar;
	private HackyViewPager viewPager;
	/**
	 * Normal and highlighted images for the four bottom-bar buttons. Their order matches
	 * MyMethodAdapter's four pages, so button n shows page n.
	 */
	private int[] nors    = { R.drawable.btn_method_01_nor, R.drawable.btn_method_02_nor, R.drawable.btn_method_03_nor, R.drawable.btn_method_04_nor};
	private int[] hovers  = { R.drawable.btn_method_01_hover, R.drawable.btn_method_02_hover, R.drawable.btn_method_03_hover, R.drawable.btn_method_04_hover};
	
	/**
	 * Pages read this field in their constructors, so it must be assigned before any page is
	 * built.
	 */
	public MyTouchListener myTouchListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_method_mymethod);
		initView();
	}
	
	private void initView(){
		initSlidingMenu();
		
		this.setTitleBarBackground(Style.orange);
		this.setLeftButtonImageRes(R.drawable.btn_titlebar_home);
		// Assigned before the adapter is set, so the field is already in place when the pager
		// first creates pages.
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
		viewPager = (HackyViewPager) findViewById(R.id.viewPager);
		viewPager.setLocked(true);
		viewPager.setAdapter(new MyMethodAdapter(MyMethodActivity.this));
		
		switchActionBar = (SwitchActionBar) findViewById(R.id.switchActionBar);
		switchActionBar.setSwitchActionBar(ViewUtil.dip2px(
				MyMethodActivity.this, 90.0F), ViewUtil.dip2px(
						MyMethodActivity.this, 20.0F), nors, hovers,
				new SwitchActionBar.OnSwitchClickListener() {
					@Override
					public void onClick(int position) {
						// The position of the clicked bar button becomes the pager page, for
						// example position 3 shows ExperienceSharingSwitcher.
						viewPager.setCurrentItem(position);
					}
				});
	}
	/**
	 * Uses GONE rather than INVISIBLE, so the bar gives up its layout space while hidden.
	 */
	public void hideBottomBar() {
		switchActionBar.setVisibility(View.GONE);
	}

	public void showBottomBar() {
		switchActionBar.setVisibility(View.VISIBLE);
	}
}
