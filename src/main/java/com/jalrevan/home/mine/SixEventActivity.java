/*
 * Page that applies the green title-bar style from BaseActivity and fills one ImageView with a
 * fixed drawable; it holds no state and handles no input.
 */
package com.jalrevan.home.mine;

import android.os.Bundle;
import android.widget.ImageView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;

public class SixEventActivity extends BaseActivity {
	private ImageView bgIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_sixevent);
		initView();
	}
	
	private void initView() {
		super.setTitleBarBackground(Style.green);
		bgIv = (ImageView)findViewById(R.id.bgIv);
		bgIv.setImageResource(R.drawable.bg_mybodykey_six_event);
	}
}
