/*
 * Shows a paged grid of expression thumbnails with a page indicator, and opens a bottom share
 * dialog when any thumbnail is tapped. initViews builds one two-column GridView per entry of
 * mThumbIds into map, sets the content view and creates the PageControl. onCreate then finds the
 * ViewPager, which exists only once that content view is set, and gives it the map through
 * MyViewPagerAdapter. MyListener keeps the indicator on the selected page, and onClick handles the
 * dialog's buttons.
 */
package com.jalrevan.home.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.home.download.dynamicExpressionadapter.MyViewPagerAdapter;
import com.jalrevan.home.download.dynamicExpressionadapter.PageControl;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DynamicExpressionActivity extends BaseActivity {
	private ViewPager viewPager;
	private PageControl pageControl;
	/**
	 * Maps page index to grid, with keys 0 to n-1 in build order, read by the pager adapter.
	 */
	private Map<Integer, GridView> map;
	private MyViewPagerAdapter adapter;
	Display display;
	
	Dialog dialog;
	RelativeLayout dyEDialogRL;
	RelativeLayout dyEBgRL1;
	ImageView dynamicCancel;
	Button dynamicBtn1;
	Button dynamicBtn2;
	Button dynamicBtn3;
	LayoutInflater dyELayoutInflater;
	GridView deGridView;
	/**
	 * Cell size in pixels: half the display width, so two columns fill the width with square
	 * cells.
	 */
	int myScreenWidth;
	int myScreenHeight;

	// 存储（发送）图片的id
	private int[] mThumbIds = { R.drawable.bg_download_box4,
			R.drawable.bg_download_box4, R.drawable.bg_download_box4,
			R.drawable.bg_download_box4, R.drawable.bg_download_box4,
			R.drawable.bg_download_box4 };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dyELayoutInflater = getLayoutInflater();
		ViewGroup dyEViewGroup = (ViewGroup) dyELayoutInflater.inflate(
				R.layout.activity_download_dynamicexpression, null);
		// Must come first, because it sets the content view that findViewById below searches.
		initViews();
		viewPager = (ViewPager) findViewById(R.id.dynamicExpression_myviewpager);
		adapter = new MyViewPagerAdapter(this, map);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyListener());

	}

	public void initViews() {
		display = getWindowManager().getDefaultDisplay();
		// For example, a 1080 px wide display gives 540 x 540 cells.
		myScreenWidth = display.getWidth() / 2;
		myScreenHeight = myScreenWidth;
		
		map = new HashMap<Integer, GridView>();
		// Six entries give six pages, and each grid lists all six thumbnails.
		for (int i = 0; i < mThumbIds.length; i++) {
			final GridView appPage = new GridView(this);
			appPage.setAdapter(new ImageAdapter(this));
			appPage.setNumColumns(2);
			appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					dyEDialogshow();
				}
			});
			map.put(i, appPage);
		}
		ViewGroup dyEViewGroup2 = (ViewGroup) dyELayoutInflater.inflate(
				R.layout.activity_download_dynamicexpression, null);
		LinearLayout dyEViewLinleyout = (LinearLayout) dyEViewGroup2
				.findViewById(R.id.dynamicExpression_viewGroup_LL);
		// The page indicator is made with one page per grid.
		pageControl = new PageControl(this, dyEViewLinleyout, map.size());
		setContentView(dyEViewGroup2);
		setTitleBarBackground(BaseActivity.Style.yellow);
	}

	/**
	 * Builds a new dialog on each call. A full-screen transparent layer holds a bottom panel two
	 * thirds of the display height (1920 px gives 1280 px), with the inflated content centred
	 * horizontally between 50 px margins. The buttons are looked up after the dialog is shown and
	 * routed to onClick.
	 */
	public void dyEDialogshow() {
		View view = View.inflate(this,
				R.layout.activity_download_dynamicexpression_dialog, null);
		
		dyEDialogRL = new RelativeLayout(this);
		dyEDialogRL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		dyEDialogRL.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		
		dyEBgRL1 = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlLp1 = 
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(display.getHeight()/1.5));
		rlLp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dyEBgRL1.setLayoutParams(rlLp1); 
		dyEBgRL1.setBackgroundResource(R.drawable.bg_dialog);
		RelativeLayout dyEDialogLL1 = new RelativeLayout(this);
		RelativeLayout.LayoutParams lllp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		lllp1.setMargins(50, 0, 50, 0);
		lllp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dyEDialogLL1.setLayoutParams(lllp1);
		dyEDialogLL1.addView(view);
		
		dyEBgRL1.addView(dyEDialogLL1);
		dyEDialogRL.addView(dyEBgRL1);
		// dialog is replaced on every call, so the cancel button dismisses the most recent one.
		dialog = DialogUtil.showBottomDialog(this,dyEDialogRL);
		
		dynamicCancel = (ImageView)dyEDialogRL.findViewById(R.id.dynamic_dialog_withdraw);
		dynamicBtn1 = (Button)dyEDialogRL.findViewById(R.id.dynamic_dialog_button1);
		dynamicBtn2 = (Button)dyEDialogRL.findViewById(R.id.dynamic_dialog_button2);
		dynamicBtn3 = (Button)dyEDialogRL.findViewById(R.id.dynamic_dialog_button3);
		
		
		dynamicCancel.setOnClickListener(this);
		dynamicBtn1.setOnClickListener(this);
		dynamicBtn2.setOnClickListener(this);
		dynamicBtn3.setOnClickListener(this);
		
	}
	
	/**
	 * The base class handles the click first. Cancel closes the dialog, and each of the other
	 * three dialog buttons shows a toast.
	 */
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dynamic_dialog_withdraw:
			dialog.dismiss();
			break;
		case R.id.dynamic_dialog_button1:
			Toast.makeText(this, "分享至微信", Toast.LENGTH_LONG).show();
			break;
		case R.id.dynamic_dialog_button2:
			Toast.makeText(this, "发送到邮箱", Toast.LENGTH_LONG).show();
			break;
		case R.id.dynamic_dialog_button3:
			Toast.makeText(this, "保存至手机", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	// 仿写adpter
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return mThumbIds[position];
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled view is reused as it is; only a new ImageView gets the square cell size.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						myScreenWidth,myScreenHeight));
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		}
	}

	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the indicator in step with the page the user lands on.
			pageControl.selectPage(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
