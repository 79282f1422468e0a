/*
 * Shows one day's diet and body records as a vertical chart. Once the activity exists, the
 * fragment registers itself as the load-finish listener of the hosting UserTodayRecordActivity and
 * asks it to load the current day. The activity hands the diet and body lists back through
 * loadingFinish, which stores them and calls initDate to rebuild the whole chart. The previous and
 * next arrows get a new date from the activity and load again, so every date change ends in a full
 * redraw.
 */
package com.jalrevan.home.manage;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalrevan.BaseFragment;
import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.DietRecordDao;

import java.util.ArrayList;

public class UserTodayTotalFragment extends BaseFragment implements UserTodayRecordActivity.LoadingFinishListener {
	/**
	 * Latest lists passed in by loadingFinish; both stay null until the first load completes, and
	 * initDate reads them.
	 */
	private ArrayList<DietRecord> dietRecords;
	private ArrayList<BodyRecord> bodyRecords;
	private UserTodayRecordActivity recordActivity;
	private LinearLayout chartLayout;
	private TextView timeTv;
	private String currentDate;//当天的数据
	private ImageView preTimeIv;
	private ImageView nextTimeIv;
	/**
	 * Separator thickness in pixels (1.5dp) and its colour, read by each LineView and by the
	 * vertical divider in every meal row when they are built.
	 */
	private int lineSize;
	private int lineColor;
	/**
	 * A single MATCH_PARENT by WRAP_CONTENT params object that initDate reuses for several
	 * containers.
	 */
	private LayoutParams LP_MW;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the layout attributes on its XML root are
		// not applied here.
		View view = inflater.inflate(R.layout.activity_mine_today_total, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity must be a UserTodayRecordActivity or this cast throws. The listener is
		// registered before loadData so that the result of this first load reaches loadingFinish.
		recordActivity = (UserTodayRecordActivity) mActivity;
		currentDate = recordActivity.getCurrentDate();
		recordActivity.setLoadFinshListener(this);
		recordActivity.loadData(currentDate, currentDate);// 从当天到当天的以时间为先后顺序的饮食
															// 体重体脂数据
		initView();
		
	}
	@Override
	public void onResume() {
		super.onResume();		
		// Re-reads the date so the fragment follows any date the activity changed while it was
		// paused. lineSize, lineColor and LP_MW are assigned only here, so initDate and LineView
		// depend on onResume having run before they draw.
		currentDate = recordActivity.getCurrentDate();
		lineSize=ViewUtil.dip2px(mActivity, 1.5f);
		lineColor=mActivity.getResources().getColor(R.color.line_chart);
		LP_MW=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		chartLayout = (LinearLayout) mActivity.findViewById(R.id.chartLayout);
		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);
		timeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		preTimeIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentDate is updated before loading so that loadingFinish redraws the newly
				// chosen day, not the old one.
				currentDate=recordActivity.getPreDate();
				recordActivity.loadData(currentDate, currentDate);
			}
		});
		nextTimeIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate=recordActivity.getNextDate();
				recordActivity.loadData(currentDate, currentDate);
			}
		});
		mActivity.findViewById(R.id.totalIv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the choice of a date range to the activity; nothing here changes
				// currentDate.
				recordActivity.selectMultipleDate();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	protected void initDate(String date) {
		// date needs at least eight characters: indexes 4–5 are shown as the month and 6–7 as the
		// day, and a shorter string makes substring throw.
		timeTv.setText(date.substring(4, 6) + "月" + date.substring(6, 8) + "日");
		// The chart is rebuilt from scratch on each call, so rows from earlier calls never pile
		// up.
		chartLayout.removeAllViews();
		// Only the first body record is used; when there is none, weight and waist are shown as 0.
		BodyRecord bodyRecord = null;
		if (bodyRecords != null && bodyRecords.size() > 0) {
			bodyRecord = bodyRecords.get(0);
		}
		float weight = 0f, waist = 0f;
		if (bodyRecord != null) {
			weight = bodyRecord.getCurrentWeight();
			waist = bodyRecord.getCurrentWaist();
		}
		// 顶部当天的体重腰围显示
		View topView = LayoutInflater.from(mActivity).inflate(
				R.layout.chart_top, null);
		topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				ViewUtil.dip2px(mActivity, 50)));
		TextView weightTv = (TextView) topView.findViewById(R.id.weightTv);
		TextView waistTv = (TextView) topView.findViewById(R.id.waistTv);
		weightTv.setText(StringUtil.floatToStr(weight) + "kg");
		waistTv.setText(StringUtil.floatToStr(waist) + "cm");
		// Children are added in this order: a top separator, the weight and waist header, the meal
		// rows, then a closing separator.
		chartLayout.addView(new LineView(mActivity));
		chartLayout.addView(topView);
		DietRecordDao.getInstance();
		// One label per meal row, indexed like the outer list below, so it must keep five entries
		// to match that loop.
		String [] typeName={"早餐","上午加餐","午餐","下午加餐","晚餐"};
		//得到按餐次及记录类型分组的饮食记录
		ArrayList<ArrayList<ArrayList<DietRecord>>> divide5List=new ArrayList<ArrayList<ArrayList<DietRecord>>>();
		// divide5List.get(i).get(j) holds the records whose timeType is i+1 and whose recordType
		// is j+1, in list order. For example, a record with timeType 3 and recordType 2 lands in
		// divide5List.get(2).get(1) and shows under typeName[2]. A record whose timeType is
		// outside 1–5 or whose recordType is outside 1–3 fits no group and is not shown. All 15
		// groups exist even when they are empty.
		for(int i=1;i<=5;i++){
			ArrayList<ArrayList<DietRecord>> divide3List=new ArrayList<ArrayList<DietRecord>>();
			for(int j=1;j<=3;j++){
				ArrayList<DietRecord> records=new ArrayList<DietRecord>();
				for(DietRecord dietRecord:dietRecords){
					if(dietRecord.getRecordType()==j&&dietRecord.getTimeType()==i){
						records.add(dietRecord);
					}
				}
				divide3List.add(records);
			}
			divide5List.add(divide3List);
		}
		LinearLayout bottomView=new LinearLayout(mActivity);
		bottomView.setLayoutParams(LP_MW);
		bottomView.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<divide5List.size();i++){
			LinearLayout divide5View=new LinearLayout(mActivity);
			divide5View.setLayoutParams(LP_MW);
			// Rows 1 and 3 get a 90dp minimum height and the rest 45dp; a row grows past this when
			// its items, 45dp each, need more room.
			if(i==1||i==3)divide5View.setMinimumHeight(ViewUtil.dip2px(mActivity, 90));
			else divide5View.setMinimumHeight(ViewUtil.dip2px(mActivity, 45));
			divide5View.setOrientation(LinearLayout.HORIZONTAL);
			View leftView=LayoutInflater.from(mActivity).inflate(R.layout.chart_left, null);
			// Each row holds a 42dp label column, a vertical line lineSize wide, and a vertical
			// column of record groups.
			leftView.setLayoutParams(new LayoutParams(ViewUtil.dip2px(mActivity, 42), LayoutParams.MATCH_PARENT));
			TextView typeNameTv=(TextView) leftView.findViewById(R.id.typeNameTv);
			typeNameTv.setText(typeName[i]);
			divide5View.addView(leftView);
			View lineView=new View(mActivity);
			lineView.setBackgroundColor(lineColor);
			lineView.setLayoutParams(new LayoutParams(lineSize, LayoutParams.MATCH_PARENT));
			divide5View.addView(lineView);
			LinearLayout rightView=new LinearLayout(mActivity);
			rightView.setLayoutParams(LP_MW);
			rightView.setOrientation(LinearLayout.VERTICAL);
			ArrayList<ArrayList<DietRecord>> divide3List=divide5List.get(i);
			for(int j=0;j<divide3List.size();j++){
					LinearLayout divide3View=new LinearLayout(mActivity);
					divide3View.setLayoutParams(LP_MW);
					divide3View.setOrientation(LinearLayout.VERTICAL);
					ArrayList<DietRecord> itemList=divide3List.get(j);
					for(int k=0;k<itemList.size();k++){
						View itmeLayout=LayoutInflater.from(mActivity).inflate(R.layout.chart_right_item, null);
						itmeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,ViewUtil.dip2px(mActivity, 45)));
						// This local timeTv hides the field of the same name, so it sets the
						// item's time, not the header date.
						TextView timeTv=(TextView) itmeLayout.findViewById(R.id.timeTv);
						ImageView iconIv=(ImageView) itmeLayout.findViewById(R.id.iconIv);
						TextView nameTv=(TextView) itmeLayout.findViewById(R.id.nameTv);
						TextView countTv=(TextView) itmeLayout.findViewById(R.id.countTv);
						iconIv.setImageResource(itemList.get(k).getResId());
						// Only the first item in each group shows its time; INVISIBLE keeps the
						// space so the names stay aligned.
						timeTv.setVisibility(k==0?View.VISIBLE:View.INVISIBLE);
						// Stored times use # as the separator, which is shown here as a colon.
						timeTv.setText(itemList.get(k).getTime().replace("#", ":"));
						nameTv.setText(itemList.get(k).getName());
						// Count and unit are joined with no space between them.
						countTv.setText(itemList.get(k).getCount()+itemList.get(k).getUnit());
						// An empty group adds neither items nor a separator, so it leaves nothing
						// on screen.
						if(j!=0&&k==0)divide3View.addView(new LineView(mActivity));//非首组的首行增加分割线
						divide3View.addView(itmeLayout);
					}
					rightView.addView(divide3View);
			}
			divide5View.addView(rightView);
			bottomView.addView(new LineView(mActivity));//每一个餐次上方有一分割线
			bottomView.addView(divide5View);
		}
		chartLayout.addView(bottomView);
		chartLayout.addView(new LineView(mActivity));//最后填充一分割线
	}

	@Override
	public void loadingFinish(ArrayList<DietRecord> dietRecords,
			ArrayList<BodyRecord> bodyRecords) {
		// Runs when a load started through loadData completes; it redraws for currentDate, the
		// date this fragment last requested.
		this.dietRecords = dietRecords;
		this.bodyRecords = bodyRecords;
		initDate(currentDate);
	}
	
	/**
	 * 分割线内部类
	 */
	class LineView extends View {

		public LineView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public LineView(Context context) {
			super(context);
			init(context);
		}

		/**
		 * Each LineView is a full-width horizontal bar lineSize pixels tall in lineColor, values
		 * it reads from the enclosing fragment when it is built.
		 */
		private void init(Context context){
			setBackgroundColor(lineColor);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineSize));
		}
	}

}
