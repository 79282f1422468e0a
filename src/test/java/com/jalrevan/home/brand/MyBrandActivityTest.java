/*
 * Opens the brand screen the way home does, by calling its click handler for button 1 and building
 * the started intent. It then checks three things: scrolling the idea page hides and shows the
 * bottom bar, the tab buttons jump the pager to their page, and prev and next flip the product
 * switcher.
 */
package com.jalrevan.home.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;

/** The brand pages from home: three tabs, the two product pages, and the bottom bar on scroll. */
@RunWith(RobolectricTestRunner.class)
public class MyBrandActivityTest {

	/**
	 * One short drag of dy px from y = 300. A negative dy moves the finger up, which the test
	 * expects to hide the bar; a positive dy brings the bar back.
	 */
	private static void swipe(View scroll, float dy) {
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	@Test
	public void tabsProductPagesAndBottomBar() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Calls the same handler a canvas tap reaches, skipping hit-testing.
		home.onHomeBtnsClickListener(1);
		MyBrandActivity brand = Robolectric.buildActivity(MyBrandActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		ViewPager pager = (ViewPager) brand.findViewById(R.id.viewPager);
		View bar = brand.findViewById(R.id.switchActionBar);

		swipe(brand.findViewById(R.id.brand_idea_scrollview), -200);
		assertEquals(View.GONE, bar.getVisibility());
		swipe(brand.findViewById(R.id.brand_idea_scrollview), 200);
		assertEquals(View.VISIBLE, bar.getVisibility());

		brand.findViewById(R.id.button_02).performClick();
		assertEquals(1, pager.getCurrentItem());
		brand.findViewById(R.id.button_03).performClick();
		assertEquals(2, pager.getCurrentItem());
		ViewSwitcher products = (ViewSwitcher) brand.findViewById(R.id.proSwitcher);
		// The switcher is flipped while the third tab is selected.
		brand.findViewById(R.id.pinpai_product_calendar_next).performClick();
		assertEquals(1, products.getDisplayedChild());
		brand.findViewById(R.id.pinpai_product_calendar_prev).performClick();
		assertEquals(0, products.getDisplayedChild());
		// Jumping from page 2 straight to 0 shows that the buttons set the page directly.
		brand.findViewById(R.id.button_01).performClick();
		assertEquals(0, pager.getCurrentItem());
	}
}
