/*
 * Shows the signed-in user's profile and body figures, and lets them switch role, end the running
 * plan or log out. onCreate takes the user, the plan and the latest body record from the
 * application object, falling back to the database for the plan, then looks up the views and fills
 * them. The role checkbox drives two network paths. With no OpenID it first sends the user to an
 * SSO check, whose result returns through onActivityResult and then toggleRole; with an OpenID it
 * calls switchRole directly. Both paths keep the checkbox, the stored user record and the subtitle
 * line in step with the server's answer.
 */
package com.jalrevan.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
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
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.MyRatingBar;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.home.HomeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView left_iv, right_iv;
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView sexOtherTv;
    private TextView joinTimeTv;
    private CheckBox cb_toggleRole;
    private MyRatingBar myRatingBar;
    private TextView heightTv;
    private TextView waistlineTv;
    private TextView weightTv;
    private TextView bmiIv;
    private TextView thighIv;
    private TextView armSizeIv;
    private TextView fatIv;
    private TextView hipsSizeIv;
    private BaseUserInfo baseUserInfo;
    private BasePlan basePlan;
    private BodyRecord bodyRecord;
    private DisplayImageOptions options;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Request code that onActivityResult matches to recognise the result of the SSO check screen.
     */
    private final int CODE_SSO = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_myinfo);
        baseUserInfo = myApplication.getBaseUserInfo();
        basePlan = myApplication.getBasePlan();
        // A plan missing from the application object, or one carrying uid 0, counts as absent and
        // is reloaded from the database by the user's uid. The result can still be absent, which
        // initValue checks before using it.
        if (basePlan == null || basePlan.getUid() == 0) {
            basePlan = BasePlanDao.getInstance().query(baseUserInfo.getUid());
        }
        bodyRecord = myApplication.getBodyRecord();
        // Every image state (loading, empty URI, failed load) shows the app logo, and downloaded
        // avatars are cached on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheOnDisc(true)
                .build();
        // initView must run first, because initListener and initValue both use the views it looks
        // up.
        initView();
        initListener();
        initValue();
    }

    private void initView() {
        setTitleBarBackground(Style.green);
        avatarIv = (ImageView) findViewById(R.id.avatarIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        sexOtherTv = (TextView) findViewById(R.id.sexOtherTv);
        joinTimeTv = (TextView) findViewById(R.id.joinTimeTv);
        cb_toggleRole = (CheckBox) findViewById(R.id.cb_toggleRole);

        myRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
        heightTv = (TextView) findViewById(R.id.heightTv);
        weightTv = (TextView) findViewById(R.id.weightTv);
        waistlineTv = (TextView) findViewById(R.id.waistlineTv);
        bmiIv = (TextView) findViewById(R.id.bmiIv);
        thighIv = (TextView) findViewById(R.id.thighSizeIv);
        armSizeIv = (TextView) findViewById(R.id.armSizeIv);
        fatIv = (TextView) findViewById(R.id.fatIv);
        hipsSizeIv = (TextView) findViewById(R.id.hipsSizeIv);

        left_iv = (ImageView) findViewById(R.id.mine_myinfo_bottom_iv1);
        right_iv = (ImageView) findViewById(R.id.mine_myinfo_bottom_iv2);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.mine_myinfo_HorScrollView);

        // The two arrow images scroll the body-figure strip; their clicks are handled in onClick.
        left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }


    private void initValue() {
        // A stored local logo path wins over the remote avatar. Only when the path is empty is the
        // avatar path appended to the image host and loaded through the shared image loader with
        // the options above.
        if (TextUtils.isEmpty(baseUserInfo.getLogo())) {
            MyApplication.getInstance().getImageLoader().displayImage("http://images.example" + baseUserInfo.getAvatarUrl(), avatarIv, options);
        } else {
            avatarIv.setImageBitmap(ImageUtil.readFile(baseUserInfo.getLogo()));
        }
        nameTv.setText(new StringBuilder().append(baseUserInfo.getUname()).toString());
        String time = baseUserInfo.getJoinTime();
        // Characters 2–3, 4–5 and 6–7 of the join time are joined with slashes, so 20150307
        // becomes 15/03/07. A value shorter than eight characters throws
        // StringIndexOutOfBoundsException.
        String showTime = time.subSequence(2, 4) + "/" + time.subSequence(4, 6)
                + "/" + time.subSequence(6, 8);
        joinTimeTv.setText("注册时间  " + showTime);
        StringBuffer sb = new StringBuffer();
        // The subtitle is sex, then age in years from the birth value, then the identity label.
        // Sex 0 selects the first label and any other value the second. An identity outside 0–2
        // leaves the trailing separator with no label.
        sb.append(baseUserInfo.getSex() == 0 ? "女" : "男").append(" | ");
        sb.append(DateUtil.getoffectYear(baseUserInfo.getBirth())).append("岁 | ");
        // 身份: 0消费者,1优惠顾客,2营销人员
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
        }
        sexOtherTv.setText(sb.toString());
        // Plan figures are shown only for a plan with a positive uid; otherwise these views keep
        // their layout text. The rating bar spans the start weight to the target weight. Its
        // current value is the last weight recorded for the logged-in uid between the plan's start
        // time and today.
        if (basePlan != null && basePlan.getUid() > 0) {
            myRatingBar.setPlanValue(basePlan.getStartWeight(), basePlan.getPlanWeight());
            myRatingBar.setCurrentWeight(BodyRecordDao.getInstance().queryLastWeight(Cookies.getUid(), basePlan.getStartTime(), DateUtil.getCurrentDate()));
            heightTv.setText(StringUtil.floatToStr2(basePlan.getStartHeight()));
            weightTv.setText(StringUtil.floatToStr(basePlan.getStartWeight()));
            waistlineTv.setText(StringUtil.floatToStr(basePlan.getStartWaist()));
            bmiIv.setText(new StringBuilder().append(StringUtil.calculateBmi(basePlan.getStartWeight(), basePlan.getStartHeight())).toString());
        }
        // Body measurements are filled only from a record with a positive uid.
        if (bodyRecord != null && bodyRecord.getUid() > 0) {
            thighIv.setText(StringUtil.floatToStr(bodyRecord.getCurrentLeg()));
            armSizeIv.setText(StringUtil.floatToStr(bodyRecord.getCurrentHand()));
            fatIv.setText(StringUtil.floatToStr(bodyRecord.getCurrentFat()));
            hipsSizeIv.setText(StringUtil.floatToStr(bodyRecord.getCurrentAss()));
        }

        // The box is set before the listener is attached. Restoring the saved role therefore does
        // not fire onCheckedChanged and send a role request.
        if (isSR(baseUserInfo)) {
            cb_toggleRole.setChecked(true);
        } else {
            cb_toggleRole.setChecked(false);
        }
        cb_toggleRole.setOnCheckedChangeListener(this);
    }


    private void initListener() {
        setOnClickListener(R.id.submitTv, R.id.exitTv, R.id.cb_toggleRole);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to the home screen rather than to whatever screen is below this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity2(HomeActivity.class);
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                startActivity2(HomeActivity.class);
                back();
                break;
            case R.id.submitTv:
                // Confirming flags a new project on the application and opens the weight entry
                // flow with the user's sex and info.
                DialogUtil.showConfirmDialog(this, "是否中止正在进行的计划？", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onOkClick() {
                        MyApplication.setAddProject(true);
                        ActivityManager.toWeightActivity(getApplicationContext(), myApplication.getBaseUserInfo().getSex(), myApplication.getBaseUserInfo());
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                break;
            case R.id.exitTv:
                // Confirming logs out through the application, opens the home screen and closes
                // this one.
                DialogUtil.showConfirmDialog(this, "是否退出登录？", new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void onOkClick() {
                        myApplication.loginOut();
                        startActivity2(HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                break;
            case R.id.mine_myinfo_bottom_iv1:
                horizontalScrollView.arrowScroll(HorizontalScrollView.FOCUS_LEFT);
                // After the arrow scroll, smoothScrollTo snaps the strip back to its start.
                horizontalScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.mine_myinfo_bottom_iv2:
                horizontalScrollView.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
                // The x value of 10000 is simply past the content width, so the strip stops at its
                // right end.
                horizontalScrollView.smoothScrollTo(10000, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box with no OpenID requires the SSO check first; with an OpenID, the role
        // is switched on the server. Unchecking sends a request only when an OpenID exists. An
        // uncheck made while none is set, such as after a cancelled SSO check, therefore does
        // nothing.
        if (isChecked) {
            if (TextUtils.isEmpty(myApplication.getBaseUserInfo().getOpenID())) {
                ActivityManager.toCheckValtevexSSOActivity(this);
            } else {
                switchRole();
            }
        } else {
            if (!TextUtils.isEmpty(myApplication.getBaseUserInfo().getOpenID())) {
                switchRole();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_SSO:
                // On cancel the box is unchecked. This fires onCheckedChanged with false, which
                // sends nothing while no OpenID is set.
                if (resultCode == RESULT_OK) {
                    toggleRole();
                } else if (resultCode == RESULT_CANCELED) {
                    cb_toggleRole.setChecked(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     *  乐友变SR
     */
    public void toggleRole() {
        // Asks the server to turn the current user into the marketing role. The loading dialog
        // opens in onStart and closes in onFinish.
        HttpClientUtil.transformToSR(myApplication.getBaseUserInfo(), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                DialogUtil.showLoading(MyInfoActivity.this, "切换角色中");
            }

            @Deprecated
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject != null) {
                    // Result 1 means success: identity becomes 2 and role 1, the returned
                    // community name is kept, the record is saved, and the subtitle is rebuilt
                    // with the identity-2 label. Any other Result only shows a toast and leaves
                    // the box as it is. Content that does not parse is logged and ignored.
                    if (jObject.optInt("Result") == 1) {
                        showShortToast("角色切换成功");
                        baseUserInfo.setIdentity(2);
                        baseUserInfo.setRole(1);
                        baseUserInfo.setCommunityName(jObject.optString("CommunityName"));
                        BaseUserInfoDao.getInstance().update(baseUserInfo);
                        // Setting a box that is already checked does not fire the listener again,
                        // so no extra request is sent.
                        cb_toggleRole.setChecked(true);
                        StringBuffer sb = new StringBuffer();
                        sb.append(baseUserInfo.getSex() == 0 ? "女" : "男").append(" | ");
                        sb.append(DateUtil.getoffectYear(baseUserInfo.getBirth())).append("岁 | ");
                        sb.append("营销人员");
                        sexOtherTv.setText(sb.toString());
                    } else {
                        showShortToast("角色切换失败");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtil.closeLoading();
            }

            @Deprecated
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                DialogUtil.closeLoading();
                // Unchecking here fires onCheckedChanged with false. That sends switchRole only if
                // an OpenID is set.
                cb_toggleRole.setChecked(false);
                showShortToast(getString(R.string.web_no_connection_error));
            }
        });
    }

    private void switchRole() {
        // Tells the server to switch role for the current user. The state of the box when the
        // response arrives decides which role is stored.
        HttpClientUtil.switchRole(baseUserInfo, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtil.showLoading(MyInfoActivity.this, "切换角色中");
            }

            @Deprecated
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject != null) {
                    if (jObject.optInt("Result") == 1) {
                        showShortToast("角色切换成功");
                        // Checked maps to role 1 and unchecked to role 0. The user record is saved
                        // so the choice outlasts this screen.
                        if (cb_toggleRole.isChecked()) {
                            baseUserInfo.setRole(1);
                        } else {
                            baseUserInfo.setRole(0);
                        }
                        BaseUserInfoDao.getInstance().update(baseUserInfo);
                    } else {
                        // The listener is detached while flipping back, so no further switchRole
                        // request is sent.
                        cb_toggleRole.setOnCheckedChangeListener(null);
                        cb_toggleRole.setChecked(!cb_toggleRole.isChecked());
                        cb_toggleRole.setOnCheckedChangeListener(MyInfoActivity.this);
                        showShortToast("角色切换失败");
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtil.closeLoading();
            }

            @Deprecated
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                DialogUtil.closeLoading();
                // A network failure rolls the box back the same way as a rejected result, again
                // with the listener detached so no new request starts.
                cb_toggleRole.setOnCheckedChangeListener(null);
                cb_toggleRole.setChecked(!cb_toggleRole.isChecked());
                cb_toggleRole.setOnCheckedChangeListener(MyInfoActivity.this);
                showShortToast(getString(R.string.web_no_connection_error));
            }
        });
    }
}
