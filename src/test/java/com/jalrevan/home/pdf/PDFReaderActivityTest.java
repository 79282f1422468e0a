/*
 * Opens the page reader from the download centre and from the sport screen, and checks that pages
 * load as the pager moves by swipe, by tab and after the reader goes to the background.
 * waitForPage polls, advancing the main looper, until the pager is on the page, the visible page
 * shows a live bitmap and the reader's cache holds exactly that page and its neighbours. The
 * second test also checks that a page's bitmap is recycled only after the views stop showing it.
 */
package com.jalrevan.home.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.download.MyDownLoadActivity;
import com.jalrevan.home.sport.MySportActivity;
import com.jalrevan.server.Backend;

import uk.co.senab.photoview.PhotoView;

/** The page reader: the guide from the download centre, the exercise book from sport. */
@RunWith(RobolectricTestRunner.class)
public class PDFReaderActivityTest {

	/**
	 * Presses a home button and gives the intent it started, for building the target screen.
	 */
	private static Intent fromHome(int button) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(button);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Waits until the shown page holds the decoded page index, and gives its bitmap. */
	private static Bitmap waitForPage(PDFReaderActivity reader, int index) {
		ViewPager vp = reader.vp;
		Backend.idleUntil(() -> {
			// Each poll advances the main looper by 300 ms, so delayed page work and pager
			// scrolling can run.
			ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
			vp.computeScroll(); // as a drawn frame does
			// The wait ends only when the pager is on the index, the visible page has a live
			// bitmap and the cache keys are exactly the pages around it.
			return vp.getCurrentItem() == index && shown(vp) != null && reader.cache.keySet().equals(window(index, reader.count));
		});
		return shown(vp);
	}

	private static HashSet<Integer> window(int index, int count) {
		HashSet<Integer> set = new HashSet<Integer>();
		// The pages around index are one each side, clipped to 0..count-1: index 0 of 60 gives
		// {0,1}, index 10 gives {9,10,11}, and index 4 of 5 gives {3,4}.
		for (int i = Math.max(0, index - 1); i <= Math.min(count - 1, index + 1); i++) {
			set.add(i);
		}
		return set;
	}

	/** The bitmap of the page the pager shows, or null. */
	private static Bitmap shown(ViewPager vp) {
		for (int i = 0; i < vp.getChildCount(); i++) {
			View page = vp.getChildAt(i);
			// The visible page is the child whose left edge equals the pager's scroll offset.
			if (page.getLeft() == vp.getScrollX() && ((PhotoView) page).getDrawable() instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) ((PhotoView) page).getDrawable()).getBitmap();
				// A recycled bitmap counts as no page, so the wait goes on.
				return bmp == null || bmp.isRecycled() ? null : bmp;
			}
		}
		return null;
	}

	@Test
	public void guideFromDownloadPageByPageByTabAndAgainAfterLeaving() {
		MyDownLoadActivity download = Robolectric.buildActivity(MyDownLoadActivity.class, fromHome(4)).setup().get();
		View guideButton = ((Gallery) download.findViewById(R.id.grllery1)).getSelectedView()
				.findViewById(R.id.mydownload_page_title_btn);
		guideButton.performClick();
		ActivityController<PDFReaderActivity> controller = Robolectric.buildActivity(PDFReaderActivity.class,
				shadowOf(download).getNextStartedActivity()).setup();
		PDFReaderActivity reader = controller.get();
		assertEquals("乐纤体重管理指南", ((TextView) reader.findViewById(R.id.pdf_title_view)).getText().toString());
		ViewGroup tabs = (ViewGroup) reader.findViewById(R.id.pdf_hlv);
		// There are 60 tabs, labelled from 1, so the last reads 60.
		assertEquals(60, tabs.getChildCount());
		assertEquals("60", ((TextView) tabs.getChildAt(59).findViewById(R.id.tab_item_number)).getText().toString());
		assertNotNull(waitForPage(reader, 0));

		reader.vp.setCurrentItem(1);
		assertNotNull(waitForPage(reader, 1));

		// Tapping a tab moves the pager to that page.
		tabs.getChildAt(10).findViewById(R.id.tab_item_iv).performClick();
		assertNotNull(waitForPage(reader, 10));

		// to the background and back
		controller.pause().stop();
		controller.restart().start().resume();
		// After a stop and restart, page 10 must be shown again with a live bitmap.
		assertNotNull(waitForPage(reader, 10));

		// back to the download centre and the guide again
		reader.onBackPressed();
		// The old reader is destroyed before reopening, so a fresh reader must load page 0 on its
		// own.
		controller.pause().stop().destroy();
		guideButton.performClick();
		reader = Robolectric.buildActivity(PDFReaderActivity.class, shadowOf(download).getNextStartedActivity()).setup().get();
		assertNotNull(waitForPage(reader, 0));
	}

	@Test
	public void exerciseBookFromSport() {
		MySportActivity sport = Robolectric.buildActivity(MySportActivity.class, fromHome(3)).setup().get();
		((ViewPager) sport.findViewById(R.id.sportViewpager)).setCurrentItem(2);
		sport.findViewById(R.id.welcomeTv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.demonstration2_download_btn).performClick();
		Intent book = shadowOf(sport).getNextStartedActivity();
		PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, book).setup().get();
		assertEquals("八段锦", ((TextView) reader.findViewById(R.id.pdf_title_view)).getText().toString());
		assertEquals(5, ((ViewGroup) reader.findViewById(R.id.pdf_hlv)).getChildCount());
		assertNotNull(waitForPage(reader, 0));
		((ViewGroup) reader.findViewById(R.id.pdf_hlv)).getChildAt(4).findViewById(R.id.tab_item_iv).performClick();
		Bitmap last = waitForPage(reader, 4);
		assertNotNull(last);
		// the window moves back to the first page while the last is shown: its bitmap is recycled
		// only once its view has let go of it
		reader.new GetImagesThread(0).run();
		// run was called on the test thread rather than as a new thread, so the reload is done
		// while the main looper has not run since.
		assertFalse(last.isRecycled());
		ShadowLooper.idleMainLooper();
		// Once idled, the views take the new pages, and the old bitmap is recycled.
		assertTrue(last.isRecycled());
	}
}
