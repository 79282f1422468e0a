/*
 * Activity that shows a ViewPager of pages, each built from a banner image, a content layout for
 * that page, left and right arrows, and a page indicator. getCount comes from the banner array,
 * and the layout array is indexed by the same position, so it needs at least as many entries. The
 * arrows move the pager one step from the item currently shown. The first page hides the left
 * arrow and the last page hides the right one. Before each pager update, startUpdate sets the
 * title text from the current item.
 */
package com.jalrevan.home.method;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.view.indicator.CirclePageIndicator;

public class ResuctionWeightThreeCapacity extends BaseActivity{
	/**
	 * 三大产能图片资源
	 */
	private int[] threeCapacityImagePage = {R.drawable.method_threecapacity_banner1,R.drawable.method_threecapacity_banner2,R.drawable.method_threecapacity_banner3};
		
	/**
	 * 三大产能布局资源
	 */
	private int[] threeCapacityLayoutPage = {R.layout.activity_method_threecapacity_page1,R.layout.activity_method_threecapacity_page2,R.layout.activity_method_threecapacity_page3};
	
	/**
	 * 三大产能指示点
	 */
	private CirclePageIndicator threeCapacityIndicator;
	
	private ViewPager threeCapacityViewpager;
	/**
	 * Reassigned on every instantiateItem call, so it holds whichever page was built most
	 * recently.
	 */
	View itemView;
	
	private TextView threeCapacityTopTV1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_method_threecapacity);
		initView();
		
	}
	
	public void initView(){	
		setTitleBarBackground(Style.orange);
		setLeftButtonImageRes(R.drawable.btn_titlebar_back);
		// Hides the avatarButton inherited from BaseActivity on this screen.
		avatarButton.setVisibility(View.GONE);
		threeCapacityViewpager = (ViewPager) findViewById(R.id.threeCapacity_Viewpager);
		ThreeCapacityPager threeCapacityPager=new ThreeCapacityPager();
		threeCapacityViewpager.setAdapter(threeCapacityPager);
		threeCapacityTopTV1=(TextView)findViewById(R.id.threeCapacity_text1);
		
	}
	
	
	/**
	 * 滑到最后一页时的监听器
	 */
	public class GuideLastPageSlidingListener implements CirclePageIndicator.LastPageSlidingListener{
		/**
		 * Has an empty body, so swiping past the last page triggers no action.
		 */
		@Override
		public void onLastPageSlidding() {
		}
	}
	
	
	// 三大产能Pager
	class ThreeCapacityPager extends PagerAdapter{
		/**
		 * Removes the same view that instantiateItem returned as the key for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}
		@Override
		public int getItemPosition(Object object) {			
			return super.getItemPosition(object);
		}
		@Override
		public int getCount() {
			return threeCapacityImagePage.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check holds because instantiateItem returns the page view itself as its
			// key object.
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 设置每个item里面的数据内容
			itemView = LayoutInflater.from(ResuctionWeightThreeCapacity.this).inflate(R.layout.activity_method_threecapacity_item , container, false);		
			ImageView imageview=(ImageView)itemView.findViewById(R.id.threecapacity_guideItemIv);
			ImageView leftButton=(ImageView)itemView.findViewById(R.id.threecapacity_guideLeftBt);
			ImageView rightButton=(ImageView)itemView.findViewById(R.id.threecapacity_guideRightBt);
			// The position runs from 0 to getCount()-1, which keeps it inside both arrays when
			// their lengths match.
			imageview.setImageResource(threeCapacityImagePage[position]);
			threeCapacityIndicator = (CirclePageIndicator) itemView.findViewById(R.id.threeCapacity_Indicator);
			// Each page has its own indicator bound to the same pager, and the field keeps only
			// the latest one.
			threeCapacityIndicator.setViewPager(threeCapacityViewpager);
			threeCapacityIndicator.setFillColor(getResources().getColor(R.color.textColor_orange));
			threeCapacityIndicator.setLastPageSlidingListener(new GuideLastPageSlidingListener());
			
			// Inflated without a parent, then appended to the page's threecapacity_TomLL
			// container.
			View view = View.inflate(ResuctionWeightThreeCapacity.this, threeCapacityLayoutPage[position], null);
			LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.threecapacity_TomLL);
			ll.addView(view);
			
			// With three pages: page 0 hides the left arrow, page 2 (length-1) hides the right,
			// and page 1 shows both.
			leftButton.setVisibility(position==0?View.GONE:View.VISIBLE);
			rightButton.setVisibility(position==(threeCapacityImagePage.length-1)?View.GONE:View.VISIBLE);
			
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current item is read at tap time, so the move is relative to the page on
					// screen, not to this page's position.
					threeCapacityViewpager.setCurrentItem(threeCapacityViewpager.getCurrentItem()-1);
				}
			});
			
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					threeCapacityViewpager.setCurrentItem(threeCapacityViewpager.getCurrentItem()+1);
				}
			});
			
			container.addView(itemView , 0);
			return itemView;
		}
		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			// Item values other than 0, 1 or 2 match no case and leave the title unchanged.
			int positoins = threeCapacityViewpager.getCurrentItem();
			switch (positoins) {
			case 0:
				threeCapacityTopTV1.setText("三大产能营养素对减重的作用");
				break;
			case 1:
				threeCapacityTopTV1.setText("三大产能营养素对减重的作用");
				break;
			case 2:
				threeCapacityTopTV1.setText("三大产能营养素对减重的作用");
				break;
			}
			
		}	
		
	}
	
	

	@Override
	public void onClick(View view) {
		// BaseActivity handles its own clicks first; this class adds no ids of its own.
		super.onClick(view);
		switch (view.getId()) {
		 default:
			 break;
		}
	}


	
	
}
