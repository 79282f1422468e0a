/*
 * Gates the next registration step on an agreement checkbox. Taps on the agreement row toggle
 * isAgree, and the bottom bar's forward action opens PhotoActivity only when it is set; otherwise
 * an alert is shown. The info link opens RegisterInfoActivity only while the application reports a
 * network connection.
 */
package com.jalrevan.home.register.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;

public class TreatyActivity extends BaseActivity {
	private RegisterBottomBar registerBottomBar;
	private boolean isAgree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_treaty);

		myApplication.getStackManager2().pushActivity(this);

		initView();
		initListener();
		
		setOnClickListener(R.id.tv_regist_info);
	}

	private void initView() {
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		setOnClickListener(R.id.agreeLayout);
		// Because isAgree starts false, this first toggle makes the screen open with the box
		// checked and isAgree true.
		changeAgree();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initListener() {
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {

			@Override
			public void goForward() {
				// 下一步
				if (isAgree) {
					startActivity2(PhotoActivity.class);
				} else {
					DialogUtil.showAlertDialog(TreatyActivity.this, "请先阅读免责声明！");
				}
			}

			@Override
			public void goBack() {
				back();
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.agreeLayout:
			changeAgree();
			break;
		case R.id.tv_regist_info:
			// The info page is loaded from the network, so it is opened only when a connection is
			// reported; otherwise a toast is shown.
			if(myApplication.checkNetWorkStatus()){
				startActivity2(RegisterInfoActivity.class);
			}else{
				showShortToast("请连接网络再进行注册操作...");
			}
			break;
		default:
			break;
		}
	}

	private void changeAgree() {
		// Flips the flag and then redraws the checkbox image from it, so the image always matches
		// isAgree.
		isAgree = !isAgree;
		ImageView anHuiProtocolAgreeImageView = (ImageView) findViewById(R.id.agreeBt);
		anHuiProtocolAgreeImageView.setImageResource(isAgree ? R.drawable.checkbox_tready_hover : R.drawable.checkbox_tready_nor);
	}
	
}
