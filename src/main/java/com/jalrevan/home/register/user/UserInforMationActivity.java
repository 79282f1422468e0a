/*
 * Shows the signed-in user's stored profile, lets the user edit place, role, birthday, avatar,
 * phone, email and password, and sends the edits to the server. onCreate takes the shared
 * BaseUserInfo record from the application, then initView binds the views and initInfo fills them
 * from that record. onClick opens pickers and menus, and onActivityResult turns a camera or
 * gallery result into a local image path. modifyUserInfo checks the fields, fills params, posts
 * them, and on success writes the new values into the record and BaseUserInfoDao. Role changes are
 * written to the record and DAO as soon as they are picked, without waiting for submit.
 */
package com.jalrevan.home.register.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.CityUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.WheelHelp;
import com.jalrevan.common.view.CircleImageView;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册资料页面
 */
public class UserInforMationActivity extends BaseActivity {
	
	/**
	 * Request codes matched in onActivityResult; CODE_SSO handles the result of the SSO check.
	 */
	private static final int CODE_TAKE_PHOTO = 1;
	private static final int CODE_CHOOSE_PHOTO = 2;
	private final int CODE_SSO = 4;
	
	private TextView placeTv;
	private TextView roleTv;
	private TextView birthdayTv;
	private CircleImageView avatarIv;
	private TextView nameTv;
	private EditText phoneEt;
	private EditText emailEt;
	private EditText pwEt;
	private EditText pwNewEt;
	/**
	 * Seven request values in fixed order: 0 password hash, 1 encrypted phone, 2 encrypted email,
	 * 3 Base64 photo, 4 province, 5 city, 6 birth as yyyyMMdd; the success handler reads 0, 4, 5
	 * and 6 back.
	 */
	private String[] params = new String[7];
	private ImageLoader imageLoader;
	/**
	 * Shared user record; every change here that is followed by a BaseUserInfoDao update is
	 * persisted locally.
	 */
	private BaseUserInfo bui;
	
