/*
 * Lets a user reset the password with a verification code. The bottom bar's forward action checks
 * that both fields are filled, hashes the password with StringUtil.md5 and passes it to resetPW,
 * which posts the code and hash through HttpClientUtil. The response handler shows a loading
 * dialog from start to finish and maps the JSON Result/ErrorCode pair to a toast. On success it
 * logs the user out and opens the phone login screen.
 */
package com.jalrevan.home.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.home.HomeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息修改密码界面
 * 
 */
public class MsgPWComfirmActivity extends BaseActivity {
	private EditText codeEt;
	private EditText pwEt;
	private RegisterBottomBar registerBottomBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_pw_comfirm);
		initView();
	}

	public void initView(){
		setTitleBarBackground(Style.green);
		leftButton.setImageResource(R.drawable.btn_titlebar_home);
		
		codeEt = (EditText) findViewById(R.id.codeEt);
		pwEt = (EditText) findViewById(R.id.pwEt);
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.bottomBar);
		// Forward checks the code first, then the password, so an empty code hides an
		// empty-password message; a request goes out only when both are non-empty.
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
			
			@Override
			public void goForward() {
				String code = codeEt.getText().toString();
				String pw = pwEt.getText().toString();
				if(TextUtils.isEmpty(code)){
					showShortToast("验证码不能为空！");
				}else if(TextUtils.isEmpty(pw)){
					showShortToast("密码不能为空！");
				}else{
					resetPW(code,StringUtil.md5(pw));
				}
			}
			
			@Override
			public void goBack() {
				back();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// A click on the title-bar left button, given a home icon above, opens HomeActivity
			// instead of going back.
			startActivity2(HomeActivity.class);
			break;

		default:
			break;
		}

	}
	
	/**
	 * 通过验证码重置密码
	 */
	public void resetPW(String code,String pw){
		HttpClientUtil.modifyPWbyCode(code, pw, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				DialogUtil.showLoading(MsgPWComfirmActivity.this, "正在提交申请，请稍候...");
			}
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					// Missing keys fall back to Result 0 and ErrorCode 2, which reaches the
					// generic failure toast; e.g. {"Result":1} alone gives ErrorCode 2 and counts
					// as failed.
					int result = obj.optInt("Result", 0);
					int errorCode = obj.optInt("ErrorCode", 2);
					if (result == 1 && errorCode == 0) {
						showShortToast("重置密码成功，请重新登陆！");
						myApplication.loginOut();
						startActivity(LoginByPhoneActivity.class);
					}else if(errorCode == 1){
						showShortToast("验证码过期！");
					}else if(errorCode == 3){
						showShortToast("验证码或密码为空！");
					}else {
						showShortToast("重置密码失败！");
					}
				} catch (JSONException e) {
					// A reply that isn't JSON is only logged and the user sees no toast, though
					// onFinish still closes the loading dialog.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				showShortToast("网络不能访问，请检查网络设置！");
			}
			
			@Override
			public void onFinish() {
				DialogUtil.closeLoading();
			}
		});
	}

}
