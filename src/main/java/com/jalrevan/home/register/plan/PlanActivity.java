/*
 * Final registration step, where the user sets a target weight with a dial or ticks a box to keep
 * their current weight. onCreate copies the start weight, height and waist from the intent's plan
 * into the application-wide plan, then reads height and start weight back from it. updateDate
 * recomputes the target, the amount to lose, the day count and the BMI on each dial or checkbox
 * change. Going forward either rejects a target that is not lower than the start weight, shows a
 * duration dialog, or directly fills the shared plan and opens the preview screen.
 */
package com.jalrevan.home.register.plan;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.common.view.measure.MyCircleWeightMini;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;

public class PlanActivity extends BaseActivity{
	
	private RegisterBottomBar registerBottomBar;
	
	private CheckBox checkBox;
	
	private TextView tragetBmiTv;
	
	private TextView tragetSubTv;
	
	private MyCircleWeightMini myCircleWeightMini;
	
	private TextView tipsTv;
	
	private BasePlan basePlan;
	
	private BaseUserInfo info;
	
	/**
	 * 0 means a weight-loss target set with the dial; 1 means keep the current weight (checkbox
	 * ticked).
	 */
	private int type = 0;
	
	private float planWeight;
	
	private float subWeight;
	
	private int days;
	
	private float startWeight;
	
	private float height;
	
	/**
	 * Latest dial value. It is seeded with the start weight, so the first update shows a loss of
	 * 0.
	 */
	private float circleValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_plan);
		basePlan=(BasePlan)getIntent().getSerializableExtra("one");
		info=(BaseUserInfo)getIntent().getSerializableExtra("three");
		if (basePlan!=null) {
			myApplication.getBasePlan().setStartWeight(basePlan.getStartWeight());
			myApplication.getBasePlan().setStartHeight(basePlan.getStartHeight());
			myApplication.getBasePlan().setStartWaist(basePlan.getStartWaist());
		}
		if (info!=null) {
			myApplication.setBaseUserInfo(info);
		}
		
		
		myApplication.getStackManager2().pushActivity(this);
		height=myApplication.getBasePlan().getStartHeight();
		startWeight=myApplication.getBasePlan().getStartWeight();
		initView();
		initListener();
		circleValue=startWeight;
		updateDate();
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		myCircleWeightMini.clearBitmap();
	}
	
	private void initView(){
		registerBottomBar=(RegisterBottomBar)findViewById(R.id.registerBottomBar);
		checkBox=(CheckBox)findViewById(R.id.typeBox);
		tragetBmiTv=(TextView)findViewById(R.id.trgetBmiTv);
		tragetSubTv=(TextView)findViewById(R.id.tragetSubTv);
		myCircleWeightMini=(MyCircleWeightMini)findViewById(R.id.myCircleWeightMini);
		tipsTv=(TextView)findViewById(R.id.tipsTv);
		// Normal range is the weight at BMI 18.5 and BMI 24 for the stored height.
		tipsTv.setText("你的正常体重区间 "+StringUtil.calculateWeight(18.5f, height)+
				" - "+StringUtil.calculateWeight(24, height)+"kg");
		
	}
	
	
	private void initListener(){
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
			
			@Override
			public void goForward() {
				if (type==0) {
					// Rounds days up to whole weeks. Zero days, meaning the target equals the
					// start weight, gives 0 weeks and shows the toast.
					int isDivide=days%7==0?0:1;
					int weeks = days/7+isDivide;
					if (weeks<=0) {
						showShortToast("目标体重不能比开始体重重！");
					}else {
						showTipsDialog();
					}
				}else {
					startActivity();
				}
				
			}
			
			@Override
			public void goBack() {
				back();
				 overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
			}
		});
		
		myCircleWeightMini.setOnValueChangeListener(new MyCircleWeightMini.OnValueChangeListener() {
			
			@Override
			public void onValueChange(float value) {
				circleValue=value;
				updateDate();
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateDate();
				// The dial receives the inverse of the checkbox state, so it is passed false while
				// keep-weight is ticked.
				myCircleWeightMini.setRunable(!isChecked);
			}
		});
		
		
	}
	
	public void updateDate(){
		if (checkBox.isChecked()) {
			type=1;
			planWeight=startWeight;
			subWeight=0;
			days=0;
		}else {
			type=0;
			planWeight=circleValue;
			subWeight=startWeight-planWeight;
			// Assumes a loss of 0.5 kg per week. For example, 70 kg to 65 kg gives a 5 kg loss and
			// 7 × 5 / 0.5 = 70 days.
			days=(int)(7*subWeight/0.5f);
		}
		
		tragetSubTv.setText(StringUtil.floatToStr(subWeight));
		tragetBmiTv.setText(StringUtil.calculateBmi(planWeight, height));
	}
	
	
	private void startActivity(){
		
		myApplication.getBasePlan().setUid(Cookies.getUid());
		myApplication.getBasePlan().setPlanType(type);
		myApplication.getBasePlan().setStartTime(DateUtil.getCurrentDate());
		// The end date is now plus days, so a keep-weight plan (0 days) ends on its start date.
		myApplication.getBasePlan().setEndTime(DateUtil.getNextDate(DateUtil.getCurrentDate(), days));
		myApplication.getBasePlan().setPlanWeight(planWeight);
		// The record captures the starting weight and waist dated today.
		BodyRecord bodyRecord=new BodyRecord();
		bodyRecord.setUid(Cookies.getUid());
		bodyRecord.setCurrentTime(DateUtil.getCurrentDate());
		bodyRecord.setCurrentWeight(startWeight);
		bodyRecord.setCurrentWaist(myApplication.getBasePlan().getStartWaist());
		startActivity2(PreViewActivity.class);
		
	}
	
	
	private void showTipsDialog() {
		int dayRemainder =  (days % 7);
		int weeks = days/7 + ((dayRemainder == 0) ? 0 : 1); 
		// Shows a range from half the rounded-up week count to the full count. For example, 70
		// days gives 10 weeks and the text "5-10".
		final String dialogStr = "预计减重所需时间： " + (weeks / 2) + "-" + weeks + " 周";
		myApplication.getBasePlan().setPlanWeek(weeks);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_plan_tips, null);
		final Dialog dialog = DialogUtil.showBottomDialog(this, view);

		RelativeLayout tips_rl = (RelativeLayout) view.findViewById(R.id.plan_tips_rl);

		// Tapping the outer layout dismisses the dialog without saving anything.
		tips_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView confirmBt = (TextView) view.findViewById(R.id.confirmBt);
		TextView tipsTv=(TextView) view.findViewById(R.id.tipsTv);
		tipsTv.setText(dialogStr);
		confirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming writes the plan to the shared state and opens the preview before the
				// dialog closes.
				startActivity();
				dialog.dismiss();
			}
		});
	}
}
