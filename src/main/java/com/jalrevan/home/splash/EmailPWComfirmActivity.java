/*
 * Shows the screen reached after a password-reset mail is sent. The bottom bar's forward action
 * opens LoginActivity and its back action calls back(). The title-bar home button opens
 * HomeActivity.
 */
package com.jalrevan.home.splash;

import android.os.Bundle;
import android.view.View;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.view.actionbar.RegisterBottomBar;
import com.jalrevan.home.HomeActivity;

public class EmailPWComfirmActivity extends BaseActivity{

    private RegisterBottomBar registerBottomBar;

    @Override
    public void onCreate(Bundle savedInstanceBundle){
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_email_pw_comfirm);
        initView();
    }

    public void initView(){
        setTitleBarBackground(Style.green);
        // The left title button is reused as a home button, and its click is handled in onClick
        // under R.id.leftButton.
        leftButton.setImageResource(R.drawable.btn_titlebar_home);

        registerBottomBar = (RegisterBottomBar)findViewById(R.id.bottomBar);
        registerBottomBar.setOnRegisterClickListener(new RegisterBottomBar.OnRegisterClickListener() {
            @Override
            public void goForward() {
                startActivity2(LoginActivity.class);
            }

            @Override
            public void goBack() {
                back();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled here; any other id matches no case and does
        // nothing.
        switch(v.getId()){
            case R.id.leftButton:
                startActivity2(HomeActivity.class);
                break;
        }
    }
}
