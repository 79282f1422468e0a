/*
 * Shows the installed version name and, each time the activity starts, asks the server for the
 * newest version through HttpClientUtil.getVersion. The JSON reply's "Version" is compared with
 * the installed version name, and its "Url" is kept in the url field. The button is then labelled
 * either as up to date and made unclickable, or as an update. A click on it opens the stored url
 * with an ACTION_VIEW intent. The loading dialog opened in the handler's onStart is closed in both
 * the success and the failure callback.
 */
package com.jalrevan.home.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.OtherUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检查更新界面
 * 
 */
public class UpDataActivity extends BaseActivity {
	private Button btn_upData;
	private TextView tv_updata_version;
	/**
	 * Stays null until a reply is parsed, and optString gives an empty string when "Url" is
	 * absent, which is why the click handler checks for emptiness before parsing it.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_updata);
		initView();
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {

		btn_upData = (Button) findViewById(R.id.btn_upData);
		tv_updata_version = (TextView) findViewById(R.id.tv_updata_version);
		tv_updata_version.setText("版本:" + OtherUtil
				.getVersionName(this));
		btn_upData.setOnClickListener(this);
		setOnClickListener(R.id.leftButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			back();
			break;
		case R.id.btn_upData:
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to this screen repeats the request and re-reads
		// url.
		checkUpdate();
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		HttpClientUtil.getVersion(new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoading(UpDataActivity.this,
						"正在检查更新。");
			};

			@Override
			@SuppressLint("ResourceAsColor")
			public void onSuccess(int statusCode, String content) {
				DialogUtil.closeLoading();
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that is not valid JSON leaves jObject null, so the button and url keep
				// their earlier state once the dialog closes.
				if (jObject != null) {
					String version = jObject.optString("Version");
					url = jObject.optString("Url");
					// An empty or missing Version counts as up to date. Otherwise the check is
					// exact string equality, so any textual difference from the installed name,
					// such as "1.0" against "1.0.0", offers an update.
					if (TextUtils.isEmpty(version)
							|| version.equals(OtherUtil
									.getVersionName(UpDataActivity.this))) {
						btn_upData.setText("已经是最新版本");
						btn_upData.setClickable(false);
						btn_upData.setTextColor(getResources().getColor(R.color.textColor_grayblck));
						showShortToast("已经是最新版本。");

					} else {
						showShortToast("有版本更新。");
						btn_upData.setText("立即更新");
						btn_upData.setTextColor(getResources().getColor(R.color.textColor_white));
						btn_upData.setClickable(true);
					}

				}

			};

			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				DialogUtil.closeLoading();
				showShortToast(getString(R.string.service_error));
				// Only the text changes here; clickability and url keep whatever an earlier reply
				// set.
				btn_upData.setText("检查更新错误");
			};
		});
	}

}
