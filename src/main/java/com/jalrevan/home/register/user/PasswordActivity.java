/*
 * Registration step that collects an avatar, password, phone number and email, with fields
 * prefilled from the shared BaseUserInfo. For the avatar, onClick starts a camera or gallery
 * intent and keeps photoFile. onActivityResult sends that result to a crop request and, once the
 * cropped iconFile decodes, shows it and records its path. goForward validates through check() and
 * writes the values into BaseUserInfo, storing the password as an MD5 digest. It then asks the
 * server whether the phone and email are free, and moves on only if both are.
 */
package com.jalrevan.home.register.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.db.bean.BaseUserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

	/**
	 * Request codes shared between the intents started from PhotoUtil and the switch in
	 * onActivityResult.
	 */
	private static final int CODE_TAKE_PHOTO = 1;
	private static final int CODE_CHOOSE_PHOTO = 2;
	private static final int CODE_FIX_PHOTO = 3;

	private BaseUserInfo baseUserInfo;
	private RegisterBottomBar registerBottomBar;
	private ImageView photoIv;
	private EditText passwordEt, phoneEt, emailEt;

	/**
	 * photoFile is the capture target handed back by PhotoUtil; iconFile is the crop output whose
	 * path becomes photoPath.
	 */
	private File photoFile, iconFile;

	private String photoPath, passwordStr, phoneStr, emailStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture file path saved in onSaveInstanceState, so a camera result still
		// finds its file if the activity was recreated meanwhile.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		setContentView(R.layout.activity_register_password);
		myApplication.getStackManager2().pushActivity(this);
		initView();
		initListener();
		initDate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	/**
	 * Reads the shared user info so that returning to this screen shows the earlier avatar, phone
	 * and email. The password is not refilled.
	 */
	private void initDate() {
		baseUserInfo = myApplication.getBaseUserInfo();
		photoPath = baseUserInfo.getLogo();
		phoneStr = baseUserInfo.getPhone();
		emailStr = baseUserInfo.getEmail();
		if (StringUtil.isNotEmpty(photoPath)) {
			photoIv.setImageBitmap(ImageUtil.readFile(photoPath));
		} else {
			photoIv.setImageBitmap(ImageUtil.readResource(this,
					R.drawable.icon_takephoto));
		}

		if (StringUtil.isNotEmpty(phoneStr)) {
			phoneEt.setText(phoneStr);
		}

		if (StringUtil.isNotEmpty(emailStr)) {
			emailEt.setText(emailStr);
		}
	}

	private void initView() {
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		photoIv = (ImageView) findViewById(R.id.photoIv);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		emailEt = (EditText) findViewById(R.id.emailEt);
	}

	private void initListener() {
		setOnClickListener(R.id.photoIv);
		registerBottomBar
				.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {

					@Override
					public void goForward() {
						if (check()) {
							// These values are written before the server check, so they stay in
							// BaseUserInfo even if the phone or email is later rejected.
							myApplication.getBaseUserInfo().setLogo(photoPath);
							myApplication.getBaseUserInfo().setPassword(
									StringUtil.md5(passwordStr));
							myApplication.getBaseUserInfo().setPhone(phoneStr);
							myApplication.getBaseUserInfo().setEmail(emailStr);

							HttpClientUtil
							.checkMobileAndEmail(phoneStr, emailStr, new AsyncHttpResponseHandler() {

								@Override
								public void onStart() {
									DialogUtil.showLoading(PasswordActivity.this,"正在检验手机号码和邮箱...");
								}

								@Override
								public void onFinish() {
									DialogUtil.closeLoading();
								}

								@Override
								public void onSuccess(int statusCode, String content) {
									JSONObject json = null;
									try {
										json = new JSONObject(content);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Unparseable responses are dropped with no message to the
									// user.
									if (json == null) {
										return;
									}
									 int mobile = json.optInt("Mobile");
									 int email = json.optInt("Email");
									 // Both flags must be 1 to advance. Identity 2 goes to
									 // PermissionActivity and every other identity goes to
									 // GenderActivity. When both flags are 0, only the phone toast
									 // shows.
									 if (mobile==1&&email==1) {
										 if (myApplication.getBaseUserInfo().getIdentity() == 2) {
											startActivity2(PermissionActivity.class);
										} else {
											startActivity2(GenderActivity.class);
										}
									} else if(mobile==0){
										showShortToast("手机号码已被占用");
									}else if (email==0) {
										showShortToast("邮箱已被占用");
									}
								}
							});
						}
					}

					@Override
					public void goBack() {
						PasswordActivity.this.back();
						overridePendingTransition(R.anim.activity_slide_left_in,
								R.anim.activity_slide_right_out);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// The camera result has no data Uri, so the crop reads from the file prepared
				// earlier in photoFile.
				iconFile = PhotoUtil.cropPhotoIntent(this,
						Uri.fromFile(photoFile), CODE_FIX_PHOTO);
			}
			break;
		case CODE_CHOOSE_PHOTO:
			if (resultCode == RESULT_OK && data != null
					&& data.getData() != null) {
				iconFile = PhotoUtil.cropPhotoIntent(this, data.getData(),
						CODE_FIX_PHOTO);
			}
			break;
		case CODE_FIX_PHOTO:
			if (resultCode == RESULT_OK) {
				// The cropped image replaces the avatar only if it decodes. Otherwise the temp
				// capture file is deleted and iconFile cleared, so check() falls back to the
				// previous photoPath.
				if (iconFile != null) {
					Bitmap iconBitmap = ImageUtil.readFile(iconFile
							.getAbsolutePath());
					if (iconBitmap != null) {
						photoIv.setImageBitmap(iconBitmap);
						photoPath = iconFile.getAbsolutePath();
					} else {
						FileUtil.deleteTempFile(photoFile);
						iconFile = null;
					}
				}
			} else {
				// A cancelled crop clears iconFile, so check() will not pick up a file that was
				// never written.
				iconFile = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.photoIv:
			DialogUtil.showMenuDialog(this, "请选择方式",
					new String[] { "拍照", "从相册中选择", "取消" },
					new DialogUtil.OnMenuClickListener() {

						@Override
						public boolean onThirdClick() {
							return false;
						}

						@Override
						public boolean onSecondClick() {
							// Both menu choices store the returned file in photoFile before the
							// result arrives in onActivityResult.
							photoFile = PhotoUtil.choosePhotoIntent(
									PasswordActivity.this, CODE_CHOOSE_PHOTO);
							return false;
						}

						@Override
						public boolean onFirstClick() {
							photoFile = PhotoUtil.takePhotoIntent(
									PasswordActivity.this, CODE_TAKE_PHOTO);
							return false;
						}

						@Override
						public boolean onCancelClick() {
							return false;
						}
					});
			break;
		default:
			break;
		}
	}

	private boolean check() {
		boolean isPass = true;

		passwordStr = passwordEt.getText().toString().trim();
		phoneStr = phoneEt.getText().toString().trim();
		emailStr = emailEt.getText().toString().trim();

		// A freshly cropped avatar takes priority over the path loaded from BaseUserInfo.
		if (iconFile != null) {
			photoPath = iconFile.getAbsolutePath();
		}
		// This check sits outside the else-if chain below, so its alert can appear together with
		// one field alert.
		if (StringUtil.isEmpty(photoPath)) {
			DialogUtil.showAlertDialog(this, "上传你的头像信息");
			isPass = false;
		}
		// Field checks stop at the first failure, in order: password, phone, then email. For
		// example, a five-character password fails the length test before the phone is examined.
		if (StringUtil.isEmpty(passwordStr)) {
			DialogUtil.showAlertDialog(this, "请输入密码");
			isPass = false;
		} else if (passwordStr.length() < 6) {
			DialogUtil.showAlertDialog(this, "请输入大于6位的密码");
			isPass = false;
		} else if (StringUtil.isEmpty(phoneStr)) {
			DialogUtil.showAlertDialog(this, "请选择电话号码");
			isPass = false;
		} else if (!StringUtil.isMoble(phoneStr)) {
			DialogUtil.showAlertDialog(this, "请选择正确的手机电话号码");
			isPass = false;
		} else if (StringUtil.isEmpty(emailStr)) {
			DialogUtil.showAlertDialog(this, "请选择邮箱");
			isPass = false;
		} else if (!StringUtil.isEmail(emailStr)) {
			DialogUtil.showAlertDialog(this, "请选择正确的邮箱地址");
			isPass = false;
		}
		return isPass;
	}

}
