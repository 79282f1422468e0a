/*
 * Shows a remote information page in a WebView with JavaScript and zoom enabled, and closes on the
 * left button.
 */
package com.jalrevan.home.register.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;

public class RegisterInfoActivity extends BaseActivity {
	private WebView wv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_info);
		wv_info = (WebView) findViewById(R.id.wv_info);
		WebSettings webSettings = wv_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		wv_info.loadUrl("http://info.example/Direction.html");
		// Returning true after loading the link in the same view keeps each followed link inside
		// this WebView instead of handing it to another app.
		wv_info.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		setOnClickListener(R.id.leftButton);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.leftButton:
			back();
			break;
		}
	}
}
