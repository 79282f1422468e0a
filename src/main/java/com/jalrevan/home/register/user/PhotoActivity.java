/*
 * Collects the avatar, nickname, region and identity for a registration step, prefilled from the
 * application's shared BaseUserInfo. Tapping the avatar starts a camera or gallery pick, and that
 * result goes through a crop request before the cropped file is shown. The identity menu either
 * sets the identity directly or, for the third entry, waits for a result under CODE_SSO. On
 * forward, check() validates the fields, the values are written back to BaseUserInfo, and the
 * nickname is checked with the server before PasswordActivity opens.
 */
package com.jalrevan.home.register.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.CityUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.OtherUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.util.WheelHelp;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.db.bean.BaseUserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends BaseActivity {
	
	/**
	 * Request codes that onActivityResult switches on; each must stay distinct so results of the
	 * camera, gallery, crop and identity-check activities are not confused.
	 */
	private final int CODE_TAKE_PHOTO = 1;
	private final int CODE_CHOOSE_PHOTO = 2;
	private final int CODE_FIX_PHOTO = 3;
	private final int CODE_SSO = 4;
	
	private String nameStr;
	private String areaStr;
	private int role;
	private String roleStr;
	private int identity;
	private BaseUserInfo baseUserInfo;
	private String photoPath;
	/**
	 * Indexed by identity: 0 and 1 are set from the menu's first two entries, and 2 only after a
	 * successful CODE_SSO result.
	 */
	private String[] roles = { "消费者", "优惠顾客", "营销人员"};
	
	/**
	 * iconFile is the crop output that check() turns into photoPath; photoFile is the camera or
	 * gallery target created before the picker starts.
	 */
	private File iconFile;
	private File photoFile;
	
	private RegisterBottomBar registerBottomBar;
	private RelativeLayout photoLayout;
	private ImageView photoIv;
	private EditText nameEt;
	private TextView areaTv;
	private TextView roleTv;
	private Drawable backgroundDrawable;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path saved in onSaveInstanceState, so a recreated activity
		// can still build the crop Uri from photoFile on CODE_TAKE_PHOTO.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		setContentView(R.layout.activity_register_photo);
		
        myApplication.getStackManager2().pushActivity(this);
        
        CityUtil.parseAll(this);
        
        // Order matters: initListener uses registerBottomBar and initDate uses the views, both
        // found in initView; initDate then replaces the placeholder image set there.
        initView();
        initListener();
        initDate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, photoFile would be null after recreation while the camera app was open,
		// and Uri.fromFile in onActivityResult would have no file to point to.
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}
	
	@SuppressLint("NewApi")
	public void onResume(){
		super.onResume();
		
		photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
		// The background drawable is decoded once and kept in the field; later resumes only
		// reattach it to the freshly looked-up layout.
		if(backgroundDrawable == null){
			Bitmap bmp = ImageUtil.readResourceZoom(getApplicationContext(), R.drawable.bg_avatar, 2);
			backgroundDrawable = new BitmapDrawable(getResources(), bmp);
			if(bmp != null && bmp.isRecycled()){
				bmp.recycle();
			}
		}
		if(photoLayout != null){
			photoLayout.setBackground(backgroundDrawable);
		}
	}
	
    public void onStop() {
        super.onStop();
    }
    
    private void initDate(){
        baseUserInfo = myApplication.getBaseUserInfo();
        photoPath = baseUserInfo.getLogo();
        nameStr = baseUserInfo.getUname();
        // Joined with a single space, which goForward later splits back into province and city;
        // with both parts empty the result is just a space, which the check below skips.
        areaStr = baseUserInfo.getProvince() + " " + baseUserInfo.getCity();
        role = baseUserInfo.getRole();
        identity = baseUserInfo.getIdentity();
        
        if(StringUtil.isNotEmpty(photoPath)){
        	photoIv.setImageBitmap(ImageUtil.readFile(photoPath));
        }else{
        	photoIv.setImageBitmap(ImageUtil.readResource(this, R.drawable.icon_takephoto));
        }
        
        if(StringUtil.isNotEmpty(nameStr)){
        	nameEt.setText(nameStr);
        }
        if(StringUtil.isNotEmpty(areaStr) && !" ".equals(areaStr)){
        	areaTv.setText(areaStr);
        }
        // A negative role leaves the role label as the layout set it.
        if(role >= 0){
        	roleStr = roles[role];
        	roleTv.setText(roleStr);
        }
    }
	
	private void initView(){
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		photoIv = (ImageView) findViewById(R.id.photoIv);
		nameEt = (EditText) findViewById(R.id.nameTv);
		areaTv = (TextView) findViewById(R.id.areaTv);
		roleTv = (TextView) findViewById(R.id.roleTv);
		photoIv.setImageBitmap(ImageUtil.readResource(this, R.drawable.icon_takephoto));
	}
	
	private void initListener(){
		setOnClickListener(R.id.photoIv, R.id.areaTv, R.id.roleTv);
		
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
			@Override
			public void goForward() {
				//下一步
				if(!check()){
					return;
				}
				
				// All values are written to the shared BaseUserInfo before the nickname check, so
				// they stay there even when the server reports the name as taken.
				myApplication.getBaseUserInfo().setLogo(photoPath);
				Bitmap bitmap = ImageUtil.readFile(photoPath);
				String imageBase64 = ImageUtil.bitmapToBase64(bitmap);
				myApplication.getBaseUserInfo().setAvatar64(imageBase64);
				myApplication.getBaseUserInfo().setUname(nameStr);
				// check() has already rejected an empty area; e.g. an area of "A B" gives province
				// "A" and city "B".
				myApplication.getBaseUserInfo().setProvince(areaStr.split(" ")[0]);
				myApplication.getBaseUserInfo().setCity(areaStr.split(" ")[1]);
				
				//检查昵称是否被占用
				HttpClientUtil.checkUserName(nameStr, new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						DialogUtil.showLoading(PhotoActivity.this, "正在检验昵称唯一性...");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(content);
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast(getString(R.string.web_no_connection_error));
							return;
						}
						
						// optInt yields 0 for a missing or non-numeric key, so only an explicit 1
						// lets registration continue; any other value is reported as a taken
						// nickname.
						if(jsonObject.optInt("UserName") == 1){
							startActivity2(PasswordActivity.class);
						}else{
							showShortToast("昵称已被占用");
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						showShortToast(getString(R.string.web_no_connection_error));
					}
					
					@Override
					public void onFinish() {
						// Runs after either success or failure and closes the loading dialog
						// opened in onStart.
						DialogUtil.closeLoading();
					}
					
				});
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
		case R.id.roleTv:
			String chooseRole = "请选择您的身份";
			DialogUtil.showMenuDialog(PhotoActivity.this, chooseRole, roles, new DialogUtil.OnMenuClickListener() {
				@Override
				public boolean onThirdClick() {
					// 营销
					ActivityManager.toCheckValtevexSSOActivity(PhotoActivity.this);
					return false;
				}

				@Override
				public boolean onSecondClick() {
					// 优惠
					identity = 1;
					roleStr = roles[identity];
					baseUserInfo.setIdentity(identity);
					roleTv.setText(roleStr);
					return false;
				}

				@Override
				public boolean onFirstClick() {
					// 消费
					identity = 0;
					roleStr = roles[identity];
					roleTv.setText(roleStr);
					baseUserInfo.setIdentity(identity);
					return false;
				}

				@Override
				public boolean onCancelClick() {
					return false;
				}
			});
			break;
		case R.id.photoIv:
			String choose = "请选择方式";
			String[] type = { "拍照", "从相册中选择", "取消" };
			DialogUtil.showMenuDialog(PhotoActivity.this, choose, type, new DialogUtil.OnMenuClickListener() {
				@Override
				public boolean onThirdClick() {
					return false;
				}

				@Override
				public boolean onSecondClick() {
					// The returned file is kept in photoFile; for the gallery the crop source is
					// later taken from the result Uri instead.
					photoFile = PhotoUtil.choosePhotoIntent(PhotoActivity.this, CODE_CHOOSE_PHOTO);
					return false;
				}

				@Override
				public boolean onFirstClick() {
					photoFile = PhotoUtil.takePhotoIntent(PhotoActivity.this, CODE_TAKE_PHOTO);
					return false;
				}

				@Override
				public boolean onCancelClick() {
					return false;
				}
			});
			break;
		case R.id.areaTv:
			// The picker writes its choice straight into areaTv, and check() reads the area from
			// there.
			WheelHelp.showWheelCityPicker(this, areaTv);
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case CODE_TAKE_PHOTO:
            if (resultCode == RESULT_OK) {
                // The camera wrote to photoFile, so its Uri is the crop source; the crop output
                // file is kept in iconFile for the CODE_FIX_PHOTO result.
                iconFile = PhotoUtil.cropPhotoIntent(PhotoActivity.this, Uri.fromFile(photoFile), CODE_FIX_PHOTO);
            }
			break;
		case CODE_CHOOSE_PHOTO:
			if(resultCode == RESULT_OK && data != null && data.getData() != null){
	            Uri uri = data.getData();
	            iconFile = PhotoUtil.cropPhotoIntent(PhotoActivity.this, uri, CODE_FIX_PHOTO);
			}
			break;
		case CODE_FIX_PHOTO:
            if (resultCode == RESULT_OK && iconFile != null) {
                Bitmap iconBitmap = ImageUtil.readFile(iconFile.getAbsolutePath());
                // An unreadable crop result deletes the temporary photo file and leaves photoIv
                // showing its previous image.
                if (iconBitmap == null) {
                    FileUtil.deleteTempFile(photoFile);
                } else {
                    photoIv.setImageBitmap(iconBitmap);
                }
            }
			break;
		case CODE_SSO:
			if (resultCode == RESULT_OK) {
				identity = 2;
				baseUserInfo.setIdentity(identity);
				roleStr = roles[identity];
				roleTv.setText(roleStr);
			} else if (resultCode == RESULT_CANCELED) {
				roleTv.setText("请选择身份");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the current field texts into nameStr, areaStr and roleStr, prefers the cropped file
	 * over the stored logo path, and shows an alert for only the first failing rule; returns true
	 * when all rules pass.
	 */
	private boolean check() {
		boolean isPass = true;
		
		nameStr = nameEt.getText().toString().trim();
		areaStr = areaTv.getText().toString().trim();
		roleStr = roleTv.getText().toString().trim();
		
		if(iconFile != null){
			photoPath = iconFile.getAbsolutePath();
		}
		
		if (StringUtil.isEmpty(photoPath)) {
			DialogUtil.showAlertDialog(PhotoActivity.this, "上传你的头像信息");
			isPass = false;
		} else if (StringUtil.isEmpty(nameStr)) {
			DialogUtil.showAlertDialog(PhotoActivity.this, "请输入昵称");
			isPass = false;
		} else if (StringUtil.isEmpty(areaStr)) {
			DialogUtil.showAlertDialog(PhotoActivity.this, "请选择地域");
			isPass = false;
		} else if (StringUtil.isEmpty(roleStr)) {
			DialogUtil.showAlertDialog(PhotoActivity.this, "请选择身份");
			isPass = false;
		}else if (OtherUtil.StringFilter(nameStr)) {
			DialogUtil.showAlertDialog(PhotoActivity.this, "用户名只允许由字目,数字,英文,下划线组成");
			isPass = false;
		}
		return isPass;
	}
	
}
