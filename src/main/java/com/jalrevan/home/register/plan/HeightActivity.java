/*
 * Lets the user pick their height on a registration screen by scrolling a tick-mark list, showing
 * the height and the resulting BMI as it scrolls. onCreate reads the plan, user info and sex from
 * the launching intent, builds the list, and scrolls it to a default row chosen by sex. Each
 * scroll maps the first visible row to a height in metres. Going forward stores that height in the
 * plan and passes plan, sex and info on to the waistline screen. onResume loads the scaled gender
 * image and the background; onStop recycles the gender image.
 */
package com.jalrevan.home.register.plan;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;

import java.text.DecimalFormat;

/**
 * 功能：身高选择页
 */
public class HeightActivity extends BaseActivity{
	private RegisterBottomBar registerBottomBar;
	
	private TextView heightTv,bmiTv;
	
	private ListView listView; 
	
	/**
	 * Number of rows in the list; with the two values below, rows 0..179 cover 2.00 m down to 0.21
	 * m.
	 */
	private final int valueScope = 180;
	
	private final float maxValue = 2f;
	
	private final float stepValue = 0.01f;
	
	/**
	 * Default row. 41 gives 2 - 0.41 = 1.59 m when sex is 0; 31 gives 1.69 m otherwise.
	 */
	private int step;
	
	/**
	 * Written only by the scroll listener and read when moving forward.
	 */
	private float height;
	/**
	 * Starting weight taken from the plan; it is the weight used for every BMI shown here.
	 */
	private float weight;
	private ImageView genderIv;
	private int genderResId;
	private BasePlan plan;
	private int sex;
	
	private BaseUserInfo info;
	
	Bitmap bitmap;

	// 背景
	private RelativeLayout rl_bg_height;
	private BitmapDrawable backgroundDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_height);
		myApplication.getStackManager2().pushActivity(this);
		// Extras arrive under the keys "one" (plan), "two" (sex) and "three" (user info). The
		// weight read below dereferences the plan, so the "one" extra must be present.
		sex=getIntent().getIntExtra("two", 0);
		info=(BaseUserInfo)getIntent().getSerializableExtra("three");
		genderResId = sex == 0 ? R.drawable.bg_weight_woman : R.drawable.bg_weight_man;
		step = sex == 0 ? 41 : 31;
		plan=(BasePlan)getIntent().getSerializableExtra("one");
		weight=plan.getStartWeight();
		initView();
		initListener();
		listView.setSelection(step);


	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();

		rl_bg_height = (RelativeLayout)findViewById(R.id.rl_bg_height);
		// The gender image is reloaded on every resume because onStop recycles it.
		bitmap=ImageUtil.readResourceZoom(this,genderResId, 2);
		// The background is decoded only on the first resume and the same drawable is reused after
		// that.
		if (backgroundDrawable == null) {
			Bitmap rl_bg_height_bmp = ImageUtil.readResourceZoom(getApplicationContext(), R.drawable.bg_height, 2);
			backgroundDrawable = new BitmapDrawable(getResources(), rl_bg_height_bmp);
		}

		genderIv.setImageBitmap(bitmap);
		rl_bg_height.setBackground(backgroundDrawable);

	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The recycled reference is nulled so that the next onResume decodes a fresh bitmap.
		if (bitmap!=null &&!bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap=null;
			System.gc();
		}
	}
	
	
	
	
	private void initView(){
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		genderIv=(ImageView)findViewById(R.id.genderIv);
		heightTv=(TextView)findViewById(R.id.heightTv);
		bmiTv=(TextView)findViewById(R.id.bmiTv);
		listView=(ListView)findViewById(R.id.heightLv);
		listView.setAdapter(new BaseAdapter(){

			@Override
			public int getCount() {
				return valueScope;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				if (convertView == null) {
					holder = new Holder();
					convertView = View.inflate(getApplicationContext(),
							R.layout.item_height, null);
					holder.shortView = convertView
							.findViewById(R.id.longView);
					holder.longView = convertView.findViewById(R.id.shortView);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// Every fifth row shows the view held in shortView and hides the other one, so the
				// scale has a marked tick every 0.05 m.
				if (position % 5 == 0) {
					holder.shortView.setVisibility(View.VISIBLE);
					holder.longView.setVisibility(View.INVISIBLE);
				} else {
					holder.shortView.setVisibility(View.INVISIBLE);
					holder.longView.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
			
		});
		
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Height falls by one step per row from the maximum. For example, firstVisibleItem
				// 41 gives 2 - 0.01 × 41 ≈ 1.59, and the format below rounds this to "1.59".
				height=maxValue-stepValue*firstVisibleItem;
				heightTv.setText(new DecimalFormat("##0.00").format(height));
				bmiTv.setText(StringUtil.calculateBmi(weight, height));
			}
			
		});
		
	}
	
	private void initListener(){
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
			
			@Override
			public void goForward() {
				// Saves whatever height the last scroll event computed.
				plan.setStartHeight(height);
				ActivityManager.toWaistlineActivity(getApplicationContext(),plan,sex,info);
			}
			
			@Override
			public void goBack() {
				back();
				 overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
			}
		});
		
	} 
	
	class Holder {
		View longView;
		View shortView;
	}
}
