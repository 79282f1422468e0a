/*
 * Screen for browsing plan photos by month in a cover flow and dragging them into a strip of slots
 * to share. updatePhotos reloads tarPhotos from the plan start up to a yyyyMMdd date and rebinds
 * both adapters; the month buttons step the month and call it again. Dragging a cover out of the
 * flow loads it into the DragImageView once, moves it with each event, and on release writes its
 * path and the displayed date into the strip slot under the finger. A gallery pick replaces the
 * selected cover's local path and saves it through PhotoDao.
 */
package com.jalrevan.home.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.view.fancycoverflow.FancyCoverFlow;
import com.jalrevan.common.view.hlistview.library.widget.AbsHListView;
import com.jalrevan.common.view.hlistview.library.widget.HListView;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.Photo;
import com.jalrevan.db.dao.PhotoDao;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoActivity extends BaseActivity implements FancyCoverFlow.OnFancyCoverFlowTouchListener {

	public static final String TAG = "MyPhotoActivity";

	// 相机的拍摄
	private static final int CODE_TAKE_PHOTO = 0x01;
	// 从相签中选择
	private static final int CODE_CHOOSE_PHOTO = 0x02;
	// 日历选择
	private static final int CODE_SELECT_DATE = 0x03;

	private TextView dateTv;
	private TextView currentDayView;

	public ArrayList<Photo> tarPhotos = new ArrayList<Photo>();
	/**
	 * The same list the strip adapter fills with ten blank slots; addToSelected writes into its
	 * entries and it is passed to PhotoShareActivity.
	 */
	public ArrayList<SelectedPhoto> selectedPhotos = new ArrayList<SelectedPhoto>();

	private FancyCoverFlow fancyCoverFlow;
	private MyFancyCoverFlowAdapter fancyCoverFlowAdapter;

	private int currentDisplayYear;
	private int currentDisplayMonth;
	private int currentDisplayDay;

	private DragImageView div;
	private HListView hListView;
	private MyHListViewAdapter hListViewAdapter;
	
	private File photoFile;
	/**
	 * Count of strip items on screen, updated on scroll; findItemIndex tests only that many slots.
	 */
	private int HLvisibleItemCount;
	/**
	 * Set on the first out-of-flow move of a drag and reset on release, so the bitmap is decoded
	 * once per drag.
	 */
	private boolean isLoadImage = false;
	/**
	 * Offset added to touch y: the flow's height minus the R.dimen.xh_10 shadow; 0 means not
	 * measured yet.
	 */
	private int fcfW = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_myphoto);
		initView();
		updateHListView();
		
		String currentDisplayDate = DateUtil.getCurrentDate();
		setCurrentDate(currentDisplayDate);
		updatePhotos(currentDisplayDate);
	}

	private void updatePhotos(String yyyyMMdd) {
		// Loads the photos from the plan start up to the given yyyyMMdd date, then rebinds both
		// views. A user without a plan has no start date and no photos.
		BasePlan plan = myApplication.getBasePlan();
		tarPhotos = plan == null ? new ArrayList<Photo>() : (ArrayList<Photo>) PhotoDao.getInstance()
				.quertListBetween2Date(Cookies.getUid(), plan.getStartTime(), yyyyMMdd);
		updateFancyCoverFlow();
		updateHListView();
	}

	SelectedPhotoComparator selectedPhotoComparator;

	/**
	 * 根据yyyyMMdd(20140711)设置当前日期<br/>
	 * 
	 * @param yyyyMMdd
	 * @return void
	 */
	private void setCurrentDate(String yyyyMMdd) {
		try {
			// Example: 20140711 gives year 2014, month 7, day 11.
			currentDisplayYear = Integer.parseInt(yyyyMMdd.substring(0, 4));
			currentDisplayMonth = Integer.parseInt(yyyyMMdd.substring(4, 6));
			currentDisplayDay = Integer.parseInt(yyyyMMdd.substring(6, 8));
			setYearAndMonth();
			setDay();
		} catch (Exception e) {
			// Any parse or substring failure falls back to today's date.
			setCurrentDate(DateUtil.getCurrentDate());
		}
	}

	private void setYearAndMonth() {
		dateTv.setText(new StringBuilder().append(currentDisplayYear).append("年").append(currentDisplayMonth)
				.append("月").toString());
	}

	private void setDay() {
		currentDayView.setText(new StringBuilder().append(currentDisplayDay).append("日").toString());
	}

	/**
	 * Rebuilds yyyyMMdd with zero padding, the inverse of setCurrentDate; 2014, 7, 11 gives
	 * 20140711.
	 */
	private String getCurrentDisplayDate() {
		return new StringBuilder().append(String.format("%04d", currentDisplayYear))
				.append(String.format("%02d", currentDisplayMonth)).append(String.format("%02d", currentDisplayDay))
				.toString();
	}

	// 初始化
	private void initView() {
		initSlidingMenu();
		setTitleBarBackground(Style.violet);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);

		dateTv = (TextView) findViewById(R.id.timeTv);
		currentDayView = (TextView) findViewById(R.id.currentDayView);

		div = (DragImageView) findViewById(R.id.drawImageView);
		hListView = (HListView) findViewById(R.id.hListView);
		hListView.setOnScrollListener(new AbsHListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				HLvisibleItemCount = visibleItemCount;
			}
		});
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		fancyCoverFlow.setOnFancyCoverFlowTouchListener(this);
		fancyCoverFlow.setReflectionEnabled(true);
		fancyCoverFlow.setReflectionRatio(0.2f);
		fancyCoverFlow.setReflectionGap(0);
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a cover moves the shown date to that photo's date, parsed as yyyyMMdd.
				setCurrentDate(tarPhotos.get(position).getCurrentTime());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		setOnClickListener(R.id.chooseIv, R.id.submitTv, R.id.timeLayout, R.id.btnDateRight, R.id.btnDateLeft);
	}

	private void updateFancyCoverFlow() {
		if (fancyCoverFlowAdapter == null) {
			fancyCoverFlowAdapter = new MyFancyCoverFlowAdapter(this);
			fancyCoverFlow.setAdapter(fancyCoverFlowAdapter);
		}
		fancyCoverFlowAdapter.refreshData(tarPhotos);
	}

	private void updateHListView() {
		if (hListViewAdapter == null) {
			hListViewAdapter = new MyHListViewAdapter(this, selectedPhotos);
			hListView.setAdapter(hListViewAdapter);
		} else {
			hListViewAdapter.notifyDataSetChanged();
		}
	}

	public void updateAll() {
		updateFancyCoverFlow();
		updateHListView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnDateLeft:
			// Example: from January 2015 this steps to December 2014. The day is kept, so the
			// reload ends on that day of the new month.
			currentDisplayMonth--;
			if (currentDisplayMonth == 0) {
				currentDisplayYear--;
				currentDisplayMonth = 12;
			}
			setYearAndMonth();
			updatePhotos(getCurrentDisplayDate());
			break;
		case R.id.btnDateRight:
			currentDisplayMonth++;
			if (currentDisplayMonth == 13) {
				currentDisplayYear++;
				currentDisplayMonth = 1;
			}
			setYearAndMonth();
			updatePhotos(getCurrentDisplayDate());
			break;
		case R.id.chooseIv:
			String[] items = { "", "从相册中选择", "取消" };
			DialogUtil.showMenuDialog(MyPhotoActivity.this, Style.violet, "请选择方式", items,
					new DialogUtil.OnMenuClickListener() {
						@Override
						public boolean onThirdClick() {
							return false;
						}

						@Override
						public boolean onSecondClick() {
							// The result returns to onActivityResult under CODE_CHOOSE_PHOTO.
							photoFile = PhotoUtil.choosePhotoIntent(MyPhotoActivity.this, CODE_CHOOSE_PHOTO);
							return false;
						}

						@Override
						public boolean onFirstClick() {
							return false;
						}

						@Override
						public boolean onCancelClick() {
							return false;
						}
					});
			break;
		case R.id.submitTv:
			Intent intent = new Intent(this, PhotoShareActivity.class);
			intent.putExtra("selectedPhotos", selectedPhotos);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_CHOOSE_PHOTO:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					PhotoUtil.fixPhoto(this, data.getData(), new PhotoUtil.PhotoFixCallbackListener() {
						@Override
						public void onFixed(String filePath) {
							if (tarPhotos.size() > 0) {
								// Item ids equal positions, so this is the cover currently
								// selected; the fixed file path replaces its local path.
								Photo p = tarPhotos.get((int) fancyCoverFlow.getSelectedItemId());
								p.setLocalPath(filePath);
								replaceDBPhoto(p);
							}
						}
					});
				}
			}
			break;
		case CODE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// Reads the file recorded in photoFile instead of the returned intent.
				PhotoUtil.fixPhoto(this, photoFile.getAbsolutePath(), new PhotoUtil.PhotoFixCallbackListener() {
					@Override
					public void onFixed(String filePath) {
						if (tarPhotos.size() > 0) {
							Photo p = tarPhotos.get((int) fancyCoverFlow.getSelectedItemId());
							p.setLocalPath(filePath);
							replaceDBPhoto(p);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	protected void replaceDBPhoto(Photo p) {
		// Redraws the covers from the updated in-memory Photo, then writes it to the database by
		// its id.
		updateFancyCoverFlow();
		PhotoDao.getInstance().update(p, p.getId());
	}

	private void addToSelected(int x, int y, String url) {
		if (TextUtils.isEmpty(url))
			return;
		// 判断是否拖到列表的纵向范围内
		int vpos = getViewYPos(hListView);
		int vheight = hListView.getHeight();
		// The drop counts only if its screen y lies strictly inside the strip's vertical span.
		if (y > vpos && y < vpos + vheight) {
			int num = findItemIndex(x, y, HLvisibleItemCount);
			if (num >= 0) {
				int first = hListView.getFirstVisiblePosition();
				// findItemIndex gives an index among visible items, so the first visible position
				// is added to reach the list index.
				int position = num + first;
				selectedPhotos.get(position).setUrl(url);
				// The slot time is the displayed date as an int, e.g. 20140711.
				selectedPhotos.get(position).setTime(Integer.valueOf(getCurrentDisplayDate()));

				updateHListView();
			}
		}
	}

	private int findItemIndex(int x, int y, int count) {
		int pos = -1;
		for (int i = 0; i < count; i++) {
			// Items are taken as equal width, laid out from the first visible item's x offset.
			// With width 100 and offset -30, item 1 spans 70 to 170. A shared edge matches two
			// items, and the later index wins because the loop keeps the last match.
			int start = (hListViewAdapter.getItemWidth() * i + hListView.getFirstVisibleItemRunX());
			int end = start + hListViewAdapter.getItemWidth();
			if (x >= start && x <= end) {
				pos = i;
			}
		}
		return pos;
	}

	// 获取在屏幕中的y轴坐标
	public int getViewYPos(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc); // 获得在整个屏幕中的坐标
		return loc[1];
	}

	@Override
	public void OnOutOfFCFMove(MotionEvent event) {
		if (tarPhotos.size() > 0) {
			// Measured on the first touch callback and reused after that.
			if(fcfW == 0){
			//减去阴影的高
			fcfW = fancyCoverFlow.getHeight() - (int)getResources().getDimension(R.dimen.xh_10);
			}
			if (!isLoadImage) {
				// The selected position picks the cover being dragged; its file is decoded at
				// 100x140 dp.
				String url = tarPhotos.get((int) fancyCoverFlow.getSelectedItemPosition()).getLocalPath();
				div.setImageBitmap(url, ViewUtil.dip2px(MyPhotoActivity.this, 100.0F), ViewUtil.dip2px(
						MyPhotoActivity.this, 140.0F));
				isLoadImage = true;
			}
			// Centres the image on the finger, shifted down by fcfW.
			div.draw(event.getX(), event.getY() + fcfW);
		}
	}

	@Override
	public void onTouchEventUp(MotionEvent event) {
		if (tarPhotos.size() > 0) {
			if(fcfW == 0){
				//减去阴影的高
			fcfW = fancyCoverFlow.getHeight() - (int)getResources().getDimension(R.dimen.xh_10);
			}
			// Uses the same fcfW shift as the drag, so the slot test uses the point where the
			// image was drawn.
			addToSelected((int) event.getX(), (int) event.getY() + fcfW, div.getURL());
			// Clearing the url and the flag makes the next drag load its cover afresh.
			div.clear();
			isLoadImage = false;
		}
	}
}
