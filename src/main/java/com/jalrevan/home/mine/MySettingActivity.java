/*
 * Settings screen that stores one on/off preference, opens the update screen and exits the app.
 * The checkbox mirrors the boolean ISOPEN in the private preferences file BACKUPPHONE; it is read
 * in onCreate and written on every change. There are two update checks. One runs through the Umeng
 * update agent. The other compares a server version with the installed version name and, once
 * confirmed through this class's own onOkClick, opens the returned download URL.
 */
package com.jalrevan.home.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.OtherUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity implements DialogUtil.OnConfirmClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Download URL from the last checkUpdate2 response; onOkClick opens it.
     */
    private String url;
    private CheckBox checkBox;
    /**
     * Name of the preferences file; ISOPEN below is the key of the stored flag.
     */
    private   String  BACKUPPHONE="BACKUPPHONE";
    private  String ISOPEN ="ISOPEN";
    SharedPreferences   sp;
    /**
     * Editor kept for the activity's lifetime and reused on every checkbox change.
     */
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_mysetting);
        sp= getSharedPreferences(BACKUPPHONE,Context.MODE_PRIVATE);
        editor= sp.edit();
        initView();
        System.out.println(sp.getBoolean(ISOPEN,false));
        // The listener is attached in initView before this line. Restoring true therefore fires
        // onCheckedChanged and writes the same value back, while restoring false on an unchecked
        // box fires nothing.
        checkBox.setChecked(sp.getBoolean(ISOPEN,false));
    }

    private void initView() {
        setTitleBarBackground(Style.green);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(this);
        setOnClickListener(R.id.updateTv);
        setOnClickListener(R.id.ExitApplication);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.updateTv:
                // The update screen opens only when the network is available; otherwise the
                // no-connection toast is shown.
                if (MyApplication.getInstance().checkNetWorkStatus()) {
                    startActivity2(UpDataActivity.class);
                } else {
                    showShortToast(getString(R.string.web_no_connection_error));
                }
                break;
            case R.id.ExitApplication:
                // Clears the activity stack down to this screen and closes it. The application
                // then cleans up, and System.exit(0) ends the process.
                myApplication.getStackManager().popAllActivityExceptOne(getClass());
                back();
                myApplication.exitApp();
                System.exit(0);
                break;
        }
    }

    /**
     * umeng组件检查更新
     */
    public void checkUpdate() {
        showShortToast("正在检查最新版本…");
        // Both switches are turned off, so the listener below decides what the user sees.
        // forceUpdate then starts the check, whose status reaches the listener. Statuses other
        // than 0, 1 and 3 show nothing.
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(MySettingActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        showShortToast("已经是最新版本");
                        break;
                    case 3: // time out
                        showShortToast("检查版本超时,请检查网络");
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }

    /**
     * 更新版本
     */
    public void checkUpdate2() {
        HttpClientUtil.getVersion(new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtil.showLoading(MySettingActivity.this, "正在检查更新。");
            }

            @Deprecated
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The loading dialog is closed here and in onFailure, since this handler has no
                // onFinish.
                DialogUtil.closeLoading();
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject != null) {
                    String version = jObject.optString("Version");
                    url = jObject.optString("Url");
                    // Any difference from the installed version name, in either direction, counts
                    // as an update. Content that does not parse only logs the error and shows
                    // nothing more.
                    if (!version.equals(OtherUtil.getVersionName(MySettingActivity.this))) {
                        DialogUtil.showConfirmDialog(MySettingActivity.this,
                                "有新的版本是否要更新?", MySettingActivity.this);
                    } else {
                        showShortToast("已经是最新版本。");
                    }
                }
            }

            @Deprecated
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                DialogUtil.closeLoading();
                showShortToast(getString(R.string.service_error));
            }
        });
    }

    @Override
    public void onOkClick() {
        // Depends on checkUpdate2 having stored url first. The URL opens in whichever app handles
        // ACTION_VIEW.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // commit writes synchronously, so the value is stored before the next read in onCreate.
        editor.putBoolean(ISOPEN,isChecked);
        editor.commit();


    }
}
