/*
 * Hosts the five experience-sharing pages in its own pager and acts as the listener each page uses
 * to move between them. MyMethodAdapter builds it as the fourth top-level page. It then creates
 * its HackyViewPager with a local adapter that builds each page on first request and caches it.
 * When a page's button is clicked, the page calls onPagerSelected with a target index, and this
 * class sets the pager's current item to that index without animation.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import com.jalrevan.common.view.HackyViewPager;

public class ExperienceSharingSwitcher extends LinearLayout implements
		OnPagerSelectedListener {

		public ExperienceSharingSwitcher(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		public ExperienceSharingSwitcher(Context context) {
			super(context);
			initView(context);
		}

		private HackyViewPager viewPager;
		private MyMethodActivity myMethod;
		private ViewSwitcher viewSwitcher;
		private ExperienceSharingView experienceSharingView;
		private ExperienceSharingOtherViewA experienceSharingOtherViewA;
		
		private void initView(Context context) {
			viewPager = new HackyViewPager(context);
			// The cast requires the context to be a MyMethodActivity, because every page built
			// below takes that type in its constructor.
			this.myMethod = (MyMethodActivity) context;
			viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			viewPager.setLocked(true);
			viewPager.setAdapter(new PlansAdapter());
			this.addView(viewPager);
		}

		@Override
		public void onPagerSelected(int position) {
			// The child pages call this method. Passing false makes the pager jump straight to the
			// page without the scroll animation.
			viewPager.setCurrentItem(position, false);
		}

		/** PagerAdapter start **/

		private class PlansAdapter extends PagerAdapter {

			/**
			 * Index 0 is ExperienceSharingView, and indexes 1 to 4 are the other views A to D.
			 */
			private final static int SIZE = 5;
			/**
			 * Caches the created pages by position. Entries are never removed, so a page that is
			 * destroyed and later shown again comes back as the same view object.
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
				// Only detaches the view from the pager. The cached instance stays in list so it
				// can be reused.
				if (position <= list.size() - 1) {
					((ViewPager) container).removeView(list.get(position));
				}
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// A page is built only when position is past the end of the cache. Since list.add
				// appends, the cached index equals position only if pages are first created in
				// order. For example, with pages 0 and 1 cached, a request for 2 is appended at
				// index 2 and matches.
				if (position > list.size() - 1) {
					if (position == 0) {
						// 经验分享首页
						ExperienceSharingView experienceSharingView = new ExperienceSharingView(
								myMethod);
						experienceSharingView
								.setOnPagerSelectedListener(ExperienceSharingSwitcher.this);
						list.add(experienceSharingView);
					} else if (position == 1) {
						// 经验分享-A
						ExperienceSharingOtherViewA experienceSharingOtherViewA = new ExperienceSharingOtherViewA(
								myMethod);
						experienceSharingOtherViewA
								.setOnPagerSelectedListener(ExperienceSharingSwitcher.this);
						list.add(experienceSharingOtherViewA);
					} else if (position == 2) {
						// 经验分享-B
						ExperienceSharingOtherViewB experienceSharingOtherViewB = new ExperienceSharingOtherViewB(
								myMethod);
						experienceSharingOtherViewB
								.setOnPagerSelectedListener(ExperienceSharingSwitcher.this);
						list.add(experienceSharingOtherViewB);
					}else if (position == 3) {
						// 经验分享-C
						ExperienceSharingOtherViewC experienceSharingOtherViewC = new ExperienceSharingOtherViewC(
								myMethod);
						experienceSharingOtherViewC
								.setOnPagerSelectedListener(ExperienceSharingSwitcher.this);
						list.add(experienceSharingOtherViewC);
					}else if (position == 4) {
						// 经验分享-D
						ExperienceSharingOtherViewD experienceSharingOtherViewD = new ExperienceSharingOtherViewD(
								myMethod);
						experienceSharingOtherViewD
								.setOnPagerSelectedListener(ExperienceSharingSwitcher.this);
						list.add(experienceSharingOtherViewD);
					} else {
						return null;
					}
				}
				((ViewPager) container).addView(list.get(position), 0);
				return list.get(position);
			}

		}

		/** PagerAdapter end **/

}
