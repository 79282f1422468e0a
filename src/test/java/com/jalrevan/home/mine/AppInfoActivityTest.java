/*
 * Logs in a fresh consumer, opens About from home's aboutTv, and walks the five-page guide with
 * each page's own arrows. Pages are found by how their tipsTv text starts, not by their position
 * in the pager.
 */
package com.jalrevan.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;

/** About: the five guide pages, turned with their arrows; back goes home. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

	/** The page whose text starts with the line. */
	private static View page(ViewPager pager, String firstLine) {
		// Expects every attached child to carry a tipsTv view.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.tipsTv);
			if (text.getText().toString().startsWith(firstLine)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + firstLine);
	}

	@Test
	public void turnsTheGuidePagesAndGoesHome() throws Exception {
		Accounts.login(0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.aboutTv).performClick();
		AppInfoActivity about = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		ViewPager pager = (ViewPager) about.findViewById(R.id.guideViewpager);
		assertEquals(5, pager.getAdapter().getCount());
		String[] firstLines = { "深入了解科学的", "随时随地，记录及回顾", "形象对比，更直观地", "体重管理顾问的", "各种体重管理资料" };
		// Four right-arrow clicks, starting on page 0, move the pager to item 4. The last page
		// hides its right arrow, and its left arrow returns the pager to item 3.
		for (int page = 0; page < 4; page++) {
			page(pager, firstLines[page]).findViewById(R.id.guideRightBt).performClick();
			assertEquals(page + 1, pager.getCurrentItem());
		}
		assertEquals(View.GONE, page(pager, firstLines[4]).findViewById(R.id.guideRightBt).getVisibility());
		page(pager, firstLines[4]).findViewById(R.id.guideLeftBt).performClick();
		assertEquals(3, pager.getCurrentItem());
		// Back both finishes About and starts HomeActivity.
		about.findViewById(R.id.tv_back).performClick();
		assertTrue(about.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
