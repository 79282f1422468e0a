/*
 * Backs the reader's ViewPager with one PhotoView per page, using the page count of the host
 * PDFReaderActivity. instantiateItem fills an array slot and attaches it, and destroyItem detaches
 * it. refreshData copies whatever the activity's bitmap cache holds into every slot and then
 * selects a page. Pages missing from the cache get a null bitmap, so only the decoded window
 * around the current page shows an image. A tap on any page toggles the activity's tab strip and
 * title bar.
 */
package com.jalrevan.home.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PDFPagerAdapter extends PagerAdapter {

	private PDFReaderActivity mContext;
	/**
	 * Pages kept on each side of the center page. With 1, the window is center-1 to center+1,
	 * which matches MAX_INMEMORY_IMAGES of 3.
	 */
	public static final int CENTER_OFFSET = 1;
	public static final int MAX_INMEMORY_IMAGES = 3;
	private PhotoView[] list;

	public PDFPagerAdapter(Context context) {
		this.mContext = (PDFReaderActivity) context;
		list = new PhotoView[mContext.count];
		for (int i = 0; i < mContext.count; i++) {
			PhotoView iv = new PhotoView(context);
			list[i] = iv;
		}
	}

	/**
	 * Lowest center whose whole window stays in range: 1, since center-1 must be at least 0.
	 */
	public int getMinCenterIndex() {
		return 0 + CENTER_OFFSET;
	}

	/**
	 * Highest such center. With 5 pages it is 5-1-1 = 3, whose window is pages 2 to 4.
	 */
	public int getMaxCenterIndex() {
		return mContext.count - 1 - CENTER_OFFSET;
	}

	/**
	 * Runs on the UI thread. The isRecycled check keeps a freed bitmap out of the views, and slots
	 * with no cached page are cleared.
	 */
	public void refreshData(int selected) {
		for (int i = 0; i < mContext.count; i++) {
			Bitmap bmp = mContext.cache.get(i);
			if (bmp != null && !bmp.isRecycled()) {
				list[i].setImageBitmap(mContext.cache.get(i));
			} else {
				list[i].setImageBitmap(null);
			}
		}
		mContext.vp.setCurrentItem(selected);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the PhotoView itself, as instantiateItem returns.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	/**
	 * ViewPager positions stay below getCount, so the modulo leaves position unchanged and the
	 * slot's current view is the one removed.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(list[position % list.length]);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A fresh PhotoView replaces the array slot each time; it shows the page at once when it is
		// already decoded, and refreshData afterwards sets bitmaps on the views that are attached.
		list[position % list.length] = new PhotoView(mContext);
		Bitmap bmp = mContext.cache.get(position);
		if (bmp != null && !bmp.isRecycled()) {
			list[position % list.length].setImageBitmap(bmp);
		}
		((ViewPager) container).addView(list[position % list.length], 0);

		list[position % list.length]
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						mContext.toggleTab();
					}
				});

		return list[position % list.length];
	}
}