	/**
	 * Camera target file; it is saved in onSaveInstanceState and restored in onCreate, so the
	 * camera result can still find it if the activity was recreated meanwhile.
	 */
	private File photoFile;
	/**
	 * Path of the fixed avatar image; empty means no new avatar, so no photo is sent and the logo
	 * stays unchanged.
	 */
	private String currentSelectedPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target; without it photoFile would be null when the camera result
		// arrives after recreation.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		setContentView(R.layout.activity_mine_userinformation);
		CityUtil.parseAll(this);
		bui = myApplication.getBaseUserInfo();
		imageLoader = myApplication.getImageLoader();
		initView();
		initInfo();
	}
	
	private void initView(){
		initSlidingMenu();
		setTitleBarBackground(Style.yellow);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);
		placeTv = (TextView) findViewById(R.id.placeTv);
		roleTv = (TextView) findViewById(R.id.roleTv);
		birthdayTv = (TextView) findViewById(R.id.birthdayTv);
		avatarIv = (CircleImageView) findViewById(R.id.avatarIv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		emailEt = (EditText) findViewById(R.id.emailEt);
		pwEt = (EditText) findViewById(R.id.pwEt);
		pwNewEt = (EditText) findViewById(R.id.pwComfirmEt);
		setOnClickListener(R.id.placeTv, R.id.roleTv, R.id.birthdayTv, R.id.avatarIv, R.id.submitBtn);
	}
	
	private void initInfo(){
		// A local logo path, set after a successful upload, takes precedence over the server
		// avatar URL.
		if(!TextUtils.isEmpty(bui.getLogo())){
			imageLoader.displayImage("file://"+bui.getLogo(), avatarIv, myApplication.getOptions());
		}else{
			imageLoader.displayImage("http://host.example"+bui.getAvatarUrl(), avatarIv, myApplication.getOptions());
		}
		nameTv.setText(bui.getUname());
		phoneEt.setText(bui.getPhone());
		emailEt.setText(bui.getEmail());
		// Shown as "province city" with one space; modifyUserInfo splits on that space, e.g. "广东
		// 深圳" gives province 广东 and city 深圳.
		placeTv.setText(bui.getProvince()+" "+bui.getCity());
		roleTv.setText(bui.getIdentityName());
		// Stored birth yyyyMMdd is shown in Chinese form, e.g. 19900105 becomes 1990年01月05日.
		birthdayTv.setText(DateUtil.formatDateString(bui.getBirth(), "yyyyMMdd", "yyyy年MM月dd日"));
		// Every slot starts as an empty string.
		for(int i=0; i<7; i++){
			params[i] = "";
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.placeTv:
			// With no tag on placeTv, the picker opens at the stored province and city; once a tag
			// is set, the plain picker is used.
			String position = (String) placeTv.getTag();
			if(position==null || position.equals("")){
				WheelHelp.showWheelCityPickerByPosition(this, placeTv, CityUtil.getPosition(bui.getProvince(), bui.getCity()));
			}else{
				WheelHelp.showWheelCityPicker(this, placeTv);
			}
			break;

		case R.id.roleTv:
			String firstStr = "体重管理者";
			String secondStr = "体重管理顾问";
			String thirdStr = "";
			String[] items = new String[3];
			items[0] = firstStr;
			items[1] = secondStr;
			items[2] = thirdStr;
			// The manager entry keeps its label only when identity is 2; the third entry is always
			// blank.
			if(bui.getIdentity() != 2){
				items[0] = "";
			}
			DialogUtil.showMenuDialog(this, Style.yellow, "请选择你的用户类型",
					items, new DialogUtil.OnMenuClickListener() {
						@Override
						public boolean onThirdClick() {
							return false;
						}
						
						@Override
						public boolean onSecondClick() {
							// Switching to advisor needs an OpenID; without one the user is sent
							// to the SSO check. If role is already 1, only the label changes.
							if(!TextUtils.isEmpty(myApplication.getBaseUserInfo().getOpenID())){		
								if(bui.getRole()!=1){
									//切换用户到SR
									bui.setIdentity(2);
									bui.setRole(1);
									BaseUserInfoDao.getInstance().update(bui);
									menuFragment.refreshUI();
								}
								roleTv.setText("体重管理顾问");
							}else{
								ActivityManager.toCheckValtevexSSOActivity(UserInforMationActivity.this);
							}
							return false;
						}
						

						@Override
						public boolean onFirstClick() {
							// Role 0 is manager; identity is set to 2 in both role branches, and
							// the change is saved and the menu refreshed at once.
							if(bui.getRole()!=0){
								//切换用户到体重管理者
								bui.setIdentity(2);
								bui.setRole(0);
								BaseUserInfoDao.getInstance().update(bui);
								menuFragment.refreshUI();
							}
							roleTv.setText("体重管理者");
							return false;
						}
						
						@Override
						public boolean onCancelClick() {
							return false;
						}
					});
			break;
			
		case R.id.birthdayTv:
			WheelHelp.showWheelDatePicker(this, birthdayTv, bui.getBirth(), true);
			break;
			
		case R.id.avatarIv:
			DialogUtil.showMenuDialog(this, "请选择方式", new String[] { "拍照", "从相册中选择",
					"取消" }, new DialogUtil.OnMenuClickListener() {

				@Override
				public boolean onThirdClick() {
					// 取消
					return false;
				}

				@Override
				public boolean onSecondClick() {
					// 选择照片
					photoFile = PhotoUtil.choosePhotoIntent(UserInforMationActivity.this, CODE_CHOOSE_PHOTO);
					return false;
				}

				@Override
				public boolean onFirstClick() {
					// 拍照
					photoFile = PhotoUtil.takePhotoIntent(UserInforMationActivity.this, CODE_TAKE_PHOTO);
					return false;
				}

				@Override
				public boolean onCancelClick() {
					return false;
				}
			});
			break;
		
		case R.id.submitBtn:
			modifyUserInfo();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CODE_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					// The camera result is read from photoFile, not from the data intent.
					PhotoUtil.fixPhoto(this, photoFile.getAbsolutePath(),
							new PhotoUtil.PhotoFixCallbackListener() {

								@Override
								public void onFixed(String filePath) {
									currentSelectedPath = filePath;
									imageLoader.displayImage("file://"+filePath, avatarIv, myApplication.getOptions());
								}
							});
				}
				break;
			case CODE_CHOOSE_PHOTO:
				// The gallery result carries the picked image as a Uri in data.
				if (resultCode == RESULT_OK && data != null) {
					if (data.getData() != null) {
						PhotoUtil.fixPhoto(this, data.getData(),
								new PhotoUtil.PhotoFixCallbackListener() {

									@Override
									public void onFixed(String filePath) {
										currentSelectedPath = filePath;
										imageLoader.displayImage("file://"+filePath, avatarIv, myApplication.getOptions());
									}
								});
					}
				}
				break;
				
			case CODE_SSO:
				// After SSO succeeds, a known community name allows a local switch to advisor;
				// otherwise transformToSR asks the server, which supplies CommunityName.
				if(resultCode  == RESULT_OK){
					if(!TextUtils.isEmpty(bui.getCommunityName())){
						bui.setIdentity(2);
						bui.setRole(1);
						BaseUserInfoDao.getInstance().update(bui);
						menuFragment.refreshUI();
						roleTv.setText("体重管理顾问");
					}else{
						transformToSR();
					}
				}else if(resultCode == RESULT_CANCELED){
					showShortToast("SSO验证取消！");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only written when a camera or gallery choice has been made; onCreate reads it back.
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Both caches are emptied on every stop.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
	}
	
	//----------------- 修改用户信息 --------------------
	public void modifyUserInfo() {
		//修改密码
		String oldpw = pwEt.getText().toString();
		String newpw = pwNewEt.getText().toString();
		// Both fields empty keeps the stored hash. If only the new field is filled, the old one is
		// required. A filled old password must MD5-match the stored hash, and then a new one is
		// required and sent as its MD5.
		if(TextUtils.isEmpty(newpw) && TextUtils.isEmpty(oldpw)){
			bui.getPassword();
			newpw = bui.getPassword();
		}else if(TextUtils.isEmpty(oldpw)){
			showShortToast("修改密码，原密码不能为空！");
			return;
		}else{
			String oldpwmd5 = StringUtil.md5(oldpw);
			String codepw = bui.getPassword();
			if(!oldpwmd5.equals(codepw)){
				showShortToast("原密码输入错误！");
				return ;
			}else{
				codepw = bui.getPassword();
				if(TextUtils.isEmpty(newpw)){
					showShortToast("修改密码，新密码不能为空！");
					return ;
				}else{
					newpw = StringUtil.md5(newpw);
				}
			}
		}
		
		//验证手机号码
		final String phoneStr = phoneEt.getText().toString();
		// Phone and then email must be non-empty and well formed; the first failure shows a toast
		// and stops before any request.
		if(TextUtils.isEmpty(phoneStr)){
			showShortToast("电话号码不能为空！");
			return;
		}else{
			if(!StringUtil.isMoble(phoneStr)){
				showShortToast("电话号码无效！");
				return;
			}
		}
		
		//验证Email
		final String emailStr = emailEt.getText().toString();
		if(TextUtils.isEmpty(emailStr)){
			showShortToast("Email地址不能为空！");
			return;
		}else{
			if(!StringUtil.isEmail(emailStr)){
				showShortToast("Email地址无效！");
				return;
			}
		}
		String place = placeTv.getText().toString();
		// The limit -1 keeps trailing empty parts, e.g. "广东 " splits to ["广东", ""], so index 1
		// exists whenever the text holds a space.
		String province = place.split(" ", -1)[0];
		String city = place.split(" ", -1)[1];
		// Turns the shown birthday back into yyyyMMdd for params[6].
		String birth = DateUtil.formatDateString(birthdayTv.getText().toString(), "yyyy年MM月dd", "yyyyMMdd");
		String photoBase64 = "";
		// The new avatar is read with 450 and 570 passed to ImageUtil.readFile and sent as Base64;
		// without a new image params[3] stays empty.
		if(!TextUtils.isEmpty(currentSelectedPath)){
			Bitmap photo = ImageUtil.readFile(currentSelectedPath, 450, 570);
			photoBase64 = ImageUtil.bitmapToBase64(photo);
		}
		
		params[0] = newpw;
		// Phone and email are DES-encrypted for the request only; the success handler stores the
		// plain text in bui.
		params[1] = DesUtil.encrypt(phoneStr);
		params[2] = DesUtil.encrypt(emailStr);
		params[3] = photoBase64;
		params[4] = province;
		params[5] = city;
		params[6] = birth;
		HttpClientUtil.modifyUserInfo(bui, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				DialogUtil.showLoading(UserInforMationActivity.this, "正在提交，请稍候...");
			}
			
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					// Result 1 means saved. Result 0 with Validation 1 means phone or email is
					// taken, and a Mobile or Email value of 0 marks which one, so both toasts can
					// show. Missing keys default to 0, which counts as a validation failure.
					int result = obj.optInt("Result", 0);
					int vali = obj.optInt("Validation", 0);
					if(result == 1){//修改用户信息成功
						if(result == 1){
							// params[0] holds either the unchanged stored hash or the new MD5, so
							// the record matches what the server received.
							bui.setPassword(params[0]);
							bui.setPhone(phoneStr);
							bui.setEmail(emailStr);
							// The logo is updated only after a new avatar upload; initInfo prefers
							// that path next time.
							if(!TextUtils.isEmpty(currentSelectedPath)){
								bui.setLogo(currentSelectedPath);
								menuFragment.refreshUI();
								imageLoader.displayImage("file://"+currentSelectedPath, avatarButton, myApplication.getOptions());
							}
							bui.setProvince(params[4]);
							bui.setCity(params[5]);
							bui.setBirth(params[6]);
							BaseUserInfoDao.getInstance().update(bui);
							showShortToast("用户信息修改成功！");
							back();
						}
					}else if(result == 0 && vali == 1){//手机号码或Email已被占用
						int mobile = obj.optInt("Mobile", 0);
						if(mobile == 0){
							showShortToast("手机号码已经被占用！");
						}
						int email = obj.optInt("Email", 0);
						if(email == 0){
							showShortToast("Email已经被占用！");
						}
					}else if(result == 0 && vali == 0){//用户信息验证失败
						showShortToast("用户信息验证失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				DialogUtil.closeLoading();
			}
			
			@Override
			public void onFailure(Throwable error) {
				showShortToast(getString(R.string.web_no_connection_error));
			}
		});
	}
	
	/**
	 * Asks the server to make the current user an advisor; on Result 1 it stores identity 2, role
	 * 1 and the returned CommunityName locally.
	 */
	public void transformToSR() {
		// 转换为SR
		HttpClientUtil.transformToSR(myApplication.getBaseUserInfo(),new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing failed, jObject stays null and no toast is shown.
				if (jObject != null) {
					if (jObject.optInt("Result") == 1) {
						showShortToast("角色切换成功");
						
						bui.setIdentity(2);
						bui.setRole(1);
						bui.setCommunityName(jObject.optString("CommunityName"));
						BaseUserInfoDao.getInstance().update(bui);
						roleTv.setText("体重管理顾问");
					} else {
						showShortToast("角色切换失败");
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				showShortToast("服务器请求错误请稍后再试...");
			}
			
			@Override
			public void onFinish() {
				DialogUtil.closeLoading();
			}
			
			@Override
			public void onStart() {
				DialogUtil.showLoading(UserInforMationActivity.this,"切换角色中");
			}
		});
	}
	
}
