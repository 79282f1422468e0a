/*
 * Stores body measurements for each user and date string in T_BODY_RECORD. BodyRecord objects map
 * to columns in buildContentValues and back in cursor2Model, while the inherited BaseDao helpers
 * run the inserts, updates and list queries. Single-date lookups key on _UID plus the _C_TIME
 * string, and addOrUpdate and queryOrNew call query(uid, currentTime) first to choose between
 * update and insert. Range methods step through date strings with DateUtil and run one per-date
 * query per step.
 */
package com.jalrevan.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.db.BaseDao;
import com.jalrevan.db.bean.BodyRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录表。
 * 
 */
public class BodyRecordDao extends BaseDao<BodyRecord> {

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	static BodyRecordDao dao;
	
	// 数据库字段定义
	private final String _TABLE = "T_BODY_RECORD";
	/**
	 * Autoincrement key that buildContentValues never writes, so SQLite assigns it on insert.
	 */
	private final String _ID = "_ID";
	private final String _UID = "_UID"; 	//	用户 ID
	private final String _DAILYID = "_DAILYID"; 	//	与服务器同步
	private final String _C_TIME = "_C_TIME"; 	//	当前记录的日期
	private final String _C_TIME_STAMP = "_C_TIME_STAMP"; 	//	时间戳
	private final String _C_WEIGHT = "_C_WEIGHT"; 	//	体重
	private final String _C_WAIST = "_C_WAIST"; 	//	腰围
	private final String _C_ASS = "_C_ASS"; 	//	臀围
	private final String _C_HAND = "_C_HAND"; 	//	臂围
	private final String _C_LEG = "_C_LEG"; 	//	腿围
	private final String _C_FAT = "_C_FAT"; 	//	体脂肪量(%)
	private final String _MC = "_MC"; 	//  通道标记
	private final String _UPLOADED = "_UPLOADED"; 	//  //表示是否上传成功
	

