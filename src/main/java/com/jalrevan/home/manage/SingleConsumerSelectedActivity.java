/*
 * Lets the user pick one consumer from a grouped list, reusing the message-picker layout. It hands
 * that consumer, together with the "type" extra this screen was opened with, to
 * ActivityManager.toSortCanvasBuildActivity. The adapter holds the selection, and the bottom
 * button reads it.
 */
package com.jalrevan.home.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrevan.ActivityManager;
import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.db.bean.Consumer;

/**
 * 选择单个接收者页面
 * 
 */
public class SingleConsumerSelectedActivity extends BaseActivity {

	private ExpandableListView messageLV;
	private SingleConsumerSelectedAdapter sendImageAdapter;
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
			// The selection comes from the adapter. With none, the user is told to pick a receiver
			// and nothing opens.
			Consumer consumer = sendImageAdapter.getConsumer();
			if (consumer == null) {
				showShortToast("您还没有选择接收者！");
				return;
			}
			// A missing "type" extra is passed on as 0.
			ActivityManager.toSortCanvasBuildActivity(this, getIntent().getIntExtra("type", 0), consumer);
			break;
		}
	}

	private void updateLV() {
		// Only the first call builds and attaches the adapter; later calls just refresh it.
		if (sendImageAdapter == null) {
			sendImageAdapter = new SingleConsumerSelectedAdapter(this);
			messageLV.setAdapter(sendImageAdapter);
		} else {
			sendImageAdapter.notifyDataSetChanged();
		}
	}

}
