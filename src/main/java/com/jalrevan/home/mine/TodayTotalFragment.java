/*
 * Draws a one-day summary chart for the host activity's current date by rebuilding a LinearLayout
 * of views in code. The top holds the day's weight and waist from BodyRecordDao. Below come five
 * meal-slot rows, each with a label column, a vertical rule and, per record type (0 to 2), the
 * matching DietRecordDao entries. The chart is rebuilt on every resume and after each
 * previous/next click, and date steps go through TodayRecordActivity so the tabs share one day.
 * The total button asks the activity for a date range, which it turns into a history view.
 */
package com.jalrevan.home.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalrevan.BaseFragment;
import com.jalrevan.R;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.ViewUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.DietRecordDao;

import java.util.ArrayList;

public class TodayTotalFragment extends BaseFragment {

	private TextView timeTv;
	private ImageView preTimeIv, nextTimeIv;
	private TodayRecordActivity recordActivity;
	private String currentDate;
	private LinearLayout chartLayout;
	private int lineSize;
	private int lineColor;
	private LayoutParams LP_MW;
	private LayoutParams LP_MM;
	private LayoutParams LP_WM;
	private LayoutParams LP_WW;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mine_today_total, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recordActivity = (TodayRecordActivity) mActivity;
		currentDate = recordActivity.getCurrentDate();

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		currentDate = recordActivity.getCurrentDate();
		// Line size and colour must be set before initDate runs, because each LineView reads them
		// when it is built; if they were still 0, the rules would have no height and a colour of
		// 0.
		lineSize = ViewUtil.dip2px(mActivity, 1.5f);
		lineColor = mActivity.getResources().getColor(R.color.line_chart);
		LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LP_MW = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LP_WM = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LP_WW = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		initDate(currentDate);
	}

	private void initView() {
		chartLayout = (LinearLayout) mActivity.findViewById(R.id.chartLayout);
		timeTv = (TextView) mActivity.findViewById(R.id.timeTv);
		preTimeIv = (ImageView) mActivity.findViewById(R.id.preTimeIv);
		nextTimeIv = (ImageView) mActivity.findViewById(R.id.nextTimeIv);

		timeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recordActivity.selectDate();
			}
		});
		preTimeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = recordActivity.getPreDate();
				initDate(currentDate);
			}
		});
		nextTimeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDate = recordActivity.getNextDate();
				initDate(currentDate);
			}
		});
		// Starts range selection; the activity handles the result itself and does not call back
		// into this fragment.
		mActivity.findViewById(R.id.totalIv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordActivity.selectMultipleDate();
			}
		});

	}

	protected void initDate(String currentDate) {
		timeTv.setText(currentDate.substring(4, 6) + "月" + currentDate.substring(6, 8) + "日");

		// Clears the previous build so that repeated calls after date changes replace the chart
		// instead of stacking copies.
		chartLayout.removeAllViews();

		BodyRecord bodyRecord = BodyRecordDao.getInstance().query(Cookies.getUid(), currentDate);
		// With no body record for the day, both values stay 0 and are still printed with their
		// units.
		float weight = 0;
		float waist = 0;
		if (bodyRecord != null) {
			weight = bodyRecord.getCurrentWeight();
			waist = bodyRecord.getCurrentWaist();
		}

		View topView = LayoutInflater.from(mActivity).inflate(R.layout.chart_top, null);
		topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(mActivity, 50)));
		TextView weightTv = (TextView) topView.findViewById(R.id.weightTv);
		TextView waistTv = (TextView) topView.findViewById(R.id.waistTv);

		weightTv.setText(StringUtil.floatToStr(weight) + "kg");
		waistTv.setText(StringUtil.floatToStr(waist) + "cm");

		// The view order sets the vertical layout: a rule, the header, the meal rows (each
		// preceded by a rule), then a closing rule.
		chartLayout.addView(new LineView(mActivity));
		chartLayout.addView(topView);

		DietRecordDao dao = DietRecordDao.getInstance();

		String[] typeName = { "早餐", "上午加餐", "午餐", "下午加餐", "晚餐" };

		// per meal time (5), per record type (3): the day's records
		ArrayList<ArrayList<ArrayList<DietRecord>>> divide5List = new ArrayList<ArrayList<ArrayList<DietRecord>>>();
		// Runs 15 queries: i is the meal slot (0–4), passed as the last argument, and j is the
		// record type (0–2). Afterwards divide5List.get(i).get(j) holds the records for slot i and
		// type j.
		for (int i = 0; i <= 4; i++) {
			ArrayList<ArrayList<DietRecord>> divide3List = new ArrayList<ArrayList<DietRecord>>();
			for (int j = 0; j <= 2; j++) {
				divide3List.add((ArrayList<DietRecord>) dao.queryList(Cookies.getUid(), currentDate, j, i));
			}
			divide5List.add(divide3List);
		}

		LinearLayout bottomView = new LinearLayout(mActivity);
		bottomView.setLayoutParams(LP_MW);
		bottomView.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < divide5List.size(); i++) {
			LinearLayout divide5View = new LinearLayout(mActivity);
			divide5View.setLayoutParams(LP_MW);
			// Slots 1 and 3 get twice the minimum height of the others (90dp against 45dp).
			if (i == 1 || i == 3) {
				divide5View.setMinimumHeight(ViewUtil.dip2px(mActivity, 90));
			} else {
				divide5View.setMinimumHeight(ViewUtil.dip2px(mActivity, 45));
			}
			divide5View.setOrientation(LinearLayout.HORIZONTAL);

			View leftView = LayoutInflater.from(mActivity).inflate(R.layout.chart_left, null);
			leftView.setLayoutParams(new LayoutParams(ViewUtil.dip2px(mActivity, 42), LayoutParams.MATCH_PARENT));
			TextView typeNameTv = (TextView) leftView.findViewById(R.id.typeNameTv);
			// typeName is indexed by the same i as divide5List, so both must keep five entries in
			// the same order.
			typeNameTv.setText(typeName[i]);
			divide5View.addView(leftView);

			View line2 = new View(mActivity);
			line2.setBackgroundColor(lineColor);
			line2.setLayoutParams(new LayoutParams(lineSize, LayoutParams.MATCH_PARENT));
			divide5View.addView(line2);

			LinearLayout rightView = new LinearLayout(mActivity);
			rightView.setLayoutParams(LP_MW);
			rightView.setOrientation(LinearLayout.VERTICAL);

			ArrayList<ArrayList<DietRecord>> divide3List = divide5List.get(i);
			for (int j = 0; j < divide3List.size(); j++) {
				LinearLayout divide3View = new LinearLayout(mActivity);
				divide3View.setLayoutParams(LP_MW);
				divide3View.setOrientation(LinearLayout.VERTICAL);

				ArrayList<DietRecord> itemList = divide3List.get(j);
				for (int k = 0; k < itemList.size(); k++) {
					View itmeLayout = LayoutInflater.from(mActivity).inflate(R.layout.chart_right_item, null);
					itmeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(mActivity,
							45)));

					TextView timeTv = (TextView) itmeLayout.findViewById(R.id.timeTv);
					ImageView iconIv = (ImageView) itmeLayout.findViewById(R.id.iconIv);
					TextView nameTv = (TextView) itmeLayout.findViewById(R.id.nameTv);
					TextView countTv = (TextView) itmeLayout.findViewById(R.id.countTv);

					iconIv.setImageResource(itemList.get(k).getResId());
					// Only the first entry of a type block shows its time. The rest use INVISIBLE
					// rather than GONE, so their columns stay aligned.
					timeTv.setVisibility(k == 0 ? View.VISIBLE : View.INVISIBLE);
					timeTv.setText(itemList.get(k).getTime());
					nameTv.setText(itemList.get(k).getName());
					countTv.setText(itemList.get(k).getCount() + itemList.get(k).getUnit());

					// A rule separates type blocks. It is added before the first entry of every
					// block except type 0, so an empty block adds neither entries nor a rule. For
					// example, if type 0 is empty and type 1 has two entries, a rule still comes
					// before type 1's first entry.
					if (j != 0 && k == 0) {
						divide3View.addView(new LineView(mActivity));
					}
					divide3View.addView(itmeLayout);
				}
				rightView.addView(divide3View);
			}
			divide5View.addView(rightView);
			bottomView.addView(new LineView(mActivity));
			bottomView.addView(divide5View);
		}

		chartLayout.addView(bottomView);

		chartLayout.addView(new LineView(mActivity));

	}

	/**
	 * A full-width horizontal rule. It reads lineColor and lineSize from the enclosing fragment at
	 * construction, so it must be built after onResume has set them.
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

		private void init(Context context) {
			setBackgroundColor(lineColor);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineSize));
		}
	}

}
