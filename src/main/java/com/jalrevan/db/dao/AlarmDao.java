/*
 * Stores each user's alarms in the T_ALARM table and keeps the alarms set through AlarmUtil in
 * step with those rows. Lookups find a row by the pair of user id and alarm id. Updates through
 * the inherited update find a row by its _ID. Every write path except addDefaultAlarm and
 * demoDelAll ends by calling AlarmUtil.setAlarm with the alarm, and updateAlarm first cancels by
 * alarm id. Callers share one instance obtained from getInstance.
 */
package com.jalrevan.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.MyApplication;
import com.jalrevan.common.util.Log;
import com.jalrevan.db.BaseDao;
import com.jalrevan.db.bean.Alarm;
import com.jalrevan.home.mine.alarm.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmDao extends BaseDao<Alarm> {
	
	/**
	 * The shared instance, created on the first getInstance call and returned again on every later
	 * call.
	 */
	static AlarmDao dao;
	
	private final String _TABLE="T_ALARM";
	private final String _ID="_ID";
	private final String _UID="_UID";
	private final String _ALARMID="_ALARMID";
	private final String _HOUR="_HOUR";
	private final String _MINUTE="_MINUTE";
	private final String _LABEL="_LABEL";
	private final String _STATUS="_STATUS";
	private final String _UPLOADED="_UPLOADED";

	@Override
	protected String getTableName() {
		return _TABLE;
	}
	
	public static AlarmDao getInstance(){
		if(dao==null){
			dao=new AlarmDao();
		}
		return dao;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes this a no-op when the table already exists, so existing rows are
		// kept; SQLite assigns _ID through AUTOINCREMENT.
		StringBuffer sql=new StringBuffer();
		sql.append(" CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" ( ")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(" , ")
				.append(_UID).append(" INTEGER ").append(" , ")
				.append(_ALARMID).append(" INTEGER ").append(" , ")
				.append(_HOUR).append(" INTEGER ").append(" , ")
				.append(_MINUTE).append(" INTEGER ").append(" , ")
				.append(_LABEL).append(" VARCHAR ").append(" , ")
				.append(_STATUS).append(" INTEGER ").append(" , ")
				.append(_UPLOADED).append(" INTEGER ")
				.append(" ) ");
		Log.d(sql.toString());
		db.execSQL(sql.toString());
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	protected ContentValues buildContentValues(Alarm model) {
		// _ID is left out, so these values never overwrite a row's key; updateAlarm passes the row
		// id to update separately.
		ContentValues values=new ContentValues();
		values.put(_UID, model.getUid());
		values.put(_ALARMID, model.getAlarmId());
		values.put(_HOUR, model.getHour());
		values.put(_MINUTE, model.getMinute());
		values.put(_LABEL, model.getLabel());
		values.put(_STATUS, model.getStatus());
		return values;
	}

	@Override
	protected Alarm cursor2Model(Cursor cursor) {
		Alarm alarm = new Alarm();
		// The column names here are literals, and they must match the constants used in onCreate.
		alarm.setId(cursor.getInt(cursor.getColumnIndex("_ID")));
		alarm.setUid(cursor.getInt(cursor.getColumnIndex("_UID")));
		alarm.setAlarmId(cursor.getInt(cursor.getColumnIndex("_ALARMID")));
		alarm.setHour(cursor.getInt(cursor.getColumnIndex("_HOUR")));
		alarm.setMinute(cursor.getInt(cursor.getColumnIndex("_MINUTE")));
		alarm.setLabel(cursor.getString(cursor.getColumnIndex("_LABEL")));
		alarm.setStatus(cursor.getInt(cursor.getColumnIndex("_STATUS")));
		return alarm;
	}
	
	public Alarm query(int uid, int alarmId) {
		// Both ints are concatenated into the SQL; the first matching row is returned, or null
		// when none matches.
		String sql = " SELECT * FROM " + getTableName() + " WHERE _UID = "
				+ uid + " AND _ALARMID = "+ alarmId;
		Alarm alarm = null;
		List<Alarm> list = queryList(sql);
		if (list.size() > 0) {
			alarm = list.get(0);
		}
		return alarm;
	}
	
	public void updateAlarmStatus(int uid, int alarmid, int status){
		String sql = " UPDATE " + getTableName() + " SET _STATUS = " + status + " WHERE _UID = " + uid
				+ " AND _ALARMID = "+ alarmid;
		// After the UPDATE the row is read back, so the alarm is set from its stored hour, minute
		// and label together with the new status.
		getDatabase().execSQL(sql);
		AlarmUtil.setAlarm(MyApplication.getInstance(), query(uid, alarmid));
	}
	
	public void updateAlarm(Alarm alarm){
		// Cancels by alarm id before the row is written, then sets the alarm again from the new
		// values; alarm.getId() must already hold the row's _ID because update keys on it.
		AlarmUtil.cancelAlarm(MyApplication.getInstance(), alarm.getAlarmId());
		update(alarm, alarm.getId());
		AlarmUtil.setAlarm(MyApplication.getInstance(), alarm);
	}
	
	public void AddOrUpdate(Alarm alarm){
		// The pair of uid and alarm id decides between insert and update. For example, a second
		// call for uid 7 and alarm id 3 finds the first row and reuses its _ID instead of
		// inserting another row.
		Alarm temp = query(alarm.getUid(), alarm.getAlarmId());
		if (temp!=null) {
			alarm.setId(temp.getId());
			updateAlarm(alarm);
		} else {
			// add returns the new row id as a long; it is narrowed to int and stored on the model
			// before the alarm is set.
			alarm.setId((int) add(alarm));
			AlarmUtil.setAlarm(MyApplication.getInstance(), alarm);
		}
	}
	
	public void updateMealAlarmStatus(int uid, int status){
		// Covers alarm ids 2, 3, 4 and 5, four calls in all, and each one runs its own UPDATE,
		// read-back and setAlarm.
		for (int i = 2; i <=5; i++) {
			updateAlarmStatus(uid, i, status);
		}
	}

	public ArrayList<Alarm> queryList(int uid) {
		String sql= " SELECT * FROM " + getTableName() + " WHERE _UID = " + uid;
		List<Alarm> list=queryList(sql);
		if(list==null){
			list=new ArrayList<Alarm>();
		}
		// The cast succeeds only if the inherited queryList returns an ArrayList.
		return (ArrayList<Alarm>) queryList(sql);
	}
	
	public void addDefaultAlarm(int uid){
		String sql=" SELECT COUNT(*) FROM " + getTableName() + " WHERE _UID = " + uid;
		Cursor  cursor=getDatabase().rawQuery(sql, null);
		int  count=0;
	    // COUNT(*) yields exactly one row, so the loop runs once and leaves count at this user's
	    // number of rows.
	    while(cursor.moveToNext()){
		count = cursor.getInt(0); 
		}
	    // Only a user with no alarm rows gets the seven defaults, whose second constructor
	    // argument runs from 0 to 6. They go in through add, so no alarm is set here.
	    if(count<=0){
		   add(new Alarm(uid, 0, 8, 00, "每天称重", 0));
		   add(new Alarm(uid, 1, 10, 00, "每天运动", 0));
		   add(new Alarm(uid, 2, 00, 00, "代餐提醒", 0));
		   add(new Alarm(uid, 3, 8, 00, "早餐", 0));
		   add(new Alarm(uid, 4, 10, 00, "上午加餐", 0));
		   add(new Alarm(uid, 5, 15, 00, "下午加餐", 0));
		   add(new Alarm(uid, 6, 19, 00, "晚餐", 0));
	       }
	    }
	
	public void demoDelAll(){
		// Removes every alarm row of uid 1 and no other, without any AlarmUtil cancel.
		String sql = "DELETE FROM " + getTableName() + " WHERE _UID = 1";
		getDatabase().execSQL(sql);
	}
	
}
