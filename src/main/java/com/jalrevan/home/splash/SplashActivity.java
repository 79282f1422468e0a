/*
 * Shows a splash image that fades from half to full opacity over two seconds, then opens the guide
 * on first use or HomeActivity otherwise, and closes itself.
 */
package com.jalrevan.home.splash;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.db.SharedPreferenceConstants;
import com.jalrevan.home.HomeActivity;

public class SplashActivity extends BaseActivity {
	private View splashView;
	private ImageView splashIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		splashView = findViewById(R.id.startView);
		splashIv = (ImageView) findViewById(R.id.splashIv);
		splashIv.setImageBitmap(ImageUtil.readResource(SplashActivity.this,
				R.drawable.bg_splash));
		// When this activity isn't the root of its task, it closes at once without animating or
		// routing anywhere.
		if (!SplashActivity.this.isTaskRoot()) {
			back();
			return;
		} else {
			AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
			aa.setDuration(2000);
			splashView.startAnimation(aa);
			// The listener is attached after startAnimation; start() runs only when the fade ends.
			aa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					start();
				}
			});

		}
	}

	/**
	 * 判断进入导游页面或者是主页
	 */
	public void start() {
		// 判断是否为第一次使用
		if (SharedPreferenceConstants.getFirstUseDevice()) {
			// The flag is cleared before routing, so the guide is shown only on the first launch
			// that reaches this point.
			SharedPreferenceConstants.setFirstUseDevice(false);
			startActivity(GuideActivity.class);
		} else {
			startActivity(HomeActivity.class);
		}
		back();
	}
}
