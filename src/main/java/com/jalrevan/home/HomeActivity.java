package com.jalrevan.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.OtherUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.brand.MyBrandActivity;
import com.jalrevan.home.download.MyDownLoadActivity;
import com.jalrevan.home.manage.MyManage4ClientActivity;
import com.jalrevan.home.manage.MyManageActivity;
import com.jalrevan.home.method.MyMethodActivity;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.jalrevan.home.photo.MyPhotoActivity;
import com.jalrevan.home.questions.MyQuestionsActivity;
import com.jalrevan.home.register.plan.WeightActivity;
import com.jalrevan.home.splash.LoginActivity;
import com.jalrevan.home.sport.MySportActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: a canvas of nine round buttons whose artwork and targets depend on login state,
 * role and whether a plan exists.
 */
public class HomeActivity extends BaseActivity implements OnHomeBtnsClickListener{

	private TextView tbMsgToastView;
	private HomeMenuCanvas homeMenu;
	private boolean allowExit;

    private BasePlan basePlan;
    private BaseUserInfo baseUserInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new);
		
		homeMenu = (HomeMenuCanvas) findViewById(R.id.homeMenu);
		homeMenu.setOnHomeBtnsClickListener(this);
		tbMsgToastView = (TextView) findViewById(R.id.tbMsgToastView);
		initView();
		checkUpdate();
	}

	private void initView() {
		initSlidingMenu();
		setTitleBarBackground(Style.green);
		setLeftButtonVisibility(View.GONE);
		showAvatarButton();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Reloaded on every start so returning from login or plan setup updates the menu.
		basePlan = myApplication.getBasePlan();
		baseUserInfo = myApplication.getBaseUserInfo();
		
		if (baseUserInfo != null && baseUserInfo.getUid() > 0) {
			showUnreadCount(myApplication.getBaseUserInfo().getUnreadMsg());
			showUnreadCountForSR(myApplication.getBaseUserInfo().getUnreadMsg());

			if (menu == null) {
				initSlidingMenu();
			}

			// Role 1 gets the second artwork here, but initStatus below runs afterwards and
			// overrides this with its own identity-and-role test.
			if (myApplication.getBaseUserInfo().getRole() == 1) {
				homeMenu.setLoginState(2);
			} else {
				homeMenu.setLoginState(1);
			}

			showAvatarButton();
			// full-screen touch mode
			menu.setTouchModeAbove(1);
		} else {
			showUnreadCount(0);
			showUnreadCountForSR(0);
			avatarButton.setVisibility(View.GONE);
			homeMenu.setLoginState(0);
			if (menu != null) {
				// touch disabled
				menu.setTouchModeAbove(2);
				if (menu.isMenuShowing()) {
					menu.toggle();
				}
			}
		}

        // Runs last so the cookie-based status decides the final artwork, even over the branch
        // above.
        initStatus(calculateStatus());
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back pressed twice within two seconds exits; the first press only arms allowExit and
            // a delayed task disarms it.
            if (allowExit) {
                myApplication.getStackManager().popAllActivityExceptOne(
                        this.getClass());
                back();
                myApplication.exitApp();
            } else {
                showToast("再次操作退出乐纤应用", 2 * 1000);
                allowExit = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        allowExit = false;
                    }
                }, 2 * 1000);
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


	
	private void initStatus(int currentStatus) {
        if(currentStatus == 0){
            homeMenu.setLoginState(0);
        }else if (baseUserInfo.getIdentity()==2 && baseUserInfo.getRole()==1) {
            homeMenu.setLoginState(2);
        } else {
            homeMenu.setLoginState(1);
        }

	}
	
	/**
	 * 0 means no stored key, 1 means logged in with a plan, 2 means logged in without a plan. The
	 * key is the test, not uid.
	 */
	private int calculateStatus() {
		int currentStatus;
		if (StringUtil.isEmpty(Cookies.getKey())) {
			//用户没有登录
			currentStatus = 0;
		} else {
			if (basePlan != null) {
				//用户已登录且完成计划
				currentStatus = 1;
			} else {
				currentStatus = 2;
			}
		}

		return currentStatus;
	}
	
    /**
     * Role-1 users see their count on the title bar instead, so the canvas badge is only set for
     * others.
     */
    public void showUnreadCount(int msgCount){
    	if (baseUserInfo == null || baseUserInfo.getRole() != 1) {
            homeMenu.setUnreadMsgCount(msgCount);
        }
    }

	public void showUnreadCountForSR(int msgCount){
		if (baseUserInfo == null || baseUserInfo.getUid() <= 0) {
			tbMsgToastView.setVisibility(View.GONE);
			return;
		}
		if (baseUserInfo.getRole() == 1) {
			if (msgCount == 0) {
				tbMsgToastView.setVisibility(View.GONE);
			} else {
				tbMsgToastView.setVisibility(View.VISIBLE);
			}
			tbMsgToastView.setText(msgCount + "");
		} else {
			tbMsgToastView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHomeBtnsClickListener(int who) {
		switch (who) {
		case 0:
            // Same status codes as calculateStatus; the default case cannot be reached with its
            // current return values.
            switch (calculateStatus()) {
                case 0:
                    //未登录
                    startActivity2(LoginActivity.class);
                    break;

                case 1:
                    //已开启计划
                    startActivity2(MyBodyKeyActivity.class);
                    break;

                case 2:
                    //已登录但未开启计划
                    MyApplication.setAddProject(true);
                    startActivity2(WeightActivity.class);
                    break;
                default:
                    startActivity2(LoginActivity.class);
                }
            break;

		case 1:
			//品牌
			startActivity2(MyBrandActivity.class);
			break;
			
		case 2:
			//方法
			startActivity2(MyMethodActivity.class);
			break;
			
		case 3:
			//运动广场
			startActivity2(MySportActivity.class);
			break;
			
		case 4:
			//下载管理
			startActivity2(MyDownLoadActivity.class);
			break;
			
		case 5:
            if(StringUtil.isEmpty(Cookies.getKey())){
                startActivity2(LoginActivity.class);
                break;
            }
			startActivity2(MyPhotoActivity.class);
			break;
			
		case 6:
			//问卷调查		
			startActivity2(MyQuestionsActivity.class);
			break;
			
		case 7:
            if(calculateStatus()==0){
                startActivity2(LoginActivity.class);
                break;
            }
            // Both identity 2 and role 1 are required for the coach screen; any other logged-in
            // user gets the client screen.
            if (baseUserInfo.getIdentity()==2
                    && baseUserInfo.getRole()==1) {
                //教练
        		startActivity2(MyManageActivity.class);
            } else {
                //客户
            	startActivity2(MyManage4ClientActivity.class);
            }
			
			break;

		default:
			break;
		}
	}

	public void checkUpdate() {
		HttpClientUtil.getVersion(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jObject != null) {
					final String version = jObject.optString("Version");
					final String url = jObject.optString("Url");

					String appVersion = OtherUtil.getVersionName(HomeActivity.this);
					// Any difference from the installed version name, not only a newer one,
					// triggers the prompt; an empty or missing Version never does.
					if (!TextUtils.isEmpty(version)
							&& !version.equals(appVersion)) {
						DialogUtil.showConfirmDialog(HomeActivity.this,
								"有新的版本是否要更新?",
								new DialogUtil.OnConfirmClickListener() {

									@Override
									public void onOkClick() {
										if (!TextUtils.isEmpty(url)) {
											Uri uri = Uri.parse(url);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											HomeActivity.this.startActivity(intent);
										}
									}

									@Override
									public void onCancelClick() {
									}
								});
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
			}
		});
	}
	

}
