/*
 * Collects either a nickname plus mobile number or an email address, checks them on the device,
 * and asks the server to send a password reset by SMS or by mail. Each request encrypts its inputs
 * with DesUtil and shows a loading dialog from onStart to onFinish. The JSON Result and ErrorCode
 * fields then decide between the matching confirmation activity and an error toast. The title-bar
 * home button returns to HomeActivity.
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
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.home.HomeActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity{

    private EditText nameEt;
    private EditText phoneEt;
    private EditText emailEt;

    private RegisterBottomBar registerBottomBar;

    @Override
    public void onCreate(Bundle savedInstanceBundle){
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    private void initView(){
        setTitleBarBackground(Style.green);
        leftButton.setImageResource(R.drawable.btn_titlebar_home);

        nameEt = (EditText)findViewById(R.id.nameEt);
        phoneEt = (EditText)findViewById(R.id.phoneEt);
        emailEt = (EditText)findViewById(R.id.emailEt);

        registerBottomBar = (RegisterBottomBar)findViewById(R.id.bottomBar);
        // The right button is hidden and goForward has no body, so the only way forward is through
        // the two send buttons.
        registerBottomBar.hideRightButton();
        registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
            @Override
            public void goForward() {

            }

            @Override
            public void goBack() {
                back();
            }
        });

        // Registers this activity's onClick for both send buttons.
        setOnClickListener(R.id.toMessageComfirmBt , R.id.toEmailComfirmBt);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.toMessageComfirmBt:
                String uname = nameEt.getText().toString();
                String mobile = phoneEt.getText().toString();
                // Checks run in order and stop at the first failure: empty nickname, then empty
                // number, then a number that StringUtil.isMoble rejects. The request is sent only
                // when all three pass.
                if(TextUtils.isEmpty(uname)){
                    showShortToast("昵称不能为空！");
                }else if(TextUtils.isEmpty(mobile)){
                    showShortToast("手机号不能为空！");
                }else if(!StringUtil.isMoble(mobile)){
                    showShortToast("手机号无效，请重新输入！");
                }else{
                    getPasswordByMobile(uname , mobile);
                }
                break;
            case R.id.toEmailComfirmBt:
                String email = emailEt.getText().toString();
                // The mail path follows the same pattern: it rejects an empty address, then one
                // that StringUtil.isEmail rejects, before sending.
                if(TextUtils.isEmpty(email)){
                    showShortToast("邮件不能为空！");
                }else if(!StringUtil.isEmail(email)){
                    showShortToast("邮件地址无效，请重新输入！");
                }else{
                    getPasswordByEmail(email);
                }
                break;
            case R.id.leftButton:
                startActivity2(HomeActivity.class);
                break;
        }
    }

    public void getPasswordByEmail(String email){
        // The address is DES-encrypted before it is sent; the handler below decides what the user
        // sees.
        HttpClientUtil.getPasswordByEmail(DesUtil.encrypt(email) , new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                DialogUtil.showLoading(ForgetPasswordActivity.this , "正在发送，请稍候...");
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    // optInt falls back to 0 when a key is missing or not numeric, so a body
                    // without Result never counts as success.
                    int result = obj.optInt("Result" , 0);
                    int errorCode = obj.optInt("ErrorCode" , 0);
                    // Success needs both Result 1 and ErrorCode 0. For example, Result 1 with
                    // ErrorCode 2 shows the unknown-user toast, and Result 0 with ErrorCode 0
                    // reaches the final else and shows the send-failed toast.
                    if(result == 1 && errorCode == 0){
                        startActivity(EmailPWComfirmActivity.class);
                    }else if(errorCode == 1){
                        showShortToast("邮件发送失败！");
                    }else if(errorCode == 2){
                        showShortToast("用户不存在！");
                    }else if(errorCode == 3){
                        showShortToast("邮箱地址无效！");
                    }else{
                        showShortToast("邮件发送失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // This path shows the raw throwable text, while the SMS path shows a fixed network
                // message.
                showShortToast(error.toString());
            }

            @Override
            public void onFinish() {
                DialogUtil.closeLoading();
            }
        });
    }

    public void getPasswordByMobile(String uname , String mobile){
        // The nickname and the number are encrypted separately and passed as two parameters.
        HttpClientUtil.getPasswordByMessage(DesUtil.encrypt(uname), DesUtil.encrypt(mobile), new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                DialogUtil.showLoading(ForgetPasswordActivity.this , "正在发送，请稍候...");
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    int result = obj.optInt("Result" , 0);
                    int errorCode = obj.optInt("ErrorCode" , 0);
                    // Uses the same decision table as the mail path, except that ErrorCode 3 means
                    // the nickname or number was empty, and success opens MsgPWComfirmActivity.
                    if(result == 1 && errorCode == 0){
                        startActivity(MsgPWComfirmActivity.class);
                    }else if(errorCode == 1){
                        showShortToast("短信发送失败！");
                    }else if(errorCode == 2){
                        showShortToast("用户不存在！");
                    }else if(errorCode == 3){
                        showShortToast("用户名或手机号为空");
                    }else{
                        showShortToast("短信发送失败！");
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
