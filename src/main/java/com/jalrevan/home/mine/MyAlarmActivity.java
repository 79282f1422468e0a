/*
 * Lists the current user's alarms from AlarmDao and drives a master switch over all of them.
 * onCreate first asks AlarmDao to add a default alarm for the uid, then builds the views and loads
 * the list. The footer image adds a new alarm through the adapter's dialog. Toggling the master
 * checkbox posts to UIHandler, which stores the state per uid, calls AlarmUtil.initAll, and marks
 * every listed alarm off when switched off.
 */
package com.jalrevan.home.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.SharedPreferenceConstants;
import com.jalrevan.db.bean.Alarm;
import com.jalrevan.db.dao.AlarmDao;
import com.jalrevan.home.mine.alarm.AlarmUtil;

import java.util.ArrayList;

public class MyAlarmActivity extends BaseActivity {
	
	protected CheckBox alarmToggle;  //总开关
	
	private ListView listView;
	/**
	 * Shared with myAlarmAdapter: updateListView changes this list in place, so the adapter only
	 * needs notifyDataSetChanged to see new rows.
	 */
	private ArrayList<Alarm> alarms = new ArrayList<Alarm>();
	private MyAlarmAdapter myAlarmAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_myalarm);
		//添加默认闹铃
		AlarmDao.getInstance().addDefaultAlarm(Cookies.getUid());		
		initView();
		initListener();
		//检索
		updateListView();
	}
	
	private void initView() {
		super.setTitleBarBackground(BaseActivity.Style.green);
		alarmToggle = (CheckBox) findViewById(R.id.checkBox);
		alarmToggle.setChecked(SharedPreferenceConstants.getAlarmToggle(Cookies.getUid()));
		listView = (ListView) findViewById(R.id.listView);
		
		ImageView iv = new ImageView(this);
		iv.setPadding(0, 10, 0, 10);
		iv.setImageResource(R.drawable.btn_friend_add);
		listView.addFooterView(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				boolean isOpen = SharedPreferenceConstants.getAlarmToggle(Cookies.getUid());
				// The new alarm gets myAlarmAdapter.getCount() as its second argument. Its status
				// is 1 when the master switch is stored as on, otherwise 0.
				Alarm alarm = new Alarm(Cookies.getUid(),myAlarmAdapter.getCount(), 12, 0, "", isOpen ? 1 : 0);
				myAlarmAdapter.showAddOrUpdateDialog(alarm,true);
			}
		});		
		
	}

	private static final int HANDLER_CLOASE_ALL_ALARMS = 0x01000001;
	private static final int HANDLER_OPEN_ALL_ALARMS = 0x01000002;
	private void initListener() {
		alarmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, 
																	boolean isChecked) {
				// The message is posted with a 1 ms delay, so the checkbox finishes redrawing
				// before the alarms are reinitialised.
				int type =  isChecked ? HANDLER_OPEN_ALL_ALARMS : HANDLER_CLOASE_ALL_ALARMS;
				//延时发送，防止checkbox卡顿现象
				UIHandler.sendEmptyMessageDelayed(type, 1);
			}
		});
	}
	
	Handler UIHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_CLOASE_ALL_ALARMS:
				handleAllAlarms(false);
				break;
			case HANDLER_OPEN_ALL_ALARMS:
				handleAllAlarms(true);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * @param isOpen true 执行打开操作，false为关闭
	 */
	public void handleAllAlarms(boolean isOpen){	
		
		// The flag is stored first, so a footer-added alarm and the next onCreate read the new
		// state.
		SharedPreferenceConstants.setAlarmToggle(Cookies.getUid(), isOpen);
		
		//初始化所有闹钟
		AlarmUtil.initAll(this, isOpen);				
		
		
		// Only switching off touches the rows; switching on updates the flag and AlarmUtil but
		// leaves each alarm's status as it was.
		if(!isOpen){       //total switch is off
			//将所有闹铃状态置为关闭
			for(Alarm alarm : alarms){
				alarm.setStatus(0);
			}		
			myAlarmAdapter.notifyDataSetChanged();
			return;
		}
		
	}
	
	public void updateListView(){
		ArrayList<Alarm> newList = AlarmDao.getInstance().queryList(Cookies.getUid()); 
		// A null or empty query keeps the current rows instead of clearing the list.
		if(newList != null && newList.size() > 0){
			alarms.clear();
			alarms.addAll(newList);
		}
		if (myAlarmAdapter == null) {
			myAlarmAdapter = new MyAlarmAdapter(this,alarms);
			listView.setAdapter(myAlarmAdapter);	
		}else{			
			myAlarmAdapter.notifyDataSetChanged();					
		}		
	}	
	
	
}
