/*
 * Registration step where the user picks a waistline on a horizontally scrolling ruler and passes
 * it, with the plan and user info, to the plan step. The plan, sex and user info come in as intent
 * extras "one", "two" and "three". The ruler has 1000 ticks of 0.1 cm from 30, and the value shown
 * is computed from the first visible tick on every scroll. The gender picture is loaded in
 * onResume when absent and recycled in onStop, so it is reloaded each time the screen returns.
 */
package com.jalrevan.home.register.plan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.common.view.hlistview.library.widget.AbsHListView;
import com.jalrevan.common.view.hlistview.library.widget.HListView;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;

public class WaistlineActivity extends BaseActivity {
	private TextView waistlineTv , waistlineTv2;
	private HListView hListView;
	private ImageView genderIv;
	private int sex;
	private RegisterBottomBar registerBottomBar;
	private Bitmap bitmap;
	/**
	 * Tick count; with minValue 30 and stepValue 0.1 the ruler covers 30.0 to 129.9.
	 */
	private final int valueScope = 1000;// 值域
	private final float minValue = 30;
	private final float stepValue = 0.1f;// 步长
	private float waistline;
	private BasePlan plan;
	private BaseUserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_waistline);
		plan=(BasePlan) getIntent().getSerializableExtra("one");
		sex=getIntent().getIntExtra("two", 0);
		info=(BaseUserInfo) getIntent().getSerializableExtra("three");
		waistlineTv2=(TextView)findViewById(R.id.waistlineTv2);
		
		// Default tick 500 gives 30 + 500 × 0.1 = 80.0 cm for women, and 550 gives 85.0 cm for
		// men, the same limits shown in the hint text below.
		genderResId = sex == 0 ? R.drawable.bg_waistline_woman
				: R.drawable.bg_waistline_man;
		defWaist=sex == 0 ? 500 : 550;
		
		myApplication.getStackManager2().pushActivity(this);
		if(sex==0){
			waistlineTv2.setText("女性腰围>=80cm为腹部脂肪蓄积的界限");
		}else{
			waistlineTv2.setText("男性腰围>=85cm为腹部脂肪蓄积的界限");
		}
		
		initView();
		initListener();
	}

	private int genderResId;
	private int defWaist;

	@Override
	public void onResume() {
		super.onResume();
		// The bitmap is only null on first resume or after onStop recycled it, so it is decoded at
		// most once per visible period.
		if (bitmap == null) {
			bitmap = ImageUtil.readResourceZoom(getApplicationContext(),
					genderResId, 2);
		}
		genderIv.setImageBitmap(bitmap);

	}

	@Override
	public void onStop() {
		super.onStop();
		// The bitmap is recycled when the screen stops and set to null so onResume decodes a fresh
		// one.
		if(bitmap !=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	private void initView() {
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		genderIv = (ImageView) findViewById(R.id.genderIv);
		waistlineTv = (TextView) findViewById(R.id.waistlineTv);
		hListView = (HListView) findViewById(R.id.hListView);
		hListView.setCacheColorHint(0);
		hListView.setDividerWidth(0);
		hListView.setDivider(null);
		hListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder = null;
				// New rows are inflated and their two marker views cached in a Holder on the tag;
				// recycled rows reuse the cached views.
				if (convertView == null) {
					holder = new Holder();
					convertView = View.inflate(getApplicationContext(),
							R.layout.item_weight, null);
					holder.shortView = convertView.findViewById(R.id.longView);
					holder.longView = convertView.findViewById(R.id.shortView);
					//竟然长度和线弄混了
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// Every fifth tick (each 0.5 cm) shows one marker view and hides the other; the
				// remaining ticks show the opposite pair.
				if (position % 5 == 0) {
					holder.shortView.setVisibility(View.VISIBLE);
					holder.longView.setVisibility(View.INVISIBLE);
				} else {
					holder.shortView.setVisibility(View.INVISIBLE);
					holder.longView.setVisibility(View.VISIBLE);
				}
				return convertView;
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
				return valueScope;
			}
		});
		hListView
				.setOnScrollListener(new AbsHListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsHListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsHListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The value follows the first visible tick, for example tick 523 gives 30
						// + 523 × 0.1 = 82.3.
						waistline = minValue + firstVisibleItem * stepValue;
						waistlineTv.setText(StringUtil.floatToStr(waistline));
					}
				});
		// Scrolls the ruler to the sex-dependent default waistline.
		hListView.setSelection(defWaist);
	}

	private void initListener() {
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {

			@Override
			public void goForward() {
				// Uses the waistline from the most recent onScroll call.
				plan.setStartWaist(waistline);
				ActivityManager.toPlanActivity(getApplicationContext(),plan,info);
			}

			@Override
			public void goBack() {
				back();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			}
		});
	}

	class Holder {
		View shortView, longView;
	}
}
