/*
 * Registration step that collects the user's sex and birth date, then hands off to the weight
 * screen through ActivityManager. The radio group listener keeps the sex field current. The age
 * view carries the picked date as a "#"-separated tag, which check() rebuilds into ageStr.
 * goForward copies sex, birth and today's join date into the shared BaseUserInfo only after
 * check() passes.
 */
package com.jalrevan.home.register.user;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.WheelHelp;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GenderActivity extends BaseActivity {

	private RegisterBottomBar registerBottomBar;
	private RadioGroup sexRadioGroup;
	private TextView ageTv;

	/**
	 * 0 for female, 1 for male, -1 when neither radio id matches; it starts at 0, so the sex check
	 * passes on a fresh screen even before any button is tapped.
	 */
	private int sex = 0;
	/**
	 * Stays null until check() finds a valid three-part tag on ageTv, so the age check fails until
	 * a date has been picked.
	 */
	private String ageStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_gender);
		myApplication.getStackManager2().pushActivity(this);
		initView();
		initListener();
	}

	private void initView() {
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
		ageTv = (TextView) findViewById(R.id.ageTv);
		ageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel picker writes its result onto ageTv, which check() later reads back
				// through getTag().
				WheelHelp
						.showWheelDatePicker(GenderActivity.this, ageTv);
			}
		});
	}

	private void initListener() {
		registerBottomBar
				.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {

					@Override
					public void goForward() {
						if (check()) {
							myApplication.getBaseUserInfo().setSex(sex);
							myApplication.getBaseUserInfo().setBirth(ageStr);
							// Join time is the current clock formatted with Chinese year, month
							// and day markers between the numbers.
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy年MM月dd日");
							myApplication.getBaseUserInfo().setJoinTime(
									sdf.format(calendar.getTime()));
							toPlan();
						}
					}

					@Override
					public void goBack() {
						GenderActivity.this.back();
						overridePendingTransition(R.anim.activity_slide_left_in,
								R.anim.activity_slide_right_out);
					}
				});

		sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.female) {
					sex = 0;
				} else if (checkedId == R.id.male) {
					sex = 1;
				} else {
					sex = -1;
				}
			}
		});
	}

	private void toPlan() {
		// Sex is passed separately as well as inside the shared user info object.
		ActivityManager.toWeightActivity(getApplicationContext(), sex,myApplication.getBaseUserInfo());
	}


	protected boolean check() {
		boolean isPass = true;
		// A tag such as "1990#3#7" splits into three parts: the year is kept as is, and month and
		// day each go through StringUtil.strFormat2 before all three are joined with no separator.
		// Any other shape leaves ageStr as it was.
		String str = (String) ageTv.getTag();
		if ((str != null) && (str.split("#").length == 3)) {
			String[] strArray = str.split("#");
			ageStr = new StringBuilder(String.valueOf(strArray[0])).append(
					StringUtil.strFormat2(strArray[1])).append(
					StringUtil.strFormat2(strArray[2])).toString();
		}
		// Sex is checked first, so only one alert shows even when both fields are missing.
		if (sex == -1) {
			DialogUtil.showAlertDialog(this, "请选择性别");
			isPass = false;
		} else if (StringUtil.isEmpty(ageStr)) {
			DialogUtil.showAlertDialog(this, "请选择年龄");
			isPass = false;
		}
		return isPass;
	}

}
