/*
 * Shows a page-by-page image reader for the PDFTypeEnum given in the "type" intent extra: a
 * ViewPager of zoomable pages, a strip of numbered thumbnails and a title bar. GetImagesThread
 * decodes a three-page window around the current page into cache off the UI thread, then posts to
 * UIHandler, which calls refreshData and recycles the bitmaps that were dropped. A new thread
 * starts when paging settles, a thumbnail is clicked, the pager is built or the activity restarts.
 * The strip and title bar hide TAB_STADY_TIME ms after being shown, through runnbale on handler.
 * onCreate sets up the views and the image loader before the tabs, since TabItem uses imageLoader.
 */
package com.jalrevan.home.pdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.view.HackyViewPager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PDFReaderActivity extends FragmentActivity implements
		OnTabItemClickListener {

	/**
	 * Delay in ms, 3000, before the strip and title bar hide.
	 */
	private static final int TAB_STADY_TIME = 3000;
	private LinearLayout hlv;
	private SyncHorizontalScrollView hsv;
	/**
	 * Number of pages, taken from tenum.size(); it sizes the adapter and bounds the decode window.
	 */
	protected int count;
	private PDFPagerAdapter pagerAdapter;
	protected HackyViewPager vp;
	/**
	 * Page whose thumbnail is highlighted. It starts at 0, matching the grey that initTabData sets
	 * on the first tab.
	 */
	private int lastSelected;
	/**
	 * Decoded page bitmaps keyed by page index; GetImagesThread writes it off the UI thread, holding
	 * its lock as onStop does, and refreshData reads it on the UI thread.
	 */
	protected HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
	/**
	 * Page on screen; it is restored from the "cs" key and used as the center of each decode
	 * window.
	 */
	private int currentSelected;
	private Handler handler;
	private Runnable runnbale = new Runnable() {

		@Override
		public void run() {
			hideTag();
		}
	};
	private PDFTypeEnum tenum;
	private RelativeLayout titleBar;
	private TextView titleView;
	int preIndex;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/**
	 * Created along with the activity on the UI thread, so its messages are handled there and it
	 * may touch views.
	 */
	Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by GetImagesThread once decoding is done, so the views are updated on the UI
			// thread; the bitmaps it dropped are recycled once no view shows them.
			case 1:
				pagerAdapter.refreshData(currentSelected);
				for (Object bmp : (ArrayList<?>) msg.obj) {
					((Bitmap) bmp).recycle();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_reader);
		// On re-creation the saved page is restored; otherwise currentSelected stays 0.
		if (savedInstanceState != null) {
			this.currentSelected = savedInstanceState.getInt("cs", 0);
		}
		this.tenum = (PDFTypeEnum) getIntent().getSerializableExtra("type");
		count = tenum.size();
		this.initView();
		initImageLoadTool();
		initTabData(count);
		initPagerData();
		// Starting the timer here means the strip shows for TAB_STADY_TIME ms when the screen
		// opens.
		handler = new Handler();
		handler.postDelayed(runnbale, TAB_STADY_TIME);
	}

	/**
	 * removeRunnable and addRunnable are called together by SyncHorizontalScrollView to restart
	 * the hide timer.
	 */
	protected void removeRunnable() {
		handler.removeCallbacks(runnbale);
	}

	protected void addRunnable() {
		handler.postDelayed(runnbale, TAB_STADY_TIME);
	}

	protected void showTab() {
		hsv.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.VISIBLE);
		handler.postDelayed(runnbale, TAB_STADY_TIME);
	}

	/**
	 * Also cancels any pending hide, since the bars are already gone.
	 */
	protected void hideTag() {
		hsv.setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		handler.removeCallbacks(runnbale);
	}

	/**
	 * Each bar is toggled by its own visibility, but the timer follows the title bar: a hide is
	 * scheduled when it becomes visible and cancelled when it hides.
	 */
	protected void toggleTab() {
		if (hsv.isShown())
			hsv.setVisibility(View.GONE);
		else {
			hsv.setVisibility(View.VISIBLE);
		}
		boolean isShowTab = true;
		if (titleBar.isShown()) {
			titleBar.setVisibility(View.GONE);
			isShowTab = false;
		} else {
			isShowTab = true;
			titleBar.setVisibility(View.VISIBLE);
		}
		if (isShowTab)
			handler.postDelayed(runnbale, TAB_STADY_TIME);
		else {
			handler.removeCallbacks(runnbale);
		}
	}

	public void initView() {

		hsv = (SyncHorizontalScrollView) findViewById(R.id.pdf_hsv);
		hlv = (LinearLayout) findViewById(R.id.pdf_hlv);
		titleBar = (RelativeLayout) findViewById(R.id.pdf_title_bar);
		titleView = (TextView) findViewById(R.id.pdf_title_view);
		titleView.setText(tenum.getTitle());
		vp = (HackyViewPager) findViewById(R.id.pdf_viewpager);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int index) {
					// State 0 is SCROLL_STATE_IDLE. Decoding waits until the pager settles, so a
					// fling across several pages starts one thread for the final page.
					if (index == 0) {
						new GetImagesThread(currentSelected).start();
						return;
					}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int position) {
				currentSelected = position;
				hlv.getChildAt(position).setBackgroundColor(Color.GRAY);
				// Scrolls the strip by one thumbnail width toward the new page, leftward when
				// moving back, so the highlighted thumbnail stays near view.
				if (lastSelected > currentSelected) {
					hsv.smoothScrollBy(
							-hlv.getChildAt(position).getWidth(), 0);
				} else {
					hsv.smoothScrollBy(hlv.getChildAt(position).getWidth(), 0);
				}
				if (lastSelected >= 0) {
					hlv.getChildAt(lastSelected).setBackgroundColor(
							Color.TRANSPARENT);
				}
				lastSelected = currentSelected;
			}
		});
	}

	/**
	 * Configures the global ImageLoader singleton. Disc copies are capped at 256x256 JPEG, memory
	 * caching is off for displays, bitmaps decode as RGB_565 and are scaled exactly to the view,
	 * and the newest requests load first.
	 */
	public void initImageLoadTool() {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheExtraOptions(256, 256, Bitmap.CompressFormat.JPEG, 1,
						null).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false).build();
	}

	/**
	 * Adds one TabItem per page, each loading its thumbnail from getUri and reporting clicks to
	 * this activity; tab 0 starts grey.
	 */
	public void initTabData(int count) {
		for (int i = 0; i < count; i++) {
			TabItem item = new TabItem(this);
			item.setImage(getUri(i));
			item.setIndex(i);
			item.setOnTabItemClickListener(this);
			hlv.addView(item);
			if (i == 0) {
				item.setBackgroundColor(Color.GRAY);
			}
		}
	}

	/**
	 * The adapter is set before the thread starts, so the thread's message finds pagerAdapter
	 * ready when refreshData is called.
	 */
	public void initPagerData() {
		pagerAdapter = new PDFPagerAdapter(this);
		vp.setAdapter(pagerAdapter);
		new GetImagesThread(currentSelected).start();
	}

	public String getUri(int index) {
		String uri = "assets://";
		return uri + tenum.getAssetsPath() + "/img" + index + ".jpg";
	}
	
	/**
	 * Same file as getUri, but as a plain assets path for ImageUtil: index 2 gives p/img2.jpg.
	 */
	public String getAssetsPath(int index) {
		String path = tenum.getAssetsPath() + "/" + "img" + index + ".jpg";
		return path;
	}

	/**
	 * Keeps decoded bitmaps only for pages center-1 through center+1: bitmaps outside that range
	 * are dropped and, once refreshData has taken them out of their views, recycled on the UI
	 * thread; missing pages inside it are decoded.
	 */
	class GetImagesThread extends Thread {
		private int center;

		public GetImagesThread(int center) {
			this.center = center;
		}

		@Override
		public void run() {
			super.run();

			// Keep only the pages around center decoded; recycle the rest
			ArrayList<Integer> needClears = new ArrayList<Integer>();
			ArrayList<Bitmap> needRecycles = new ArrayList<Bitmap>();
			// One thread at a time, and not while onStop clears the cache
			synchronized (cache) {
				Iterator<?> iter = cache.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					// The key's string form is parsed back to an int index.
					int index = Integer.parseInt(entry.getKey().toString());
					// With center 4, entries 3, 4 and 5 are kept.
					if (index >= center - PDFPagerAdapter.CENTER_OFFSET && index <= center + PDFPagerAdapter.CENTER_OFFSET) {
						continue;
					} else {
						Bitmap bmp = (Bitmap) entry.getValue();
						if (bmp != null && !bmp.isRecycled()) {
							needRecycles.add(bmp);
						}
						needClears.add(index);
					}
				}
				int size = needClears.size();
				for (int i = 0; i < size; i++) {
					cache.remove(needClears.get(i));
				}
				System.gc();
				for (int i = 0; i < PDFPagerAdapter.MAX_INMEMORY_IMAGES; i++) {
					// num runs from center-1 to center+1. At center 0 it starts at -1, which the
					// bounds check skips, so only pages 0 and 1 are decoded.
					int num = center - PDFPagerAdapter.CENTER_OFFSET + i;
					if ( num >= 0 && num < count) {
						String uri = getAssetsPath(num);
						if (num >= 0 && num < count
								&& !cache.containsKey(num) ){
							Bitmap bmp = ImageUtil.getBitmapFromAssets(uri,PDFReaderActivity.this);
							cache.put(num, bmp);
						}
					}
				}
			}
			// The message is sent even when nothing changed, so the views refresh on every run;
			// needRecycles travels as msg.obj.
			UIHandler.obtainMessage(1, needRecycles).sendToTarget();
		}
	}

	/**
	 * Restarts the hide timer and decodes around the clicked page. The pager moves there only when
	 * the thread's message arrives and refreshData calls setCurrentItem.
	 */
	@Override
	public void onTabItemClickListener(int index) {
		currentSelected = index;
		handler.removeCallbacks(runnbale);
		handler.postDelayed(runnbale, TAB_STADY_TIME);
		new GetImagesThread(index).start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every cached bitmap is recycled and dropped, and the pages let go of them; onRestart
		// decodes the pages around the current one again.
		synchronized (cache) {
			Iterator<?> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Bitmap bmp = (Bitmap) entry.getValue();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			cache.clear();
		}
		pagerAdapter.refreshData(currentSelected);
		// The loader's thumbnail caches are emptied as well, so the thumbnails reload from the
		// assets afterwards.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		new GetImagesThread(currentSelected).start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cs", currentSelected);
	}
}
