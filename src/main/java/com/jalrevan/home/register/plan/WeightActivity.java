/*
 * Registration step where the user sets a starting weight on a circular control and forwards it,
 * with sex and user info, to the height step. Sex comes from the intent extra "one" and the user
 * info from "two". Sex picks the background picture and a default of 50 for women or 60 for men. A
 * new BasePlan is created here, and goForward copies the chosen weight into it before passing it
 * on.
 */
package com.jalrevan.home.register.plan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.common.view.measure.MyCircleWeight;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;

public class WeightActivity extends BaseActivity {
	private RegisterBottomBar registerBottomBar;
	private ImageView weightIv, genderIv;
	private MyCircleWeight myCircleWeight;
	private Bitmap bitmap, weightBmp;
	public int sex;
	private float defValue;
	private int genderResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_weight);
		sex = getIntent().getIntExtra("one", 0);// 1:男，0:女
		info=(BaseUserInfo) getIntent().getSerializableExtra("two");
		genderResId = sex == 0 ? R.drawable.bg_weight_woman
				: R.drawable.bg_weight_man;
		// Starting value placed on the weight control in onResume.
		defValue = sex == 0 ? 50 : 60;
		myApplication.getStackManager2().pushActivity(this);// 压入栈
		
		basePlan = new BasePlan();

		initView();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bitmaps are decoded on every resume and are recycled only in onDestroy.
		bitmap = ImageUtil.readResourceZoom(getApplicationContext(),
				genderResId, 2);
		weightBmp = ImageUtil.readResourceZoom(getApplicationContext(),
				R.drawable.bg_weight_value, 2);
		genderIv.setImageBitmap(bitmap);
		// The weight control is looked up and reset to the default in onResume, so coming back to
		// this screen puts the shown value back to defValue.
		myCircleWeight = (MyCircleWeight) findViewById(R.id.myCircleWeight);
		myCircleWeight.setValue(defValue);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The control's own bitmaps are released before this activity's two bitmaps are recycled.
		myCircleWeight.clearBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (weightBmp != null && !weightBmp.isRecycled()) {
			weightBmp.recycle();
			weightBmp = null;
		}
		System.gc();
	}

	private void initView() {
		weightIv = (ImageView) findViewById(R.id.weightIv);
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		genderIv = (ImageView) findViewById(R.id.genderIv);
	}
	
	private BasePlan basePlan;
	private BaseUserInfo info;

	private void initListener() {
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
			@Override
			public void goForward() {
				// The weight is read from the control at click time, and sex travels along so the
				// next step can keep its 0/1 meaning.
				basePlan.setStartWeight(myCircleWeight.getValue());
				ActivityManager.toHeightActivity(getApplicationContext(),basePlan,sex,info);//sex标记0女1男
			}

			@Override
			public void goBack() {
				back();
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
			}
		});
	}

}
