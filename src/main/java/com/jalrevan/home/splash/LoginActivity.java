/*
 * Signs a user in with a nickname, phone number or email plus a password. login() trims both
 * fields and checks them and the network state. It then sends the DES-encrypted name and the MD5
 * hash of the password. On Result 1 it stores the returned user data, starts a data sync, opens
 * MyBodyKeyActivity and finishes. onCreate also pushes the activity onto the application's second
 * stack manager and runs CityUtil.parseAll before building the view.
 */
package com.jalrevan.home.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.CityUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.jalrevan.home.register.user.TreatyActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    // 昵称
    private EditText nameEt;
    /**
     * Holds the trimmed input from the latest attempt; each call to login() overwrites it.
     */
    private String nameStr;
    // 密码
    private EditText passwordEt;
    private String passwordStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        myApplication.getStackManager2().pushActivity(this);

        CityUtil.parseAll(this);

        initView();
    }

    private void initView() {
        setTitleBarBackground(Style.green);
        nameEt = (EditText) findViewById(R.id.nameTv);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        setOnClickListener(R.id.loginBt, R.id.registerBt, R.id.forgetTv ,R.id.roleTv);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forgetTv:
                startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.loginBt:
                login();
                break;
            case R.id.registerBt:
                startActivity2(TreatyActivity.class);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        nameStr = nameEt.getText().toString().trim();
        passwordStr = passwordEt.getText().toString().trim();

        // Checks stop at the first failure: empty name, empty password, a password under six
        // characters after trimming, then no network. For example, "12345" is rejected because its
        // length is 5.
        if (StringUtil.isEmpty(nameStr)) {
            showShortToast("昵称/手机号/邮箱 不能为空");
        } else if (StringUtil.isEmpty(passwordStr)) {
            showShortToast("密码不能为空");
        } else if (StringUtil.isNotEmpty(passwordStr) && passwordStr.length() < 6) {
            showShortToast("密码不少于6位数");
        } else if (myApplication.checkNetWorkStatus() == false) {
            showShortToast(getString(R.string.web_no_connection_error));
        } else {
            // The name is DES-encrypted, while the password is only MD5-hashed, so the server
            // receives the hash rather than the plain text.
            HttpClientUtil.login(DesUtil.encrypt(nameStr), StringUtil.md5(passwordStr),
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            DialogUtil.showLoading(LoginActivity.this, "正在登录...");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            DialogUtil.closeLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // If parsing fails, jsonObject stays null, and the check below treats
                            // that as a failed login instead of throwing.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // optInt without a default returns 0 for a missing key, so only an
                            // explicit Result of 1 counts as success.
                            if (jsonObject != null && jsonObject.optInt("Result") == 1) {
                                showShortToast("登录成功！");
                                // User info is set from the response before dataSync runs, and
                                // finish() removes the login screen once the next activity is
                                // started.
                                myApplication.initUserInfo(jsonObject);
                                myApplication.dataSync();
                                startActivity2(MyBodyKeyActivity.class);
                                finish();

                            } else {
                                showShortToast("登录失败，请查检帐号及密码是否正确");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error,
                                              String content) {
                            // Every transport failure shows the same network message, whatever the
                            // status code.
                            showShortToast("登录失败，请检查网络连接状态");
                        }
                    });
        }
    }
}
