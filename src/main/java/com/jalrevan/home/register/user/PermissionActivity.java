/*
 * Registration step where the user sets an avatar photo and a role before moving on to
 * GenderActivity. Tapping the photo offers camera or gallery, and either result is passed to a
 * crop intent whose output file is kept in iconFile and shown when cropping returns. Tapping the
 * type label picks role 0 or 1, which also switches which explanatory layout is visible. Going
 * forward runs check(), then writes the photo path and role into the BaseUserInfo held by the
 * application.
 */
package com.jalrevan.home.register.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.FileUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.PhotoUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.db.bean.BaseUserInfo;

import java.io.File;

/**
 * 权限选择
 */
public class PermissionActivity extends BaseActivity {

	/**
	 * Request codes matched in onActivityResult; CODE_FIX_PHOTO marks the crop step that follows
	 * either the camera or the gallery.
	 */
	private static final int CODE_TAKE_PHOTO = 1;
	private static final int CODE_CHOOSE_PHOTO = 2;
	private static final int CODE_FIX_PHOTO = 3;

	private BaseUserInfo baseUserInfo;
	private RegisterBottomBar registerBottomBar;
	private ImageView photoIv;
	private TextView typeTv;
	private LinearLayout tipsLayout, managerLayout, clientLayout;

	/**
	 * photoFile comes from the camera or gallery helper; iconFile is the crop output, and check()
	 * prefers it over any earlier photoPath.
	 */
	private File photoFile, iconFile;

	private String photoPath, typeStr;
	private String[] types = { "体重管理者", "体重管理顾问", "返回" };
	/**
	 * -1 means no role chosen yet, which check() rejects; 0 and 1 index the first two entries of
	 * types.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_permission);
		myApplication.getStackManager2().pushActivity(this);
		initView();
		initListener();
		initDate();
	}

	/**
	 * Restores a previously saved logo path so returning to this step shows the earlier avatar;
	 * with no path a placeholder drawable is shown.
	 */
	private void initDate() {
		baseUserInfo = myApplication.getBaseUserInfo();
		photoPath = baseUserInfo.getLogo();
		if (StringUtil.isNotEmpty(photoPath)) {
			photoIv.setImageBitmap(ImageUtil.readFile(photoPath));
		} else {
			photoIv.setImageBitmap(ImageUtil.readResource(this,
					R.drawable.icon_takephoto));
		}
	}

	private void initView() {
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		photoIv = (ImageView) findViewById(R.id.photoIv);
		typeTv = (TextView) findViewById(R.id.typeTv);
		tipsLayout = (LinearLayout) findViewById(R.id.tipsLayout);
		managerLayout = (LinearLayout) findViewById(R.id.managerLayout);
		clientLayout = (LinearLayout) findViewById(R.id.clientLayout);
		showType(-1);
		typeTv.setOnClickListener(this);
	}

	/**
	 * Hides all three layouts first so at most one is visible: -1 shows the tips, 0 the client
	 * layout, 1 the manager layout, and any other index leaves all hidden.
	 */
	private void showType(int index) {
		tipsLayout.setVisibility(View.GONE);
		managerLayout.setVisibility(View.GONE);
		clientLayout.setVisibility(View.GONE);
		switch (index) {
		case -1:
			tipsLayout.setVisibility(View.VISIBLE);
			break;
		case 0:
			clientLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			managerLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initListener() {
		setOnClickListener(R.id.photoIv);
		registerBottomBar
				.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {

					@Override
					public void goForward() {
						if (check()) {
							myApplication.getBaseUserInfo().setLogo(photoPath);
							// check() has already refused type -1, so here the stored role is 0 or
							// 1.
							myApplication.getBaseUserInfo().setRole(
									type < 0 ? 0 : type);
							startActivity2(GenderActivity.class);
						}
					}

					@Override
					public void goBack() {
						PermissionActivity.this.back();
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
				// The camera wrote to photoFile, so that file is cropped; the crop result returns
				// under CODE_FIX_PHOTO.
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
				if (iconFile != null) {
					Bitmap iconBitmap = ImageUtil.readFile(iconFile
							.getAbsolutePath());
					// If the cropped file cannot be decoded, the camera temp file is deleted but
					// iconFile stays set, so check() would still take its path.
					if (iconBitmap != null) {
						photoIv.setImageBitmap(iconBitmap);
					} else {
						FileUtil.deleteTempFile(photoFile);
					}
				}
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
		case R.id.typeTv:
			DialogUtil.showMenuDialog(this, "请选择您的类型", types,
					new DialogUtil.OnMenuClickListener() {

						@Override
						public boolean onThirdClick() {
							return false;
						}

						@Override
						public boolean onSecondClick() {
							// Option two maps to role 1, its label in types[1], and the manager
							// layout; option one maps to role 0 and the client layout.
							type = 1;
							typeStr = types[1];
							typeTv.setText(typeStr);
							showType(1);
							return false;
						}

						@Override
						public boolean onFirstClick() {
							type = 0;
							typeStr = types[0];
							typeTv.setText(typeStr);
							showType(0);
							return false;
						}

						@Override
						public boolean onCancelClick() {
							return false;
						}
					});
			break;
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
							photoFile = PhotoUtil.choosePhotoIntent(
									PermissionActivity.this, CODE_CHOOSE_PHOTO);
							return false;
						}

						@Override
						public boolean onFirstClick() {
							photoFile = PhotoUtil.takePhotoIntent(
									PermissionActivity.this, CODE_TAKE_PHOTO);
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

	/**
	 * Runs both checks without stopping early, so with no photo and no role both alerts are shown;
	 * returns true only when a path exists and a role is chosen. A cropped iconFile replaces the
	 * path loaded in initDate.
	 */
	private boolean check() {
		boolean isPass = true;
		if (iconFile != null) {
			photoPath = iconFile.getAbsolutePath();
		}
		if (StringUtil.isEmpty(photoPath)) {
			DialogUtil.showAlertDialog(this, "请设置头像");
			isPass = false;
		}
		if (type == -1) {
			DialogUtil.showAlertDialog(this, "请选择类型");
			isPass = false;
		}
		return isPass;
	}

}
