/*
 * Shows a member's history as a stack of daily cards. onCreate reads a list of yyyyMMdd dates and
 * a Consumer from the intent, and loadData requests diet and daily records between the first and
 * last date. Once the request finishes, addChildView builds one card per daily record into
 * fakeListView, grouping that date's diet records into five meal rows of three record-type groups
 * each. The share menu sets shareType and starts Save2ShareTask, which renders fakeListView to an
 * image file and then shares, mails or saves it according to shareType.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.common.util.WXShareUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员历史总览
 */
public class UserHistoryTotalActivity extends BaseActivity {
	private LinearLayout fakeListView;
	private ArrayList<String> dates;
	private Consumer consumer;
	/**
	 * Thickness in pixels (1dp) of every divider, used by the vertical line in each meal row and
	 * by LineView.
	 */
	private int lineSize;
	private int lineColor;
	/**
	 * Both lists stay null until a response parses fully; addChildView draws nothing while either
	 * is null.
	 */
	private ArrayList<DietRecord> dietRecords;
	private ArrayList<BodyRecord> bodyRecords;
	/**
	 * A single MATCH_PARENT by WRAP_CONTENT params object, shared by several views in each card.
	 */
	private LinearLayout.LayoutParams LP_MW;
	private String startTime,endTime;
	/**
	 * The current user's name followed by a yyyyMMddHHmmss timestamp; used as the saved image's
	 * name and as the mail body.
	 */
	private String sharePhotoName;
	/**
	 * Set by a menu handler just before a task starts and read only when that task finishes, so
	 * the latest choice is the one acted on.
	 */
	private int shareType;
	/**
	 * When it names an existing file, Save2ShareTask reuses that file instead of rendering the
	 * view again.
	 */
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_history_total);
		LP_MW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  
        		LinearLayout.LayoutParams.WRAP_CONTENT);
		lineSize = ViewUtil.dip2px(this, 1);
		lineColor = getResources().getColor(R.color.history_line_chart);
		// Computed once, so every share during this screen's lifetime uses the same timestamped
		// name.
		sharePhotoName = BaseUserInfoDao.getInstance().query(Cookies.getUid()).getUname() +
				DateUtil.getCurrentDate("yyyyMMddHHmmss");
		// Extra "one" is the date list and "two" the Consumer sent with the request. The dates
		// must be yyyyMMdd strings, because addChildView slices them by character position.
		dates = getIntent().getStringArrayListExtra("one");
		consumer = getIntent().getParcelableExtra("two");
		if(dates == null){
			dates = new ArrayList<String>();
		}
		// The query spans the first to the last date; an empty list gets today added so one card
		// can be labelled.
		if(dates.size() > 0){
			startTime = dates.get(0);
			endTime = dates.get(dates.size()-1);
		}else{
			if(dates.size() == 0){
				dates.add(DateUtil.getCurrentDate());
			}
			startTime = DateUtil.getCurrentDate();
			endTime = DateUtil.getCurrentDate();
		}
		// initView comes first so that fakeListView exists before the response handler adds cards
		// to it.
		initView();
		loadData(startTime, endTime);
	}

	private void initView() {
		setTitleBarBackground(Style.green);
		fakeListView = (LinearLayout) findViewById(R.id.fakeListView);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}
	
	/**
	 * In the top menu, the first item opens the WeChat submenu; the second and third start
	 * Save2ShareTask with shareType 2 and 3.
	 */
	protected void showShareDialog() {
		DialogUtil.showMenuDialog(this, "分享", new String[] {"分享至微信", "发送到邮箱","保存至手机"},
				new DialogUtil.OnMenuClickListener() {

					@Override
					public boolean onThirdClick() {
						shareType = 3;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onSecondClick() {
						shareType = 2;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onFirstClick() {
						showWXShareDialog();
						return false;
					}

					@Override
					public boolean onCancelClick() {
						return false;
					}
				});
	}
	
	/**
	 * The third item reopens the top menu instead of sharing.
	 */
	protected void showWXShareDialog() {
		DialogUtil.showMenuDialog(this, "分享至微信", new String[] {"微信好友", "微信朋友圈","返回"},
				new DialogUtil.OnMenuClickListener() {

					@Override
					public boolean onThirdClick() {
						showShareDialog();
						return false;
					}

					@Override
					public boolean onSecondClick() {
						shareType = 1;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onFirstClick() {
						shareType = 0;
						new Save2ShareTask().execute();
						return false;
					}

					@Override
					public boolean onCancelClick() {
						return false;
					}
				});
	}
	
	/**
	 * Pairs bodyRecords[z] with dates[z] by position, because a BodyRecord carries no date. dates
	 * therefore needs at least as many entries as bodyRecords, or get(z) throws. Each call appends
	 * cards without clearing fakeListView.
	 */
	private void addChildView(){
		// nothing was loaded (request failed or returned no result)
		if (bodyRecords == null || dietRecords == null) {
			return;
		}
		for (int z = 0; z < bodyRecords.size(); z++) {
			String displayDate = dates.get(z);
			BodyRecord bodyRecord = bodyRecords.get(z);
			View convertView = LayoutInflater.from(this).inflate(R.layout.activity_mine_history_item, null);
			TextView dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			TextView weightTv = (TextView) convertView.findViewById(R.id.weightTv);
			TextView waistTv = (TextView) convertView.findViewById(R.id.waistTv);
			// Characters 0-4 are the year, 4-6 the month and 6-8 the day; a string shorter than
			// eight characters throws StringIndexOutOfBoundsException.
			dateTv.setText(displayDate.substring(0, 4)+"年"+
					   displayDate.substring(4, 6)+"月"+
					   displayDate.substring(6, 8)+"日");
			if(bodyRecord != null){
				weightTv.setText(bodyRecord.getCurrentWeight()+"kg");
				waistTv.setText(bodyRecord.getCurrentWaist()+"cm");
			}
			LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			String[] typeName ={
					"早餐",
					"上午加餐",
					"午餐",
					"下午加餐",
					"晚餐"
			};
			// The outer index is timeType 1..5, the inner index recordType 1..3, and each leaf
			// holds that date's matching records. Records with types outside these ranges are
			// never drawn. dietRecords is scanned fifteen times per card.
			ArrayList<ArrayList<ArrayList<DietRecord>>> divide5List = new ArrayList<ArrayList<ArrayList<DietRecord>>>();
			for (int a = 1; a <= 5; a++) {
				ArrayList<ArrayList<DietRecord>>  divide3List = new ArrayList<ArrayList<DietRecord>>();
				for (int i = 1; i <= 3; i++) {
					ArrayList<DietRecord> records = new ArrayList<DietRecord>();
					for(DietRecord record:dietRecords){
						if( record.getCurrentDate().equals(dates.get(z)) && 
							record.getRecordType() == i && 
							record.getTimeType() == a){
							records.add(record);
						}
					}
					divide3List.add(records);
				}
				divide5List.add(divide3List);
			}
			
			for (int b = 0; b < divide5List.size();b++) {
				LinearLayout divide5View = new LinearLayout(this);
				divide5View.setMinimumHeight(ViewUtil.dip2px(this, 66));
				divide5View.setOrientation(LinearLayout.HORIZONTAL);
				View leftView = LayoutInflater.from(this).inflate(R.layout.activity_mine_history_item_part_left, null);
				TextView typeNameTv = (TextView) leftView.findViewById(R.id.typeNameTv);
				// typeName[b] matches timeType b + 1, since divide5List was filled starting from a
				// = 1.
				typeNameTv.setText(typeName[b]);
				divide5View.addView(leftView);
				View line = new View(this);
				line.setBackgroundColor(lineColor);
				line.setLayoutParams(new LinearLayout.LayoutParams(lineSize, LinearLayout.LayoutParams.MATCH_PARENT));
				divide5View.addView(line);
				LinearLayout rightView = new LinearLayout(this);
				rightView.setLayoutParams(LP_MW);
				rightView.setOrientation(LinearLayout.VERTICAL);
				ArrayList<ArrayList<DietRecord>>  divide3List = divide5List.get(b);
				for (int d = 0; d < divide3List.size(); d++) {
					LinearLayout divide3View  = new LinearLayout(this);
					divide3View.setLayoutParams(LP_MW);
					divide3View.setOrientation(LinearLayout.VERTICAL);
					ArrayList<DietRecord> itemList = divide3List.get(d);
					for (int f = 0; f < itemList.size(); f++) {
						View itmeLayout = LayoutInflater.from(this).inflate(R.layout.activity_mine_history_item_part_right, null);
						TextView timeTv = (TextView) itmeLayout.findViewById(R.id.timeTv);
						ImageView iconIv = (ImageView) itmeLayout.findViewById(R.id.iconIv);
						TextView nameTv = (TextView) itmeLayout.findViewById(R.id.nameTv);
						TextView countTv = (TextView) itmeLayout.findViewById(R.id.countTv);
						iconIv.setImageResource(itemList.get(f).getResId());
						// Only the first record of each group shows its time; INVISIBLE keeps the
						// column width so the icons stay aligned.
						timeTv.setVisibility(f == 0 ? View.VISIBLE : View.INVISIBLE);
						// Record times arrive with '#' between fields and are shown with ':'.
						timeTv.setText(itemList.get(f).getTime().replace("#", ":"));
						nameTv.setText(itemList.get(f).getName());
						countTv.setText(itemList.get(f).getCount()+itemList.get(f).getUnit());
						// A divider goes above the first item of every group after the first; an
						// empty group adds neither a divider nor rows.
						if(d != 0 && f == 0){
							divide3View.addView(new LineView(this));
						}
						divide3View.addView(itmeLayout);
					}
					rightView.addView(divide3View);
				}
				divide5View.addView(rightView);
				// Each of the five meal rows gets a full-width rule above it.
				contentLayout.addView(new LineView(this));
				contentLayout.addView(divide5View);
			}
			fakeListView.addView(convertView);
		}
	}
	
	/**
	 * The progress dialog opens in onStart. onSuccess only parses and stores; drawing happens in
	 * onFinish, which the handler runs after onSuccess or onFailure.
	 */
	public void loadData(String startTime,String endTime) {
		HttpClientUtil.getConsumerDailyAndDataRecord(myApplication.getBaseUserInfo(), consumer, startTime, endTime, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(UserHistoryTotalActivity.this, "正在加载数据");
			}
			@Deprecated
			@Override
			public void onSuccess(int statusCode, String info) {
				super.onSuccess(statusCode, info);
				DialogUtil.closeLoading();
				JSONObject jObject = null;
				JSONArray jArray = null;
				JSONArray bodyArray = null;
				try {
					jObject = new JSONObject(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A response that is not JSON, or whose Result is 0, leaves the fields untouched.
				// onFinish then draws whatever an earlier load stored, or nothing.
				if (jObject == null || jObject.optInt("Result") == 0) {
					return;
				}
				// The lists are built in locals and published to the fields together at the end.
				// addChildView therefore never sees one list from this response without the other.
				ArrayList<DietRecord> dietRecords = new ArrayList<DietRecord>();
				ArrayList<BodyRecord> bodyRecords = new ArrayList<BodyRecord>();
				try {
					jArray = new JSONArray(jObject.optString("DataRecordList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					bodyArray = new JSONArray(jObject.optString("DailyList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				int size;
				// jArray or bodyArray stays null when its list fails to parse; the fields then stay null.
				if (jArray == null || bodyArray == null) {
					return;
				}
				size = jArray.length();
				for (int i = 0; i < size; i++) {
					DietRecord dietRecord = new DietRecord();
					JSONObject object = jArray.optJSONObject(i);
					dietRecord.setId(object.optInt("DataRecordId"));
					dietRecord.setRecordType(object.optInt("RecordType"));
					dietRecord.setTimeType(object.optInt("TimeType"));
					dietRecord.setName(object.optString("Title"));
					dietRecord.setCount(object.optString("Count"));
					dietRecord.setUnit(object.optString("Unit"));
					dietRecord.setResNameId(object.optInt("Icon"));
					dietRecord.setTime(object.optString("RecordTime"));
					dietRecord.setCurrentDate(object.optString("RecordDate"));
					dietRecords.add(dietRecord);
				}
				size = bodyArray.length();
				for (int i = 0; i < size; i++) {
					BodyRecord bodyRecord = new BodyRecord();
					JSONObject object = bodyArray.optJSONObject(i);
					// optDouble gives NaN for a missing key, which would then display as NaNkg.
					bodyRecord.setCurrentWeight((float) object.optDouble("Weight"));
					bodyRecord.setCurrentWaist((float) object.optDouble("Waist"));
					bodyRecords.add(bodyRecord);
				}
				UserHistoryTotalActivity.this.dietRecords = dietRecords;
				UserHistoryTotalActivity.this.bodyRecords = bodyRecords;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeLoading();
				// Runs on both success and failure; after a failure, the null check in
				// addChildView stops it.
				addChildView();
			}

			@Deprecated
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				DialogUtil.closeLoading();
				showShortToast(getString(R.string.service_error));
			}
		});
	}
	
	/**
	 * A full-width horizontal rule lineSize tall. It reads the activity's lineColor and lineSize,
	 * so it must be created after onCreate sets them.
	 */
	class LineView extends View{

		public LineView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public LineView(Context context) {
			super(context);
			init(context);
		}
		
		private void init(Context context) {
			setBackgroundColor(lineColor);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineSize));
		}
	}
	
	/**
	 * Produces the image file path in the background and acts on shareType once back on the UI
	 * thread.
	 */
	class Save2ShareTask extends AsyncTask<Integer,Void,String>{

		@Override
		protected String doInBackground(Integer... params) {
			// A savePath naming an existing file is reused. Otherwise fakeListView is drawn to a
			// bitmap and written under sharePhotoName, and the returned path is used.
			return StringUtil.isNotEmpty(savePath) && new File(savePath).exists() ?
					savePath : 
					PhotoUtil.saveBitmap2SD(sharePhotoName, ImageUtil.getViewBitmap(fakeListView));
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ImageUtil.notifyPhotoChanged(result);
			Intent intent;
			// 0: WeChat friend, 1: WeChat moments, 2: e-mail, 3: save to phone
			switch (shareType) {
			case 0:
				WXShareUtil.sharePhoto(ImageUtil.readFile(result), false);
				break;
			case 1:
				WXShareUtil.sharePhoto(ImageUtil.readFile(result), true);
				break;
			case 2:
				intent = new Intent(Intent.ACTION_SEND);  
	            intent.putExtra("subject", result);
	            intent.putExtra("body", sharePhotoName);
	            // The image goes as a stream attachment with a generic binary type; the extras
	            // carry the file path and the image name.
	            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));  
	            intent.setType("application/octet-stream");
	            startActivity(intent);  
				break;
			case 3:
				// Save success is judged only by whether the returned path exists on disk.
				if(new File(result).exists()){
					DialogUtil.showAlertDialog(UserHistoryTotalActivity.this, "保存成功");
				}else{
					DialogUtil.showAlertDialog(UserHistoryTotalActivity.this, "保存失败，请重试！");
				}
				break;
			default:
				break;
			}
		}
	}
	
}