	public static BodyRecordDao getInstance() {
		if(dao == null){
			dao = new BodyRecordDao();
		}
		return dao;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated call leave an existing table and its rows as they are.
		StringBuffer sql = new StringBuffer();
		sql.append(" CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" ( ")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(" , ")
				.append(_UID).append(" INTEGER ").append(" , ")
				.append(_DAILYID).append(" INTEGER ").append(" , ")
				.append(_C_TIME).append(" VARCHAR ").append(" , ")
				.append(_C_TIME_STAMP).append(" VARCHAR ").append(" , ")
				.append(_C_WEIGHT).append(" DOUBLE ").append(" , ")
				.append(_C_WAIST).append(" DOUBLE ").append(" , ")
				.append(_C_ASS).append(" DOUBLE ").append(" , ")
				.append(_C_HAND).append(" DOUBLE ").append(" , ")
				.append(_C_LEG).append(" DOUBLE ").append(" , ")
				.append(_C_FAT).append(" DOUBLE ").append(" , ")
				.append(_MC).append(" INTEGER ").append(" , ")
				.append(_UPLOADED).append(" INTEGER ")
				.append(" ) ");
		Log.d(sql.toString());
		db.execSQL(sql.toString());
	}

	@Override
	protected ContentValues buildContentValues(BodyRecord bodyRecord) {
		// These values carry no _ID, so inserts get a fresh key and updates leave the key of the
		// matched rows alone.
		ContentValues values = new ContentValues();
		values.put(_UID, bodyRecord.getUid());
		values.put(_DAILYID, bodyRecord.getDailyId());
		values.put(_C_TIME, bodyRecord.getCurrentTime());
		values.put(_C_TIME_STAMP, bodyRecord.getCurrentTimeStamp());
		values.put(_C_WEIGHT, bodyRecord.getCurrentWeight());
		values.put(_C_WAIST, bodyRecord.getCurrentWaist());
		values.put(_C_ASS, bodyRecord.getCurrentAss());
		values.put(_C_HAND, bodyRecord.getCurrentHand());
		values.put(_C_LEG, bodyRecord.getCurrentLeg());
		values.put(_C_FAT, bodyRecord.getCurrentFat());
		values.put(_MC, bodyRecord.getMc());
		values.put(_UPLOADED, bodyRecord.getUploaded());
		return values;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	protected BodyRecord cursor2Model(Cursor cursor) {
		// Columns are found by name, so their order does not matter, but every query feeding this
		// method must return all columns, as the SELECT * queries here do.
		BodyRecord bodyRecord = new BodyRecord();
		bodyRecord.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		bodyRecord.setUid(cursor.getInt(cursor.getColumnIndex(_UID)));
		bodyRecord.setDailyId(cursor.getInt(cursor.getColumnIndex(_DAILYID)));
		bodyRecord.setCurrentTime(cursor.getString(cursor.getColumnIndex(_C_TIME)));
		bodyRecord.setCurrentTimeStamp(cursor.getLong(cursor.getColumnIndex(_C_TIME_STAMP)));
		bodyRecord.setCurrentWeight(cursor.getFloat(cursor.getColumnIndex(_C_WEIGHT)));
		bodyRecord.setCurrentWaist(cursor.getFloat(cursor.getColumnIndex(_C_WAIST)));
		bodyRecord.setCurrentAss(cursor.getFloat(cursor.getColumnIndex(_C_ASS)));
		bodyRecord.setCurrentHand(cursor.getFloat(cursor.getColumnIndex(_C_HAND)));
		bodyRecord.setCurrentLeg(cursor.getFloat(cursor.getColumnIndex(_C_LEG)));
		bodyRecord.setCurrentFat(cursor.getFloat(cursor.getColumnIndex(_C_FAT)));
		bodyRecord.setMc(cursor.getInt(cursor.getColumnIndex(_MC)));
		bodyRecord.setUploaded(cursor.getInt(cursor.getColumnIndex(_UPLOADED)));
		return bodyRecord;
	}

	@Override
	protected String getTableName() {
		return _TABLE;
	}

	/**
	 * 查 query last BodyRecord item by uid.
	 * 
	 * @param uid
	 * @return
	 */
	@Override
	public BodyRecord query(int uid) {
		// The sort is textual on the VARCHAR _C_TIME, so the first row is the one with the
		// greatest date string; null when the user has no rows.
		BodyRecord bodyRecord = null;
		String sql = "SELECT * FROM " + getTableName() 
				+ " WHERE _UID = ? order by _C_TIME DESC";
		List<BodyRecord> list = queryList(sql, new String[] { uid + "" });
		if (list.size() > 0) {
			bodyRecord = list.get(0);
		}
		return bodyRecord;
	}
	
	/**
	 * 查 query unupdateload BodyRecord list by uid.
	 * 
	 * @param uid
	 * @return
	 */
	public synchronized List<BodyRecord> queryUnupateload(int uid) {
		String sql = "SELECT * FROM " + getTableName() 
				+ " WHERE _UID = ? AND _UPLOADED = ? ";
		List<BodyRecord> list = queryList(sql, new String[] { uid + "", "0"});
		return list;
	}
	
	/**
	 * 查询所有服务端的id
	 * @param uid
	 * @return
	 */
	public synchronized List<Integer> queryAllDailyIds(int uid){
		// Reads only _DAILYID, as column 0, from rows with _UPLOADED = 1; no matches give an empty
		// list.
		String sql = "SELECT " + _DAILYID + " FROM " + getTableName() 
				+ " WHERE _UID = ? AND _UPLOADED = 1";
		List<Integer> list = new ArrayList<Integer>();
		SQLiteDatabase database = getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { uid + "" });
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		database.close();
		return list;
	}

	
	/**
	 * 查 query single BodyRecord item by uid and current time.
	 * 
	 * @param uid
	 * @param currentTime
	 * @return
	 */
	public BodyRecord query(int uid, String currentTime) {
		// If several rows share the uid and date, only the first one SQLite returns is used; null
		// when none match.
		BodyRecord bodyRecord = null;
		String sql = "SELECT * FROM " + getTableName() 
				+ " WHERE _UID = ? AND _C_TIME = ? ";
		List<BodyRecord> list = queryList(sql, new String[] { uid + "" , currentTime});
		if (list.size() > 0) {
			bodyRecord = list.get(0);
		}
		return bodyRecord;
	}

	/**
	 * 	if not exist query single BodyRecord time by uid and currentTime, then
	 * add this.
	 * @param uid
	 * @param currentTime
	 * @return
	 */
	public BodyRecord queryOrNew(int uid, String currentTime) {
		// A new record holds only uid and currentTime before add inserts it; the returned object
		// is that in-memory record, and this method does not set its id.
		BodyRecord bodyRecord = query(uid, currentTime);
		if (null == bodyRecord) {
			bodyRecord = new BodyRecord();
			bodyRecord.setUid(uid);
			bodyRecord.setCurrentTime(currentTime);
			add(bodyRecord);
		}
		return bodyRecord;
	}
	
	/**
	 * 查询体重s
	 * @param uid
	 * @param currentTime
	 * @return 
	 */
	public float queryWeight(int uid, String currentTime){
		// Stays 0 when no row matches; if several rows match, the loop keeps the weight of the
		// last one read.
		float weight = 0;
		String sql = "SELECT "+_C_WEIGHT+" FROM "+getTableName()+" WHERE "+_UID+" = "+uid+" AND "+_C_TIME+" = ?";
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(currentTime) });
		while (cursor.moveToNext()) {
			weight = cursor.getFloat(0);
		}
		cursor.close();
		return weight;
	}
	
