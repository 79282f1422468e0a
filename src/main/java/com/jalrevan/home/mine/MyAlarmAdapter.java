/*
 * Binds a list of Alarm objects to rows showing label, time and an on/off checkbox, and edits an
 * alarm in a bottom dialog with hour and minute wheels. Checkbox changes go straight to AlarmDao
 * and the Alarm object, and can also switch on the user's global alarm toggle. The dialog saves
 * through AlarmDao.AddOrUpdate, may append to the shared list, and calls notifyDataSetChanged so
 * getView rebinds. The Context must be a MyAlarmActivity, because both paths cast it.
 */
package com.jalrevan.home.mine;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.R;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.wheel.AbNumericWheelAdapter;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.SharedPreferenceConstants;
import com.jalrevan.db.bean.Alarm;
import com.jalrevan.db.dao.AlarmDao;

import java.util.ArrayList;

public class MyAlarmAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Alarm> alarms;

	public MyAlarmAdapter(Context context,ArrayList<Alarm> alarms) {
		super();
		this.context = context;
		this.alarms = alarms;
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Cached child views kept in each row's tag, so recycled rows skip findViewById.
	 */
	class Holder{
		TextView itemLabelTv;
		TextView itemTimeTv;
		CheckBox itemCheckBox;
		ViewGroup item;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_mine_myalarm_item, null);
			holder = new Holder();
			holder.itemLabelTv = (TextView) convertView.findViewById(R.id.itemLabelTv);
			holder.itemTimeTv = (TextView) convertView.findViewById(R.id.itemTimeTv);
			holder.itemCheckBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
			holder.item = (ViewGroup) convertView.findViewById(R.id.normalLayout);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		final Alarm alarm = alarms.get(pos);
		
		holder.itemLabelTv.setText(alarm.getLabel());
		// The hour is printed unpadded and the minute goes through StringUtil.formatMinute as a
		// string, so hour 7, minute 5 becomes "7:" plus whatever formatMinute returns for "5".
		holder.itemTimeTv.setText(new StringBuilder().append(alarm.getHour()).append(":").append(StringUtil.formatMinute(new StringBuilder().append(alarm.getMinute()).toString())));
		// detach the listener of a recycled row so it doesn't update the previous alarm
		holder.itemCheckBox.setOnCheckedChangeListener(null);
		// Only status 1 shows the box checked.
		holder.itemCheckBox.setChecked(alarm.getStatus() == 1 ? true : false);
		holder.itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning one alarm on while the per-user global toggle is off also turns the
				// global toggle on, both in preferences and in the activity's switch.
				boolean isOpen = SharedPreferenceConstants.getAlarmToggle(Cookies.getUid());
				if(!isOpen && isChecked){
					isOpen = true;
					SharedPreferenceConstants.setAlarmToggle(Cookies.getUid(), isOpen);
					((MyAlarmActivity) context).alarmToggle.setChecked(isOpen);
				}
				// If the global toggle is still off here, the box was unchecked, so status ends up
				// 0 either way.
				int status = 0;
				if(isOpen){
					status = isChecked ? 1 : 0;
				}
				AlarmDao.getInstance().updateAlarmStatus(Cookies.getUid(), alarm.getAlarmId(), status);
				alarm.setStatus(status);
			}
		});
		holder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddOrUpdateDialog(alarm, false);
			}
		});
		// The third row shows only its label; the else branch restores time and checkbox because a
		// recycled view may still have them hidden.
		if(pos ==2){
			holder.itemTimeTv.setVisibility(View.INVISIBLE);
			holder.itemCheckBox.setVisibility(View.INVISIBLE);
			holder.itemLabelTv.setPadding(15, 0, 0, 0);
		}else{
			holder.itemTimeTv.setVisibility(View.VISIBLE);
			holder.itemCheckBox.setVisibility(View.VISIBLE);
			holder.itemLabelTv.setPadding(30, 0, 0, 0);
		}
		return convertView;
	}
	
	/**
	 * isNew decides whether a confirmed alarm is appended to the list; otherwise the same Alarm
	 * object is edited in place.
	 */
	protected void showAddOrUpdateDialog(final Alarm alarm,final boolean isNew) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_alarm, null);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		final TextView confirmBt = (TextView) view.findViewById(R.id.confirmBt);
		final TextView cancelBt = (TextView) view.findViewById(R.id.cancelBt);
		
		titleTv.setText("提醒设置");
		cancelBt.setText("取消");
		
		final EditText nameEt = (EditText) view.findViewById(R.id.nameEt);
		nameEt.setText(alarm.getLabel());
		// Alarms with ids 0 through 5 keep their label; only their time can change.
		if(alarm.getAlarmId() >= 0 && alarm.getAlarmId() <=5){
			nameEt.setEnabled(false);
		}
		final AbWheelView leftWheel = (AbWheelView) view.findViewById(R.id.leftWheel);
		final AbWheelView rightWheel = (AbWheelView) view.findViewById(R.id.rightWheel);
		
		leftWheel.setCenterSelectDrawable(((MyAlarmActivity) context).getResources().getDrawable(R.drawable.bg_wheel_part_green));
		rightWheel.setCenterSelectDrawable(((MyAlarmActivity) context).getResources().getDrawable(R.drawable.bg_wheel_part_green));
		
		leftWheel.setCyclic(true);
		rightWheel.setCyclic(true);
		// Both wheels start at 0, so item index equals value and the alarm's hour and minute serve
		// directly as indices, e.g. minute 30 selects item 30.
		leftWheel.setAdapter(new AbNumericWheelAdapter(0, 23));
		rightWheel.setAdapter(new AbNumericWheelAdapter(0, 59));
		leftWheel.setCurrentItem(alarm.getHour());
		rightWheel.setCurrentItem(alarm.getMinute());
		
		final Dialog dialog = DialogUtil.showBottomDialog((MyAlarmActivity)context,view);
		confirmBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				// A blank or whitespace-only name shows a toast and leaves the dialog open without
				// saving.
				if(!TextUtils.isEmpty(name)){
					alarm.setLabel(name);
					alarm.setHour(leftWheel.getCurrentItem());
					alarm.setMinute(rightWheel.getCurrentItem());
					AlarmDao.getInstance().AddOrUpdate(alarm);
					if(isNew) alarms.add(alarm);
					notifyDataSetChanged();
					dialog.dismiss();
				}else{
					Toast.makeText(context, "闹钟名不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
