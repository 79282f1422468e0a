/*
 * Edits one day's body record: it loads or creates the record for the user and the intent's date,
 * shows the weight on a dial and five measurements as labels, lets the user change each
 * measurement with a ruler dialog and attach a photo from camera or gallery, then uploads the
 * record. onCreate copies the record's five measurements into measureVelue, the dialogs edit that
 * array, and uploadBodyRecordToServer writes it back into bodyRecord. The upload's onFinish saves
 * the record locally whatever the outcome, with an uploaded flag of 1 or 0, and then closes the
 * screen.
 */
package com.jalrevan.home.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.hlistview.library.widget.AbsHListView;
import com.jalrevan.common.view.hlistview.library.widget.HListView;
import com.jalrevan.common.view.measure.MyCircleWeight;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Photo;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.PhotoDao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重、维度输入
 * 
 */
public class InputWeightActivity extends BaseActivity {

	/**
	 * Record being edited, from queryOrNew in onCreate; submit fills it from the dial,
	 * measureVelue, the check box and the photo before sending and saving it.
	 */
	private BodyRecord bodyRecord;
	private BaseUserInfo bui;
	/**
	 * Date string from the intent's "date" extra; it keys both the body record and the photo
	 * lookup.
	 */
	private String currentDate;

	/** 相机返回 */
	private static final int CODE_TAKE_PHOTO = 1;
	/** 相册返回 */
	private static final int CODE_CHOOSE_PHOTO = 2;

	/** 缩略图倍数,限定比例 */
	private static final int THUMB_PHOTO_MULTIPLE = 1;

	/** 缩略图宽度比例 */
	private static final int PHOTO_BASE_WIDTH = 150 * THUMB_PHOTO_MULTIPLE;
	/** 缩略图高度比例 */
	private static final int PHOTO_BASE_HEIGHT = 190 * THUMB_PHOTO_MULTIPLE;

	/** 原图倍数,限定比例 */
	private static final int ORIGINAL_PHOTO_MULTIPLE = 3;

	private ImageView photoIv;
	/**
	 * Path of the photo for this date, taken from the stored photo row or from a fixed camera or
	 * gallery file; when non-empty, submit saves and encodes that photo.
	 */
	private String currentPhotoPath;
	/**
	 * File handed back by PhotoUtil when the camera or gallery is launched; onSaveInstanceState
	 * keeps its path so a recreated activity can still read the camera result.
	 */
	private File photoFile;

	private MyCircleWeight myCircleWeight;

	/**
	 * Index 0 to 4 means the same item in measureTilte, measureUnit, measureTv and measureVelue:
	 * waist, hip, arm, thigh and body fat.
	 */
	private String[] measureTilte = { "腰围", "臀围", "臂围", "大腿围", "体脂" };
	private String[] measureUnit = { "cm", "cm", "cm", "cm", "%" };
	private TextView[] measureTv = new TextView[5];
	/**
	 * Working copy of the five measurements; only the ruler dialog's confirm button changes it,
	 * and submit copies it into bodyRecord.
	 */
	public float[] measureVelue = new float[5];

	private CheckBox checkBox;

