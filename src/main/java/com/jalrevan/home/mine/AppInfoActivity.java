/*
 * Runs a five-page swipeable guide of images and captions, then either closes back to the caller
 * or moves on to the home screen. The inner adapter builds each page from the parallel guideImage
 * and guideText arrays. It wires each page's own arrow buttons to the activity, whose onClick
 * moves the pager one page or ends the guide through start().
 */
package com.jalrevan.home.mine;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.view.indicator.CirclePageIndicator;
import com.jalrevan.home.HomeActivity;

public class AppInfoActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager guidePager;
	private GuidePagerAdapter guidePagerAdapter;
	private CirclePageIndicator guideIndicator;
	private ImageView  leftBt;
	private ImageView rightBt;
	private TextView  tv_back;
	private RelativeLayout bottomLayout;
	
	private int[] guideImage = new int[]{
		R.drawable.bg_guide_01,
		R.drawable.bg_guide_02,
		R.drawable.bg_guide_03,
		R.drawable.bg_guide_04,
		R.drawable.bg_guide_05,
	};
	/**
	 * Parallel to guideImage: entry i captions image i, so it needs at least guideNum entries or
	 * instantiateItem fails on the missing index.
	 */
	private String[] guideText = new String[]{
		"深入了解科学的\n体重管理方式及乐纤计划",
		"随时随地，记录及回顾\n您的体重管理信息",
		"形象对比，更直观地\n看到体重管理的效果",
		"体重管理顾问的\n实时监督与指导",
		"各种体重管理资料\n免费下载"
	};
	private int  guideNum = guideImage.length;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appinfo);
		initView();
	}
	
	private void initView() {
		guidePager = (ViewPager) this.findViewById(R.id.guideViewpager);
		// Keeps one page on each side of the current one alive, so neighbours are not rebuilt on
		// each swipe.
		this.guidePager.setOffscreenPageLimit(1);
		this.guidePagerAdapter = new GuidePagerAdapter();
		this.guidePager.setAdapter(this.guidePagerAdapter);
		
		this.guideIndicator = (CirclePageIndicator) this.findViewById(R.id.guideIndicator);
		this.guideIndicator.setViewPager(this.guidePager);
		
		this.leftBt  = (ImageView) this.findViewById(R.id.guideLeftBt);
		this.rightBt = (ImageView) this.findViewById(R.id.guideRightBt);
		
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		
		this.leftBt.setOnClickListener(this);
		this.rightBt.setOnClickListener(this);
		
		this.tv_back.setOnClickListener(this);
		
		
	}
	//为true时结束时只关闭本页面，否则进入首页
	public static final String EXTRA_BOOLEAN_ABOUT="extra_boolean_about";
	
	/**
	 * With EXTRA_BOOLEAN_ABOUT true it only closes itself, using a slide-down exit animation;
	 * otherwise, including when the extra is absent, it opens HomeActivity and then finishes, so
	 * the guide does not stay behind it.
	 */
	public void start(){
		
		if (getIntent().getBooleanExtra(EXTRA_BOOLEAN_ABOUT, false)) {
			this.finish();
			overridePendingTransition(R.anim.activity_nothing,
					R.anim.activity_slide_bottom_out);
		} else {
			startActivity(HomeActivity.class);
			this.finish();
		}
	}
	@Override
	public void onClick(View v) {
		// Page views carry arrow buttons with the same ids as the activity's own, so clicks from
		// both land here and are told apart only by id.
		switch(v.getId()){
		case R.id.guideLeftBt:
			this.guidePager.setCurrentItem(this.guidePager.getCurrentItem()-1);
			break;
		case R.id.guideRightBt:
			this.guidePager.setCurrentItem(this.guidePager.getCurrentItem()+1);
			break;
		case R.id.skipTv:
			start();
			break;
		case R.id.tv_back:
			back();
			start();
			break;
		}
	}
	
	class GuidePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return guideNum;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a page to its view.
			return arg0 == arg1;
		}
		 
		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			guidePager.getCurrentItem();

			// Hides the activity-level arrows on every pager update, so only the per-page arrows
			// set up in instantiateItem stay visible.
			leftBt.setVisibility(View.GONE);
			rightBt.setVisibility(View.GONE);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(AppInfoActivity.this).inflate(R.layout.activity_guide_item, container, false);
			
			ImageView imageview = (ImageView) view.findViewById(R.id.guideItemIv);
			TextView  textView  = (TextView) view.findViewById(R.id.tipsTv);
			
			ImageView  left    = (ImageView) view.findViewById(R.id.guideLeftBt);
			ImageView  right   = (ImageView) view.findViewById(R.id.guideRightBt);
			
			imageview.setImageBitmap(ImageUtil.readResource(AppInfoActivity.this ,guideImage[position]));
			textView.setText(guideText[position]);
			// With guideNum 5, page 0 hides its left arrow, page 4 hides its right arrow, and
			// pages 1 to 3 show both.
			left.setVisibility(position==0?View.GONE:View.VISIBLE);
			right.setVisibility(position==guideNum-1?View.GONE:View.VISIBLE);

			left.setOnClickListener(AppInfoActivity.this);
			right.setOnClickListener(AppInfoActivity.this);
			
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
}
