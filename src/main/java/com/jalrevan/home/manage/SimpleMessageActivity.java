/*
 * Lets the user pick one consumer from an expandable, grouped list and opens the send-message
 * screen for that consumer. onCreate sets the layout, looks up the views, then builds the adapter
 * that holds the selection. The bottom button reads that selection back and starts
 * SimpleSendMessageActivity with it.
 */
package com.jalrevan.home.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.db.bean.Consumer;

/**
 * 消息页面
 * 
 */
public class SimpleMessageActivity extends BaseActivity {

	private String info;
	private ExpandableListView messageLV;

	private SimpleMessageAdapter messageAdapter;
	private TextView bottomTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_mymanage_message);

		initView();
		updateLV();
	}

	private void initView() {
		setTitleBarBackground(Style.darkblue);

		messageLV = (ExpandableListView) findViewById(R.id.messageLV);
		bottomTv = (TextView) findViewById(R.id.bottomTv);
		bottomTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottomTv:
			Intent sendIntent = new Intent();
			// Holds the last consumer whose checkbox was ticked, or null if none has been ticked
			// yet.
			Consumer consumers = messageAdapter.getConsumer();

			if (consumers == null) {
				showShortToast("您还没有选择接收者！");
				return;
			}
			sendIntent.setClass(SimpleMessageActivity.this, SimpleSendMessageActivity.class);

			// SimpleSendMessageActivity reads this consumer back under the same key "one", so both
			// sides must change together.
			sendIntent.putExtra("one", consumers);
			startActivity(sendIntent);
			break;
		}
	}

	private void updateLV() {
		// Only the first call builds and attaches the adapter; later calls just rebind the rows.
		if (messageAdapter == null) {
			messageAdapter = new SimpleMessageAdapter(this);
			messageLV.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
	}

}