	/**
	 * Stored photo row for this user and date, or null; decides whether submit adds a new row or
	 * updates this one.
	 */
	private Photo currentPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_input_weight);
		// Restores the pending photo file when the activity is recreated, for example while the
		// camera app was in front.
		if (savedInstanceState != null
				&& savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}

		bui = myApplication.getBaseUserInfo();
		currentDate = getIntent().getStringExtra("date");
		// queryOrNew returns the existing record for this uid and date or a new one, so the code
		// below reads it without a null check.
		bodyRecord = BodyRecordDao.getInstance().queryOrNew(bui.getUid(),
				currentDate);
		measureVelue[0] = bodyRecord.getCurrentWaist();// 腰围
		measureVelue[1] = bodyRecord.getCurrentAss();// 臀围
		measureVelue[2] = bodyRecord.getCurrentHand();// 臂围
		measureVelue[3] = bodyRecord.getCurrentLeg();// 大腿围
		measureVelue[4] = bodyRecord.getCurrentFat();// 体脂

		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	@Override
	public void onDestroy() {
		if (myCircleWeight != null) {
			myCircleWeight.clearBitmap();
		}
		super.onDestroy();
	}

	private void initView() {

		setTitleBarBackground(Style.green);

		photoIv = (ImageView) findViewById(R.id.photoIv);
		myCircleWeight = (MyCircleWeight) findViewById(R.id.myCircleWeight);

		// 设置背景点阵图
		Bitmap plBmp = loadImage(R.drawable.bg_avatar);
		ViewGroup photoLayout = (ViewGroup) findViewById(R.id.photoLayout);
		photoLayout.setBackgroundDrawable(new BitmapDrawable(plBmp));

		// 照相机
		Bitmap photoBmp = loadImage(R.drawable.icon_takephoto);
		photoIv.setImageBitmap(photoBmp);

		// 设置背景
		Bitmap vlBmp = loadImage(R.drawable.bg_info_bottom);
		ViewGroup valueLayout = (ViewGroup) findViewById(R.id.valueLayout);
		valueLayout.setBackgroundDrawable(new BitmapDrawable(vlBmp));

		Bitmap sBmp = loadImage(R.drawable.bg_guide_button_bar);
		TextView submitTv = (TextView) findViewById(R.id.submitTv);
		submitTv.setBackgroundDrawable(new BitmapDrawable(sBmp));

		checkBox = (CheckBox) findViewById(R.id.checkMc);
		// The check box stays hidden, yet initData still sets it from the record's mc and submit
		// stores its state back.
		checkBox.setVisibility(View.GONE);

		measureTv[0] = (TextView) findViewById(R.id.waistTv);
		measureTv[1] = (TextView) findViewById(R.id.assTv);
		measureTv[2] = (TextView) findViewById(R.id.handTv);
		measureTv[3] = (TextView) findViewById(R.id.legTv);
		measureTv[4] = (TextView) findViewById(R.id.fatTv);

		setOnClickListener(R.id.submitTv, R.id.photoIv, R.id.waistLayout,
				R.id.assLayout, R.id.handLayout, R.id.legLayout, R.id.fatLayout);

	}

	private void initData() {

		// A weight of 0 means none is stored for this date. The dial then starts at the latest
		// weight found between the plan's start time and this date, and if that is also 0 it falls
		// back by sex: 50 kg when sex is 0, otherwise 60 kg.
		if (bodyRecord.getCurrentWeight() != 0) {
			myCircleWeight.setValue(bodyRecord.getCurrentWeight());
		} else {
			float lastWeight = BodyRecordDao.getInstance().queryLastWeight(
					Cookies.getUid(),
					BasePlanDao.getInstance().query(Cookies.getUid())
							.getStartTime(), currentDate);
			if (lastWeight == 0) {
				if (bui.getSex() == 0) {
					lastWeight = 50;// 默认50kg
				} else {
					lastWeight = 60;// 默认60kg
				}
			}
			myCircleWeight.setValue(lastWeight);
		}

		measureTv[0].setText(StringUtil.floatToStr(measureVelue[0])
				+ measureUnit[0]);
		measureTv[1].setText(StringUtil.floatToStr(measureVelue[1])
				+ measureUnit[1]);
		measureTv[2].setText(StringUtil.floatToStr(measureVelue[2])
				+ measureUnit[2]);
		measureTv[3].setText(StringUtil.floatToStr(measureVelue[3])
				+ measureUnit[3]);
		measureTv[4].setText(StringUtil.floatToStr(measureVelue[4])
				+ measureUnit[4]);

		checkBox.setChecked(bodyRecord.getMc() == 1 ? true : false);

		// 显示最新图像
		currentPhoto = PhotoDao.getInstance().queryPhoto(bodyRecord.getUid(),
				currentDate);

		// Shows a read of the stored photo bounded by 300 by 300 and keeps its path, so submit
		// does not update the photo row when the path is unchanged.
		if (currentPhoto != null) {
			Bitmap bitmap = ImageUtil.readFile(currentPhoto.getLocalPath(), 300,
					300);
			photoIv.setImageBitmap(bitmap);
			currentPhotoPath = currentPhoto.getLocalPath();
		}
	}

	public void uploadBodyRecordToServer() {

		// The photo row is written before the record: a new row when none exists for this date, or
		// an update only when the path differs from the stored one.
		if(!TextUtils.isEmpty(currentPhotoPath)){
			if(currentPhoto==null){
				currentPhoto = new Photo();
				currentPhoto.setUid(Cookies.getUid());
				currentPhoto.setCurrentTime(currentDate);
				currentPhoto.setLocalPath(currentPhotoPath);				
				PhotoDao.getInstance().add(currentPhoto);
			}else{
				if (!currentPhoto.getLocalPath().equals(currentPhotoPath)) {// 若对比不一致,则更新
					currentPhoto.setLocalPath(currentPhotoPath);			
					PhotoDao.getInstance().update(currentPhoto, currentPhoto.getId());
				}
			}	
		}
		
		// A dial value of 0 leaves the record's earlier weight in place.
		if (myCircleWeight.getValue() != 0) {
			bodyRecord.setCurrentWeight(myCircleWeight.getValue());
		}
		bodyRecord.setCurrentWaist(measureVelue[0]);
		bodyRecord.setCurrentAss(measureVelue[1]);
		bodyRecord.setCurrentHand(measureVelue[2]);
		bodyRecord.setCurrentLeg(measureVelue[3]);
		bodyRecord.setCurrentFat(measureVelue[4]);
		bodyRecord.setMc(checkBox.isChecked() ? 1 : 0);
		bodyRecord.setCurrentTimeStamp(DateUtil.getCurrentTimeStamp());

		if (!TextUtils.isEmpty(currentPhotoPath)) {
			// The same file is read twice: a large bitmap bounded by 450 by 570 (150 by 190 times
			// 3) and a thumbnail bounded by 150 by 190. Each is recycled once its Base64 string is
			// taken, since only the strings go into the record.
			Bitmap originalBmp = ImageUtil.readFile(currentPhotoPath,
					PHOTO_BASE_WIDTH * ORIGINAL_PHOTO_MULTIPLE,
					PHOTO_BASE_HEIGHT * ORIGINAL_PHOTO_MULTIPLE);// 大图
			Bitmap thumbBmp = ImageUtil.readFile(currentPhotoPath,
					PHOTO_BASE_WIDTH, PHOTO_BASE_HEIGHT);// 缩略图

			if (originalBmp != null) {
				bodyRecord.setPhotoBase64(ImageUtil.bitmapToBase64(originalBmp));
			}

			if (thumbBmp != null) {
				bodyRecord.setThumbnailBase64(ImageUtil
						.bitmapToBase64(thumbBmp));
			}

			if (originalBmp != null && !originalBmp.isRecycled()) {
				originalBmp.recycle();
			}
			if (thumbBmp != null && !thumbBmp.isRecycled()) {
				thumbBmp.recycle();
			}
		}

		// onStart shows the loading dialog, onSuccess or onFailure sets the uploaded flag, and
		// onFinish saves the record and leaves the screen.
		HttpClientUtil.dailyAddOrUpdate(bodyRecord,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						DialogUtil.showLoading(InputWeightActivity.this,
								"正在为你保存每日记录，请稍后...");
					};

					@Override
					public void onSuccess(String content) {
						// 当提交成功，保存在本地和服务上记录id（dailyId）
						try {
							JSONObject obj = new JSONObject(content);
							int result = obj.optInt("Result", 0);
							int validation = obj.optInt("Validation", 0);
							// Only Result 1 together with Validation 1 counts as success and
							// stores the server's DailyId; a missing key reads as 0 and so counts
							// as failure, as does JSON that cannot be parsed.
							if (result == 1 && validation == 1) {// 成功
								bodyRecord.setDailyId(obj.optInt("DailyId", 0));
								bodyRecord.setUploaded(1);
							} else {
								bodyRecord.setUploaded(0);
							}
						} catch (JSONException e) {
							bodyRecord.setUploaded(0);
						}
					};

					@Override
					public void onFailure(Throwable error) {
						bodyRecord.setUploaded(0);
					};

					@Override
					public void onFinish() {
						// Runs after success and after failure, so the record is saved locally
						// either way and uploaded tells whether the server has it.
						BodyRecordDao.getInstance().addOrUpdate(bodyRecord);
						DialogUtil.closeLoading();
						back();
						overridePendingTransition(R.anim.activity_nothing,
								R.anim.activity_slide_top_out);
					};
				});
	}

	// 按返回键时作出反应
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down and closes without saving, with the same slide-out
		// animation as the left button.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_nothing,
					R.anim.activity_slide_top_out);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.photoIv: // 照片
			// Take photo launches the camera and choose from album launches the gallery, each
			// storing in photoFile the file PhotoUtil returns; the result arrives in
			// onActivityResult.
			DialogUtil.showMenuDialog(this, "请选择方式", new String[] { "拍照",
					"从相册中选择", "取消" }, new DialogUtil.OnMenuClickListener() {

				@Override
				public boolean onThirdClick() {
					return false;
				}

				@Override
				public boolean onSecondClick() {
					// 去相册中选择
					photoFile = PhotoUtil.choosePhotoIntent(
							InputWeightActivity.this, CODE_CHOOSE_PHOTO);
					return false;
				}

				@Override
				public boolean onFirstClick() {
					// 拍照
					photoFile = PhotoUtil.takePhotoIntent(
							InputWeightActivity.this, CODE_TAKE_PHOTO);

					return false;
				}

				@Override
				public boolean onCancelClick() {
					return false;
				}
			});
			break;
		// Each row opens the ruler dialog for its index into the measurement arrays.
		case R.id.waistLayout:
			showMeasureDialog(0);
			break;
		case R.id.assLayout:
			showMeasureDialog(1);
			break;
		case R.id.handLayout:
			showMeasureDialog(2);
			break;
		case R.id.legLayout:
			showMeasureDialog(3);
			break;
		case R.id.fatLayout:
			showMeasureDialog(4);
			break;
		// Submit saves and uploads; the screen closes from the upload's onFinish, not here.
		case R.id.submitTv:
			uploadBodyRecordToServer();
			break;
		case R.id.leftButton: // 返回按钮
			back();
			overridePendingTransition(R.anim.activity_nothing,
					R.anim.activity_slide_top_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CODE_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// The camera wrote into photoFile, so its path goes to fixPhoto; the fixed file's
				// path becomes currentPhotoPath and a preview bounded by 300 by 300 is shown.
				PhotoUtil.fixPhoto(this, photoFile.getAbsolutePath(),
						new PhotoUtil.PhotoFixCallbackListener() {

							@Override
							public void onFixed(String filePath) {
								currentPhotoPath = filePath;
								Bitmap bitmap = ImageUtil.readFile(filePath,
										300, 300);
								photoIv.setImageBitmap(bitmap);
								// This Base64 comes from the small preview; submit replaces it
								// with the larger read of the same file when that read returns a
								// bitmap.
								bodyRecord.setPhotoBase64(ImageUtil.bitmapToBase64(bitmap));
							}
						});
			}
			break;
		case CODE_CHOOSE_PHOTO:
			// The gallery result is a content Uri from the intent rather than photoFile, and
			// nothing happens when the intent or its data is null.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getData() != null) {
				PhotoUtil.fixPhoto(this, data.getData(),
						new PhotoUtil.PhotoFixCallbackListener() {

							@Override
							public void onFixed(String filePath) {
								currentPhotoPath = filePath;
								Bitmap bitmap = ImageUtil.readFile(filePath,
										300, 300);
								photoIv.setImageBitmap(bitmap);
							}
						});

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a bottom dialog with a horizontal ruler for one measurement index. Scrolling changes
	 * only a pending value; confirm copies it into measureVelue and the row's label, while cancel
	 * or a tap on the background dismisses without saving.
	 */
	public void showMeasureDialog(final int position) {

		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_measure_waist, null);

		TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
		TextView confirmBt = (TextView) dialogView
				.findViewById(R.id.confirmBt);
		TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);
		HListView hListView = (HListView) dialogView
				.findViewById(R.id.hListView);
		final TextView valueTv = (TextView) dialogView
				.findViewById(R.id.valueTv);
		final TextView unitTv = (TextView) dialogView.findViewById(R.id.unitTv);
		// One-element array so the anonymous listeners can change the pending value.
		final float[] selectedValue = { measureVelue[position] };

		titleTv.setText(measureTilte[position]);
		unitTv.setText(measureUnit[position]);
		final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);

		dialogView.findViewById(R.id.dialog_backgroud).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		confirmBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				measureVelue[position] = selectedValue[0];
				measureTv[position].setText(StringUtil
						.floatToStr(measureVelue[position])
						+ measureUnit[position]);
				dialog.dismiss();
			}
		});

		hListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = View.inflate(InputWeightActivity.this,
						R.layout.item_measure, null);
				View longView = view.findViewById(R.id.longView);
				View shortView = view.findViewById(R.id.shortView);
				// Every fifth tick, that is every 0.5 unit, shows the long mark; all other ticks
				// show the short one.
				if (position % 5 == 0) {
					longView.setVisibility(View.VISIBLE);
					shortView.setVisibility(View.INVISIBLE);
				} else {
					longView.setVisibility(View.INVISIBLE);
					shortView.setVisibility(View.VISIBLE);
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// 2000 ticks at 0.1 each give a range from 0 to 199.9 in the unit of the chosen
				// measurement.
				return 2000;
			}
		});

		// The ruler opens at a fixed default for the index rather than at the current measureVelue
		// entry: waist 80 cm when sex is 0 and 85 cm otherwise, hip 90, arm 30, thigh 50 and fat
		// 20.
		float currentValue = 0;
		switch (position) {
		case 0:
			if (bui.getSex() == 0) {
				currentValue = 80;// 默认80cm
			} else {
				currentValue = 85;// 默认85cm
			}
			break;
		case 1:
			currentValue = 90;
			break;
		case 2:
			currentValue = 30;
			break;
		case 3:
			currentValue = 50;
			break;
		case 4:
			currentValue = 20;
			break;
		default:
			break;
		}
		// Scale the default to a tick index: 85 cm becomes index 850 and 20 % becomes index 200.
		// Both fit inside the 2000 ticks, so the ruler tops out near 199.9.
		int currentIndex = (int) (currentValue * 10);
		hListView.setSelection(currentIndex);

		hListView.setOnScrollListener(new AbsHListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Each ruler tick is 0.1 unit, so the value is the index of the first visible tick
				// over ten. Scrolling only updates the pending value, and confirm stores it in
				// measureVelue and refreshes the label.
				selectedValue[0] = firstVisibleItem * 0.1f;
				valueTv.setText(StringUtil.floatToStr(selectedValue[0]));
			}
		});

	}
	
}
