/*
 * Signs in with a mobile number and password. onClick checks that both fields are non-empty,
 * encrypts the number with DesUtil and hashes the password with MD5. loginByMobile then posts them
 * and acts on the JSON Result. A nonzero Result stores the user data and opens HomeActivity; a
 * zero or missing Result shows a retry toast.
 */
package com.jalrevan.home.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.home.HomeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByPhoneActivity extends BaseActivity{

    private EditText phoneEt;
    private EditText pwEt;

    @Override
    public void onCreate(Bundle savedInstanceBundle){
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_login_by_phone);
        initView();
    }

    public void initView(){
        setTitleBarBackground(Style.green);
        // The left title button becomes a home button, handled in onClick under R.id.leftButton.
        leftButton.setImageResource(R.drawable.btn_titlebar_home);

        phoneEt = (EditText)findViewById(R.id.phoneEt);
        pwEt = (EditText)findViewById(R.id.pwEt);
        setOnClickListener(R.id.loginBtn);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.loginBtn:
                String mobile = phoneEt.getText().toString();
                String pw = pwEt.getText().toString();
                // Only emptiness is checked; the values are neither trimmed nor format-checked
                // before encryption and hashing.
                if(TextUtils.isEmpty(mobile)){
                    showShortToast("手机号码不能为空！");
                }else if(TextUtils.isEmpty(pw)){
                    showShortToast("密码不能为空！");
                }else{
                    loginByMobile(DesUtil.encrypt(mobile) , StringUtil.md5(pw));
                }
                break;
            case R.id.leftButton:
                startActivity2(HomeActivity.class);
                break;
        }
    }

    /**
     * Expects values already encrypted and hashed, as onClick produces them, and sends them on
     * unchanged.
     */
    public void loginByMobile(String mobile ,String pw){
        HttpClientUtil.loginByMobile(mobile,pw , new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                DialogUtil.showLoading(LoginByPhoneActivity.this , "正在提交申请，请稍候...");
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    // With a default of 0, a response lacking Result is treated as a failure, and
                    // any other number, not only 1, is taken as success.
                    int result = obj.optInt("Result" , 0);
                    if(result==0){
                        showShortToast("登陆失败，请稍候再试！");
                    }else{
                        myApplication.initUserInfo(obj);
                        startActivity2(HomeActivity.class);
                    }
                } catch (JSONException e) {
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
