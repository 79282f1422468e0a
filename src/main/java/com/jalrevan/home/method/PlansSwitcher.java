/*
 * Hosts the four plan pages in its own locked HackyViewPager and acts as the listener each page
 * uses to move between them. MyMethodAdapter builds it as the second top-level page. Its inner
 * adapter creates each page on first request and caches it in a list. A page then calls
 * onPagerSelected with a target index, and this class jumps the pager there without animation.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.jalrevan.common.view.HackyViewPager;

public class PlansSwitcher extends LinearLayout implements OnPagerSelectedListener {

	public PlansSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlansSwitcher(Context context) {
		super(context);
		initView(context);
	}

	private HackyViewPager viewPager;
	private MyMethodActivity myMethod;
	
	private void initView(Context context) {
		viewPager = new HackyViewPager(context); 
		// The cast requires a MyMethodActivity context, because every page constructor takes that
		// type.
		this.myMethod = (MyMethodActivity) context;
		viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setLocked(true);
		viewPager.setAdapter(new PlansAdapter());
		this.addView(viewPager);
	}
	
	@Override
	public void onPagerSelected(int position) {
		// Passing false jumps straight to the page without the scroll animation.
		viewPager.setCurrentItem(position, false);
	}
	
	/** PagerAdapter start **/
	
	private class PlansAdapter extends PagerAdapter {

		/**
		 * Four pages: the six-things page, the execution table, the execution key and the
		 * execution track, at indexes 0 to 3.
		 */
		private final static int SIZE = 4;
		/**
		 * Caches the pages by position, and entries are never removed.
		 */
		private ArrayList<View> list = new ArrayList<View>();

		@Override
		public int getCount() {
			return SIZE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Only detaches the view from the pager. The cached page is kept so it can be attached
			// again later.
			if (position <= list.size() - 1) {
				((ViewPager) container).removeView(list.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A page is built only when position is past the end of the cache. Because list.add
			// appends, the cached index equals position only when pages are first created in
			// order, starting from 0.
			if (position > list.size() - 1) {
				if(position == 0){
					//六件事首页
					PlansToImplementView plansToImplementView = new PlansToImplementView(myMethod);
					plansToImplementView.setOnPagerSelectedListener(PlansSwitcher.this);
					list.add(plansToImplementView);
				}else if(position == 1){
					//执行表
					ExecutionTableView executionTableView = new ExecutionTableView(myMethod);
					executionTableView.setOnPagerSelectedListener(PlansSwitcher.this);
					list.add(executionTableView);
				}else if(position == 2){
					//执行重点
					ExecutionKeyView executionKeyView = new ExecutionKeyView(myMethod);
					executionKeyView.setOnPagerSelectedListener(PlansSwitcher.this);
					list.add(executionKeyView);
				}else if(position == 3){
					ExecutionTrackView executionTrackView = new ExecutionTrackView(myMethod);
					executionTrackView.setOnPagerSelectedListener(PlansSwitcher.this);
					list.add(executionTrackView);
				}else{
					return null;
				}
			}
			((ViewPager) container).addView(list.get(position), 0);
			return list.get(position);

		}

	}

	/** PagerAdapter end **/
	
	
}
