/*
 * Runs a login screen that another app starts with a return URI, an app id, a secret key and an
 * extra value, and that answers by opening that URI with an encrypted result. On creation it fills
 * the user field from the "person" preferences and records device identifiers into static
 * UserInfoConstant fields. The login button validates the input, shows a progress dialog and sends
 * request type 1. The base class's callbacks then close the dialog and, on success, copy the
 * server's user fields into UserInfoConstant before redirecting. Two language labels switch the
 * resource locale, finish the screen and broadcast a fixed action.
 */
package com.bravimex.valtevex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.base.BaseRequestActivity;
import com.bravimex.configure.Params;
import com.bravimex.configure.RequestParametersManager;
import com.bravimex.configure.UrlManager;
import com.bravimex.parment.UriParameter;
import com.bravimex.util.AES;
import com.bravimex.util.HttpReqUtil;
import com.bravimex.util.Network;
import com.bravimex.util.TelephonyUtil;
import com.bravimex.util.UserInfoConstant;
import com.bravimex.view.CustomLoading;
import com.valtevex.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseRequestActivity
{

	/** 密码 */
	private EditText mAdaPw;

	/**
	 * User name field; its text is restored from the "person" preferences in InitConfig and saved
	 * back after every login response.
	 */
	private EditText mAda;

	/** 登录 */
	private Button mbtn_phone_code;

	/** 返回 */
	private Button text_phone_back;

	/** 进度条 */
	private ProgressDialog pDialog;

	private SharedPreferences sp;

	//切换语言
	private TextView tv_cn, tv_en;
	//声明一个广播
	private final String action = "com.bravimex.switchLanguage.language";

	/**
	 * Set from the launching intent in onCreate and refreshed in onNewIntent; a successful login
	 * parses backAction as the redirect URI and passes secretKey to AES.encrypt.
	 */
	private String backAction;
	private String appid;
	private String secretKey;
	private String extra;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ah_main);
		// initViewId must run before initClickListener and InitConfig, which both use the views it
		// looks up.
		initViewId();
		initClickListener();
		initData();
		//获取设备信息
		initInfo();
		UserData();
		InitConfig();

		backAction = getIntent().getStringExtra("backUri");
		appid = getIntent().getStringExtra("appId");
		secretKey = getIntent().getStringExtra("secretKey");
		extra = getIntent().getStringExtra("EXTRA_key");
	}

	private void InitConfig()
	{
		// Same file and key that onRequestSuccess writes, so the last user name entered reappears;
		// the empty default leaves the field blank on first run.
		SharedPreferences preference = this.getSharedPreferences("person", MODE_PRIVATE);
		mAda.setText(preference.getString("User", ""));
	}

	@Override
	public void initViewId()
	{
		mbtn_phone_code = (Button) findViewById(R.id.text_phone_code);// 登录

		text_phone_back = (Button) findViewById(R.id.text_phone_back);// 返回

		mAdaPw = (EditText) findViewById(R.id.amypw);

		mAda = (EditText) findViewById(R.id.amyada);

		//处理切换语言
		tv_cn = (TextView) findViewById(R.id.tv_cn);
		tv_en = (TextView) findViewById(R.id.tv_en);
	}

	private void UserData()
	{

	}

	@Override
	public void initData()
	{
	}

	private long exitTime = 0;
	@Override
	public void initClickListener()
	{
		mbtn_phone_code.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Checks run in order and stop at the first failure: network, empty user name,
				// empty password, a space in the password, then listed special characters.
				if (!Network.isNetworkAvailable(LoginActivity.this))
				{
					Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.condition_network_no),
							Toast.LENGTH_LONG).show();
				}
				else if (mAda.getText() == null || mAda.getText().length() == 0)
				{
					CustomLoading.showMsg(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.text_login_user_null));
				}
				else if (mAdaPw.getText() == null || mAdaPw.getText().length() == 0)
				{
					CustomLoading.showMsg(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.text_login_user_pw_null));
				}
				else if (mAdaPw.getText().toString().indexOf(" ") != -1)
				{
					CustomLoading.showMsg(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.text_login_email_blank_null));
				}
				else if (mAdaPw.getText() != null || mAdaPw.getText().length() != 0)
				{
					// 过滤特殊字符
					Pattern p = Pattern
							.compile(
									"!|！|,|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）——|(\\+)|＋|(\\|)|§",
									Pattern.CASE_INSENSITIVE);
					// find() matches anywhere in the password, so a single listed character such
					// as "#" or the full-width "＃" rejects it.
					Matcher m = p.matcher(mAdaPw.getText());
					if (m.find())
					{
						CustomLoading.showMsg(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.text_login_user_special));
					}
					else
					{
						// The dialog is kept in pDialog so onRequestSuccess and onRequestFailure
						// can dismiss it when the reply comes back.
						pDialog = HttpReqUtil.initRequestDlg(LoginActivity.this, R.string.text_login_user_http);
						pDialog.show();
						// Request type 1 is the value onRequestSuccess switches on; the user name
						// is trimmed but the password is sent exactly as typed.
						sendHttpRequest(1,
								UrlManager.getInstance(LoginActivity.this).getUrl(1),
								RequestParametersManager.doLogin(mAda.getText().toString().trim(), mAdaPw.getText().toString()), 1);

					}
				}
			}
		});

		//点击切换语言
		tv_cn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The locale change goes through switchLanguage, then the screen finishes and the
				// broadcast is sent with the fixed action string.
				Intent i = new Intent(action);
				switchLanguage(Locale.CHINESE);
				finish();
				//发送广播
				sendBroadcast(i);
			}
		});
		tv_en.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(action);
				switchLanguage(Locale.ENGLISH);
				finish();
				sendBroadcast(i);
			}
		});

		text_phone_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	private void initInfo()
	{
		// Device identifiers go into static fields that are shared app-wide; MOBILEJAVAUUID is a
		// fresh random UUID on each onCreate, unlike the device-derived values.
		UserInfoConstant.MOBILEIMEI = TelephonyUtil.getTelephonyIMEI(LoginActivity.this);

		UserInfoConstant.MOBILEANDROID_ID = TelephonyUtil.getAndroidId(LoginActivity.this);

		UserInfoConstant.MOBILEJAVAUUID = UUID.randomUUID().toString();

		UserInfoConstant.MOBILEUUID = TelephonyUtil.getTelephonyUUID(LoginActivity.this);
	}

	@Override
	public UriParameter initRequestParameter(Object paramObject)
	{
		// Returns null; the login request hands its parameters straight to sendHttpRequest
		// instead.
		return null;
	}

	@Override
	@SuppressLint(
	{ "WorldWriteableFiles", "WorldReadableFiles" })
	public void onRequestFailure(Object... objects)
	{
		// On failure only the dialog is closed; no message is shown and no user name is saved.
		HttpReqUtil.dismissRequestDlg(pDialog);
	}

	@SuppressLint("WorldWriteableFiles")
	@Override
	public void onRequestSuccess(Object... objects)
	{
		// objects[0] is read as the request type and objects[2] as the parsed JSON reply;
		// objects[1] is not read here.
		int requestType = (Integer) objects[0];

		JSONObject result = (JSONObject) objects[2];

		// optString yields "" for a missing key, so a reply with no errcode, or with an empty one,
		// counts as success.
		if (result != null && result.optString("errcode").equals(""))
		{
			switch (requestType)
			{
			case 1:
				initUserData(result, objects);
				break;
			default:
				break;
			}
		}
		else
		{
			// Example: a reply {"errcode":"5"} with no "errm" shows the tips_no_reture_msg text,
			// and a null reply does the same.
			String msg = result == null ? "" : result.optString("errm");
			if (msg.equals(""))
			{
				msg = getResources().getString(R.string.tips_no_reture_msg);
			}
			HttpReqUtil.showToast(LoginActivity.this, msg);
		}
		// Runs after both branches, so the dialog closes and the typed user name is saved even
		// when the login was refused.
		HttpReqUtil.dismissRequestDlg(pDialog);
		SharedPreferences preference = getSharedPreferences("person", MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("User", mAda.getText().toString());
		edit.commit();
	}

	//切换语言
	public void switchLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Changes the shared Configuration in place and pushes it back, so it affects resources
		// loaded after the call.
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	private void initUserData(JSONObject result, Object... ob)
	{
		// 根据返回真实值进行赋值
		UserInfoConstant.MOBILEDST_TYPE_NAME = result.optString("dst_typ_name");
		// Every field is read with optString, so an absent key stores "" rather than throwing.
		UserInfoConstant.MOBILEJOIN_DATE = result.optString("join_date");
		UserInfoConstant.MOBILEIS_FIREST_LOGIN = result.optString("is_first_login");
		UserInfoConstant.MOBILEXPIRY_DAYS = result.optString("expiry_days");
		UserInfoConstant.MOBILEID_CARD = result.optString("id_card");
		UserInfoConstant.MOBILETOKEN_EXP_MILLIS = result.optString("token_exp_millis");
		UserInfoConstant.MOBILEPASSWORD_EXPIRY_DAYS = result.optString("password_expiry_days");
		UserInfoConstant.MOBILEPASSWORD_ANWSER = result.optString("password_anwser");
		UserInfoConstant.MOBILEIS_PASSWORD_OVERDUE = result.optString("is_password_overdue");
		UserInfoConstant.MOBLEIS_SERVICE_TIME = result.optString("service_time");
		UserInfoConstant.MOBLEI_PASSWORD_EXPIRY_DATE = result.optString("password_expiry_date");
		UserInfoConstant.MOBLEI_PASSWORD_QUESTION = result.optString("password_question");
		UserInfoConstant.MOBLEI_TOKEN = result.optString("token");
		UserInfoConstant.MOBLEI_PIH_LVL_CODE = result.optString("pin_lvl_cde");
		UserInfoConstant.MOBLESPOUSE_NAME = result.optString("spouse_name");
		UserInfoConstant.MOBLESPOUES_GENDER = result.optString("spouse_gender");
		UserInfoConstant.MOBLENAME = result.optString("name");
		UserInfoConstant.MOBLEDST_TYP_CDE = result.optString("dst_typ_cde");
		UserInfoConstant.MOBLEEGENDER = result.optString("gender");
		UserInfoConstant.MOBLEEXPIRY_DATE = result.optString("expiry_date");
		UserInfoConstant.MOBLEFULL_NAME = result.optString("full_name");
		UserInfoConstant.MOBLEHAVE_QUOTA_FLAG = result.optString("have_quota_flag");

		// Stored trimmed, the same form that was sent in the login request.
		UserInfoConstant.USER_NAMEADA = mAda.getText().toString().trim();

		//重定向
		HttpReqUtil.showToast(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.text_login_ok));
		// The redirect opens backAction as a VIEW intent in the browsable category.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backAction));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		Params params = new Params();
		params.setOpenid("99999999");
		params.setRcode(1);
		// The payload holds openid, rcode, the server token and the extra value from the launching
		// intent; a null extra leaves that key out, since JSONObject.put with null removes the
		// mapping.
		JSONObject reqCon = new JSONObject();
		try
		{
			reqCon.put("openid", "99999999");
			reqCon.put("rcode", "1");
			reqCon.put("token", UserInfoConstant.MOBLEI_TOKEN);
			reqCon.put("extra", extra);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The serialised JSON bytes are encrypted with secretKey and attached to the intent as a
		// byte array.
		byte[] encryptResult = AES.encrypt(reqCon.toString().getBytes(), secretKey);
		intent.putExtra("valtevex_data", encryptResult);
		// NEW_TASK with SINGLE_TOP lets the target start in its own task or reuse an instance
		// already at the top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// finish() only marks the activity to close, so the startActivity call and the preference
		// save below still run.
		finish();
		startActivity(intent);

		// isRememberMe returns false, so only the user name is written to MAP_SHARE_LOGIN_TAG
		// here.
		if (isRememberMe())
		{
			saveSharePreferences(true, true);
		}
		else
		{
			saveSharePreferences(true, false);
		}
	}

	@Override
	protected void loadData(int requestType, Object data)
	{

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A reused instance takes the new caller's values here, so a later success redirects to
		// the latest backUri with that caller's key.
		backAction = intent.getStringExtra("backUri");
		appid = intent.getStringExtra("appId");
		secretKey = intent.getStringExtra("secretKey");
		this.extra = intent.getStringExtra("EXTRA_key");
		// Keys with the EXTRA_ prefix are copied with the prefix removed; for example, "EXTRA_key"
		// becomes "key".
		Set<String> keys = intent.getExtras().keySet();
		Map<String, String> extra = new HashMap<String, String>();
		for (String key : keys)
		{
			if (key.startsWith("EXTRA_"))
			{
				extra.put(key.replace("EXTRA_", ""), intent.getStringExtra(key));
			}
		}
	}

	private void saveSharePreferences(boolean saveUserName, boolean savePassword)
	{
		// Each value is written with its own edit and commit, so the two writes are saved
		// separately and synchronously.
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);

		if (saveUserName)
		{
			share.edit().putString("MAP_LOGIN_USERNAME", mAda.getText().toString().trim()).commit();
		}

		if (savePassword)
		{
			share.edit().putString("MAP_LOGIN_PASSWORD", mAdaPw.getText().toString()).commit();
		}
	}

	private boolean isRememberMe()
	{
		return false;
	}

	@Override
	public void onRequestSuccess(byte[]... objects)
	{
	}

	//对返回键进行监听
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the screen on key release and returns false; other keys go to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);//调用activity的onKeyDown（）方法
	}

	boolean isExit;
	/**
	 * The first call sets isExit and schedules message 0 after 2000 ms; a second call before
	 * mHandler clears the flag opens the home screen and ends the process.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	/**
	 * Any message it handles resets isExit, which closes the two-second window for exit().
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
//退出时间
	private long mExitTime;
}