	/**
	 * queryLastWeight
	 * @param uid
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public float queryLastWeight(int uid, String startTime, String endTime){		
		// Walks backward from endTime. Each pass queries one date and then replaces currentDate
		// with DateUtil.getPreDate(currentDate). It stops at the first nonzero weight, or when
		// currentDate equals getPreDate(startTime). Example: if startTime equals endTime, only
		// that one date is queried. A stored weight of 0 counts as missing.
		float weight = 0;
		String currentDate = endTime;
		String endDate1;
		endDate1 = DateUtil.getPreDate(startTime);		 
		while (!currentDate.equals(endDate1) && weight == 0) {
			weight = queryWeight(uid, currentDate);
			currentDate = DateUtil.getPreDate(currentDate);
		}
		return weight;
	}
	
	/**
	 * 根据开始时间与结束时间来获取结果集
	 * startTime为小时间
	 * endTime为大的时间
	 * @param uid
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<BodyRecord> queryList(int uid, String startTime, String endTime){
		// Adds one entry per date from startTime up to getNextDate(endTime, 1), stepping with
		// getNextDate(…, 1). A date with no row adds null, so the length counts dates, not stored
		// rows. Example: startTime equal to endTime gives one element. The walk stops only on an
		// exact string match.
		ArrayList<BodyRecord> list = new ArrayList<BodyRecord>();
		String destString = DateUtil.getNextDate(endTime, 1);
		String currentTime = startTime;
		while (!destString.equals(currentTime)) {
			BodyRecord bodyRecord = query(uid, currentTime);
			list.add(bodyRecord);
			currentTime = DateUtil.getNextDate(currentTime, 1);
		}
		return list;
	}
	
	/**
	 * Same walk as queryList(uid, startTime, endTime), but keyed by each date string; a date
	 * without a row maps to null, so every date in the range is a key.
	 */
	public HashMap<String, BodyRecord> queryMap(int uid, String startTime, String endTime){
		HashMap<String, BodyRecord> list = new HashMap<String, BodyRecord>();
		String destString = DateUtil.getNextDate(endTime, 1);
		String currentTime = startTime;
		while (!destString.equals(currentTime)) {
			BodyRecord bodyRecord = query(uid, currentTime);
			list.put(currentTime, bodyRecord);
			currentTime = DateUtil.getNextDate(currentTime, 1);
		}
		return list;
	}
	
	/**
	 * 有则更新，没有时就存储
	 * @param record
	 */
	public void addOrUpdate(BodyRecord record){
		record.setUploaded(record.getUploaded());
		// When a row exists, every row with this _UID and _C_TIME is overwritten with the record's
		// values; otherwise a new row is inserted.
		BodyRecord dbObject = query(record.getUid(),record.getCurrentTime());
		if(dbObject != null){
			String whereClause = _UID +" =? AND " + _C_TIME + " = ? ";
			String[] whereArgs = { record.getUid()+"", record.getCurrentTime() };
			update(record, whereClause, whereArgs);
		}else{
			add(record);
		}
	}

}
