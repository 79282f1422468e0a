/*
 * Shows a read-only summary of the registrant's profile and starting plan, both taken from the
 * application-wide user info and plan, and then sends them to the server. On forward, the global
 * add-project flag picks between submitting a new plan for an existing user and registering a new
 * user. A successful server reply is saved to the local database through the DAOs, with the uid
 * and key stored in Cookies, before moving to the next screen. The role checkbox ties into an SSO
 * check: checking it without a stored OpenID opens that screen, and its result either applies the
 * seller role or unchecks the box.
 */
package com.jalrevan.home.register.plan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.ImageUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.MyRatingBar;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class PreViewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private View view;
	private TextView nameTv, sexOtherTv, joinTimeTv, heightTv, weightTv,
			waistlineTv, bmiIv;
	private MyRatingBar myRatingBar;
	private ImageView avatarIv;
	private BaseUserInfo baseUserInfo;
	private BasePlan basePlan;
	private RegisterBottomBar registerBottomBar;
	private DisplayImageOptions options;
	private CheckBox cb_toggleRole;
	private Bitmap bmp_cb;
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_preview);
		myApplication.getStackManager2().pushActivity(this);
		baseUserInfo = myApplication.getBaseUserInfo();
		basePlan = myApplication.getBasePlan();
		// The take-photo icon stands in while the avatar loads, when its URI is empty and when
		// loading fails, and loaded images are cached on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_takephoto)
				.showImageForEmptyUri(R.drawable.icon_takephoto)
				.showImageOnFail(R.drawable.icon_takephoto).cacheOnDisc(true)
				.build();// 构建完成
		// initView must run first, because initListener and initValue both use the views it binds.
		initView();
		initListener();
		initValue();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bmp_cb != null) {
			drawable = Drawable.createFromStream(ImageUtil.readIS(
					getApplicationContext(), R.drawable.checkbox_role_toggle),
					null);
			cb_toggleRole.setButtonDrawable(drawable);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		registerBottomBar = (RegisterBottomBar) findViewById(R.id.registerBottomBar);
		cb_toggleRole = (CheckBox) findViewById(R.id.cb_toggleRole);
		avatarIv = (ImageView) findViewById(R.id.avatarIv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		sexOtherTv = (TextView) findViewById(R.id.sexOtherTv);
		joinTimeTv = (TextView) findViewById(R.id.joinTimeTv);
		myRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
		heightTv = (TextView) findViewById(R.id.heightTv);
		weightTv = (TextView) findViewById(R.id.weightTv);
		waistlineTv = (TextView) findViewById(R.id.waistlineTv);
		bmiIv = (TextView) findViewById(R.id.bmiIv);
	}

	private void initValue() {
		// With no local logo path the avatar is fetched from the server path in getAvatarUrl
		// through the shared image loader; otherwise the local file is decoded directly.
		if (TextUtils.isEmpty(baseUserInfo.getLogo())) {
			myApplication.getImageLoader().displayImage(
					"http://app-server.example" + baseUserInfo.getAvatarUrl(), avatarIv,
					options);
		} else {
			avatarIv.setImageBitmap(ImageUtil.readFile(baseUserInfo.getLogo()));
		}
		nameTv.setText(new StringBuilder().append(baseUserInfo.getUname())
				.toString());
		String time = baseUserInfo.getJoinTime();
		joinTimeTv.setText("加入时间  " + time);
		StringBuffer sb = new StringBuffer();
		// Builds the summary line as sex | age | identity, for example "男 | 30岁 | 消费者"; sex 0
		// gives "女" and any other value gives "男".
		sb.append(baseUserInfo.getSex() == 0 ? "女" : "男").append(" | ");
		try {
			sb.append(DateUtil.getoffectYear(baseUserInfo.getBirth())).append("岁 | ");
		} catch (Exception e) {
			sb.append("24岁 |");
		}
		// Identities 0, 1 and 2 map to labels; any other value appends nothing and leaves the line
		// ending in the separator.
		switch (baseUserInfo.getIdentity()) {
		case 0:
			sb.append("消费者");
			break;
		case 1:
			sb.append("优惠顾客");
			break;
		case 2:
			sb.append("营销人员");
			break;
		default:
			break;
		}
		sexOtherTv.setText(sb.toString());
		// The bar spans start weight to planned weight, and the current marker is put at the start
		// weight because the plan has not begun.
		myRatingBar.setPlanValue(basePlan.getStartWeight(),
				basePlan.getPlanWeight());
		myRatingBar.setCurrentWeight(basePlan.getStartWeight());
		heightTv.setText(StringUtil.floatToStr2(basePlan.getStartHeight()));
		weightTv.setText(StringUtil.floatToStr(basePlan.getStartWeight()));
		waistlineTv.setText(StringUtil.floatToStr(basePlan.getStartWaist()));
		// BMI is derived from the starting weight and height by StringUtil.calculateBmi, and the
		// returned string is shown as is.
		bmiIv.setText(StringUtil.calculateBmi(basePlan.getStartWeight(),
				basePlan.getStartHeight()));
		// The checked state is set before the listener is attached, so restoring it here never
		// opens the SSO screen.
		if (isSR(baseUserInfo))
			cb_toggleRole.setChecked(true);
		else
			cb_toggleRole.setChecked(false);

		cb_toggleRole.setOnCheckedChangeListener(this);
	}

	private void initListener() {
		registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
			@Override
			public void goForward() {
				// True means a plan is being added for an existing user; false means a first-time
				// registration.
				if (MyApplication.isAddProject())
					newProject(myApplication.getBasePlan());
				else if (!MyApplication.isAddProject())
					register();
			}

			@Override
			public void goBack() {
				back();
			}
		});
	}

	/**
	 * 新计划
	 */
	private void newProject(final BasePlan basePlan) {
		HttpClientUtil.planAdd(basePlan, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				DialogUtil.showLoading(PreViewActivity.this, "正在提交新任务...");
			}

			@Override
			public void onFinish() {
				DialogUtil.closeLoading();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A parse failure leaves jsonObject null, which falls through to the failure toast
				// below.
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject != null && jsonObject.optInt("Result") == 1) {//Result==1:成功
					// The user's old local plans are stopped before the new one is added, so the
					// user does not end up with the old and new plans both active.
					BasePlanDao.getInstance().stopPlan(Cookies.getUid());// 停止本地旧项目
					BasePlanDao.getInstance().add(basePlan);// 保存新项目到本地数据库
					myApplication.setBasePlan(basePlan);// 项目保存到全局
					showShortToast("新增计划成功...");
					// The flag is cleared so that later forward clicks register rather than add
					// another plan.
					MyApplication.setAddProject(false);
					startActivity2(MyBodyKeyActivity.class);// 跳转到个人中心界面
				} else {
					showShortToast("新增计划失败...");
				}
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				// Network failures only show the no-connection message; nothing is saved locally.
				super.onFailure(error, content);
				showShortToast(getString(R.string.web_no_connection_error));
			}

			/**
			 * 保存新增计划到本地数据库
			 */
			private void savePlan(int planId) {
				basePlan.setUploaded(planId);
				BasePlanDao.getInstance().add(basePlan);
			}
		});
	}

	/**
	 * 新用户注册
	 */
	private void register() {
		HttpClientUtil.register(myApplication.getBaseUserInfo(),
				myApplication.getBasePlan(), new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						DialogUtil.showLoading(PreViewActivity.this, "正在注册...");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						DialogUtil.closeLoading();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An unparseable reply becomes an empty object, so optInt gives 0 for
						// Result and the failure branch runs.
						if (jsonObject == null) {
							jsonObject = new JSONObject();
						}

						int result = jsonObject.optInt("Result");
						int uid = jsonObject.optInt("UserId");
						String postTime = jsonObject.optString("PostTime");
						if (result == 1) {
							// On success the server's UserId, PostTime and CommunityName are
							// copied into the global user info before anything is saved.
							MyApplication.getInstance().setRegsitEnd(true); // 已经注册完成
							
							myApplication.getBaseUserInfo().setUid(uid);
							myApplication.getBaseUserInfo()
									.setJoinTime(postTime);
							myApplication.getBaseUserInfo().setPosted(result);
							myApplication.getBaseUserInfo().setCommunityName(jsonObject.optString("CommunityName"));
							// The uid and a key made from uid and password are stored in Cookies;
							// the plan's uid below is then read back from Cookies.
							Cookies.setUid(uid);// 设置UID
							Cookies.setKey(uid, myApplication.getBaseUserInfo()
									.getPassword());// 设置KEY
							BaseUserInfoDao.getInstance().add(baseUserInfo);// 保存用户信息到本地数据库

							myApplication.getBasePlan().setUid(Cookies.getUid());
							// The uid is set on both the global plan and this activity's plan
							// field before the field's plan is saved.
							basePlan.setUid(uid);
							BasePlanDao.getInstance().add(basePlan);// 保存计划到本地数据库

							System.out.println(basePlan);
							
							// HomeActivity is started first, then the activity stack is popped and
							// this screen closed, so returning does not reach the registration
							// steps.
							startActivity2(HomeActivity.class);// 跳转到首页
							MyApplication.getInstance().getStackManager2().popAllActivityExceptOne(
									this.getClass());
							System.gc();
							back();
						} else {
							showShortToast("注册失败，请重试！");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						Log.e(error.toString());
						showShortToast(getString(R.string.web_no_connection_error));
						// The loading dialog is also closed here, in addition to the close in
						// onFinish.
						DialogUtil.closeLoading();
					}
				});
	}
	
	/**
	 * Request code that onActivityResult matches for the SSO check result.
	 */
	private final int CODE_SSO = 4;


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking reacts: unchecking leaves identity and role as they are. With an OpenID
		// already stored, checking does nothing here either.
		if (isChecked) {
			if (TextUtils.isEmpty(myApplication.getBaseUserInfo().getOpenID())) {
				ActivityManager.toCheckValtevexSSOActivity(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK applies the seller role, and RESULT_CANCELED unchecks the box, which calls
		// onCheckedChanged with false and so has no further effect. Other result codes leave the
		// box as it is.
		switch (requestCode) {
		case CODE_SSO:
			if (resultCode == RESULT_OK) {
				toggleRole();
			} else if (resultCode == RESULT_CANCELED) {
				cb_toggleRole.setChecked(false);
			}
			break;
		}
	}

	/**
	 * Makes the registrant a coach (identity 2, role 1) and rebuilds the summary line with the
	 * seller role; as in initValue, an age parse error falls back to a fixed "24岁".
	 */
	public void toggleRole() {
		baseUserInfo.setIdentity(2);
		baseUserInfo.setRole(1);
		StringBuffer sb = new StringBuffer();
		sb.append(baseUserInfo.getSex() == 0 ? "女" : "男").append(" | ");
		try {
			sb.append(DateUtil.getoffectYear(baseUserInfo.getBirth())).append("岁 | ");
		} catch (Exception e) {
			sb.append("24岁 |");
		}
		sb.append("营销人员");

		sexOtherTv.setText(sb.toString());
	}

}
