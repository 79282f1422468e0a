/*
 * Keeps diet entries in T_DIET_RECORD, with several rows for each user and date string, told apart
 * by _RECORD_TYPE, _TIME_TYPE and _RECORDID. DietRecord objects map to columns in
 * buildContentValues and back in cursor2Model, while the inherited BaseDao helpers run the
 * inserts, updates and list queries. Rows with _ISDELETE = 1 are listed by queryList4Delete and
 * removed row by row through delect. Several lookups skip those rows by requiring _ISDELETE = 0.
 * queryList4Uploaded selects rows with _UPLOADED = 0, and queryUpLoadedRecordIds reads the record
 * ids of rows with _UPLOADED = 1.
 */
package com.jalrevan.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.common.util.Log;
import com.jalrevan.db.BaseDao;
import com.jalrevan.db.bean.DietRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录表。
 * 
 */
public class DietRecordDao extends BaseDao<DietRecord> {

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	static DietRecordDao dao;
	
	// 数据库字段定义
	private final String _TABLE = "T_DIET_RECORD";
	/**
	 * Autoincrement key that buildContentValues never writes, so SQLite assigns it on insert.
	 */
	private final String _ID = "_ID";
	private final String _UID = "_UID";
	private final String _RECORDID = "_RECORDID";
	private final String _C_TIME = "_C_TIME";	//	当前记录的日期
	private final String _RECORD_TYPE = "_RECORD_TYPE";
	private final String _TIME_TYPE = "_TIME_TYPE";
	private final String _TIME = "_TIME"; 	//	用餐时间
	private final String _NAME = "_NAME"; 	//	食物名称
	private final String _COUNT = "_COUNT";
	private final String _UNIT = "_UNIT";
	private final String _RESNAME = "_RESNAME";
	private final String _UPLOADED = "_UPLOADED"; 	//  //表示是否上传成功
	private final String _TIMESTAMP = "_TIMESTAMP"; 	//  时间戳
	private final String _RESNAMEID = "_RESNAMEID";
	private final String _ISDELETE = "_ISDELETE"; 

	public static DietRecordDao getInstance() {
		if(dao == null){
			dao = new DietRecordDao();
		}
		return dao;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// IF NOT EXISTS makes a repeated call leave an existing table and its rows as they are.
		sql.append(" CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" ( ")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(" , ")
				.append(_UID).append(" INTEGER ").append(" , ")
				.append(_RECORDID).append(" INTEGER ").append(" , ")
				.append(_C_TIME).append(" VARCHAR ").append(" , ")
				.append(_RECORD_TYPE).append(" INTEGER ").append(" , ")
				.append(_TIME_TYPE).append(" INTEGER ").append(" , ")
				.append(_TIME).append(" VARCHAR ").append(" , ")
				.append(_NAME).append(" VARCHAR ").append(" , ")
				.append(_COUNT).append(" VARCHAR ").append(" , ")
				.append(_UNIT).append(" VARCHAR ").append(" , ")
				.append(_RESNAME).append(" VARCHAR ").append(" , ")
				.append(_UPLOADED).append(" INTEGER ").append(" , ")
				.append(_TIMESTAMP).append(" LONG ").append(" , ")
				.append(_RESNAMEID).append(" INTEGER ").append(" , ")
				.append(_ISDELETE).append(" INTEGER ")
				.append(" ) ");
		Log.d(sql.toString());
		db.execSQL(sql.toString());
	}
	
	

	@Override
	protected ContentValues buildContentValues(DietRecord dietRecord) {
		// These values carry no _ID, so inserts get a fresh key and updates leave the key of the
		// matched row alone.
		ContentValues values = new ContentValues();
		values.put(_UID, dietRecord.getUid());
		values.put(_RECORDID, dietRecord.getRecordID());
		values.put(_C_TIME, dietRecord.getCurrentDate());
		values.put(_RECORD_TYPE, dietRecord.getRecordType());
		values.put(_TIME_TYPE, dietRecord.getTimeType());
		values.put(_TIME, dietRecord.getTime());
		values.put(_NAME, dietRecord.getName());
		values.put(_COUNT, dietRecord.getCount());
		values.put(_UNIT, dietRecord.getUnit());
		values.put(_RESNAME, dietRecord.getResName());
		values.put(_UPLOADED, dietRecord.getUploaded());
		values.put(_TIMESTAMP, dietRecord.getTimestamp());
		values.put(_RESNAMEID, dietRecord.getResNameId());
		values.put(_ISDELETE, dietRecord.getIsDelete());
		return values;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	@Override
	protected DietRecord cursor2Model(Cursor cursor) {
		// Columns are found by name, so their order does not matter, but every query feeding this
		// method must return all columns, as the SELECT * queries here do.
		DietRecord dietRecord = new DietRecord();
		dietRecord.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		dietRecord.setUid(cursor.getInt(cursor.getColumnIndex(_UID)));
		dietRecord.setRecordID(cursor.getInt(cursor
				.getColumnIndex(_RECORDID)));
		dietRecord.setCurrentDate(cursor.getString(cursor
				.getColumnIndex(_C_TIME)));
		dietRecord.setRecordType(cursor.getInt(cursor
				.getColumnIndex(_RECORD_TYPE)));
		dietRecord.setTimeType(cursor.getInt(cursor
				.getColumnIndex(_TIME_TYPE)));
		dietRecord.setTime(cursor.getString(cursor.getColumnIndex(_TIME)));
		dietRecord.setName(cursor.getString(cursor.getColumnIndex(_NAME)));
		dietRecord.setCount(cursor.getString(cursor.getColumnIndex(_COUNT)));
		dietRecord.setUnit(cursor.getString(cursor.getColumnIndex(_UNIT)));
		dietRecord
				.setResName(cursor.getString(cursor.getColumnIndex(_RESNAME)));
		dietRecord.setUploaded(cursor
				.getInt(cursor.getColumnIndex(_UPLOADED)));
		dietRecord.setTimestamp(cursor
				.getLong(cursor.getColumnIndex(_TIMESTAMP)));
		dietRecord.setResNameId(cursor
				.getInt(cursor.getColumnIndex(_RESNAMEID)));
		dietRecord.setIsDelete(cursor
				.getInt(cursor.getColumnIndex(_ISDELETE)));
		
		return dietRecord;
	}
	
	@Override
	protected String getTableName() {
		return _TABLE;
	}

	public List<DietRecord>  queryList(int uid, String currentDate){
		// The uid goes into the SQL text as an int literal, while the date is bound as an
		// argument. Rows with either _ISDELETE value are returned.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + _UID + " = " + uid
				+ " AND " + _C_TIME + " = ?";
		List<DietRecord> recordList = queryList(sql, new String[] { String.valueOf(currentDate) });
		// With no rows, the shared empty field is returned instead, so every DietRecord list
		// method here hands out that same object for an empty result.
		if(recordList.size()<=0){
			recordList = empty;
		}
		return recordList;
	}
	
	/**
	 * Because callers receive this one instance for an empty result, anything added to it shows up
	 * in later empty results from every list query.
	 */
	private ArrayList<DietRecord> empty = new ArrayList<DietRecord>();
	/**
	 * 按日期与餐别类型查询列表
	 * @param uid
	 * @param currentDate
	 * @param recordType
	 * @return
	 */
	public List<DietRecord>  queryList4RecordType(int uid, String currentDate,int recordType){
		// Filters on date and record type only, so rows with _ISDELETE = 1 are included, unlike in
		// the four-argument queryList.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + _UID + " = " 
				+ uid	+ " AND " + _C_TIME + " = ?" 
				+ " AND " + _RECORD_TYPE + " = " + recordType;
		List<DietRecord> dietRecords = queryList(sql, new String[] { String.valueOf(currentDate) });
		if(dietRecords.size()<=0){
			dietRecords = empty;
		}
		return dietRecords;
	}
	
	/**
	 * 按时间查询
	 * @return
	 */
	public List<DietRecord>  queryList4TimeType(int uid, String currentDate,int timeType){
		// Filters on date and time type only; flagged rows are included here too.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + _UID 
				+ " = " + uid + " AND " + _C_TIME + " = ?" 
				+ " AND " + _TIME_TYPE + " = " + timeType;
		List<DietRecord> dietRecords = queryList(sql, new String[] { String.valueOf(currentDate) });
		if(dietRecords.size()<=0){
			dietRecords = empty;
		}
		return dietRecords;
	}
	
	/**
	 * 查询指定用户
	 * 指定日期
	 * 指定餐别
	 * 指定用餐时间的数据
	 * @param uid
	 * @param currentDate
	 * @param recordType
	 * @param timeType
	 * @return
	 */
	public List<DietRecord> queryList(int uid, String currentDate,int recordType,int timeType){
		// The narrowest lookup: uid, date, record type and time type together, and only rows whose
		// _ISDELETE is 0.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + _UID + " = " + uid
				+ " AND " + _C_TIME + " = ?"
				+ " AND " + _RECORD_TYPE + " = " + recordType
				+ " AND " + _TIME_TYPE + " = " + timeType+ " AND "+ _ISDELETE+" = 0";
		System.out.println(sql);
		List<DietRecord> recordList = queryList(sql, new String[] { String.valueOf(currentDate) });
		if(recordList.size()<=0){
			recordList = empty;
		}
		return recordList;
	}
	
	/**
	 * 查询做做上传的记录
	 * @param uid
	 * @return
	 */
	public List<DietRecord>  queryList4Uploaded(int uid){
		// Rows still at _UPLOADED = 0 that are not flagged for deletion; rows flagged for deletion
		// are left out even when they were never uploaded.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + _UID 
				+ " = " + uid + " AND " +_UPLOADED+" = 0 AND "+ _ISDELETE+" = 0" ;
		List<DietRecord> dietRecords = queryList(sql);
		if(dietRecords.size()<=0){
			dietRecords = empty;
		}
		return dietRecords;
	}

	/**
	 * 查询要删除的记录
	 * @param uid
	 * @return
	 */
	public List<DietRecord>  queryList4Delete(int uid){
		// Every flagged row for the user, whatever its _UPLOADED value.
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + _UID 
				+ " = " + uid + " AND " +_ISDELETE+" = 1" ;
		List<DietRecord> dietRecords = queryList(sql);
		if(dietRecords.size()<=0){
			dietRecords = empty;
		}
		return dietRecords;
	}
	
	/**
	 * 查询所有已更新的id
	 * @param uid
	 * @return
	 */
	public synchronized List<Integer> queryUpLoadedRecordIds(int uid){
		// Reads only _RECORDID, as column 0, from rows that are uploaded and not flagged; no
		// matches give an empty list.
		String sql = "SELECT " + _RECORDID + " FROM " + getTableName() + " WHERE " + _UID + " = ? AND " 
				+ _UPLOADED + " = 1 AND "+ _ISDELETE +" = 0";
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
	 * 某一个时间段的RecordIds
	 * @param uid
	 * @param currentDate
	 * @param recordType
	 * @param timeType
	 * @return
	 */
	public synchronized List<Integer> queryRecordIdsForTime(int uid, String currentDate,int recordType,int timeType){
		// All four values are bound as strings, in placeholder order: uid, date, record type, time
		// type.
		String sql = "SELECT " + _RECORDID + " FROM " + getTableName() + " WHERE " + _UID 
				+ " = ? AND " + _C_TIME + " = ? AND " 
				+ _RECORD_TYPE + " = ? AND " 
				+ _TIME_TYPE + " = ? AND " +_ISDELETE+" = 0";
		List<Integer> list = new ArrayList<Integer>();
		SQLiteDatabase database = getDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { uid + "" ,currentDate,recordType+"",timeType+""});
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		database.close();
		return list;
	}
	
	/**
	 * 根据指定条件删除
	 * @param uid
	 * @param currentDate
	 * @param recordType
	 * @param timeType
	 */
	public void delete(int uid, String currentDate,int recordType,int timeType){
		// Removes every matching row, whatever its _ISDELETE or _UPLOADED value.
		String sql = "DELETE FROM " + getTableName() + " WHERE " + _UID 
				+ " = " + uid + " AND " + _C_TIME + " = ?" 
				+ " AND " + _RECORD_TYPE + " = " + recordType 
				+ " AND " + _TIME_TYPE + " = " + timeType;
		SQLiteDatabase database = getDatabase();
		database.execSQL(sql, new Object[] { String.valueOf(currentDate) });
	}
	
	/**
	 * 删除自己将要删除的记录
	 * @param record
	 */
	public void delect(DietRecord record){
		// Matches on uid and _RECORDID only, so every row of this user that shares the record id
		// is removed, flagged or not.
		String sql = "DELETE FROM " + getTableName() + " WHERE " + _UID 
				+ " = " + record.getUid() + " AND " + _RECORDID + " = " + record.getRecordID();
		SQLiteDatabase database = getDatabase();
		database.execSQL(sql);
	}
	
	/**
	 * add or update diet record.
	 * 
	 * if _id exist than update db or insert.
	 * @param dietRecord
	 */
	public void addOrUpdate(DietRecord dietRecord) {
		// Looks the row up by the record's local id through the inherited query(int); if a row is
		// found, the update targets that row's id, and a record whose id matches no row is
		// inserted as new.
		DietRecord dbObject = query(dietRecord.getId());
		if (dbObject != null) {
			update(dietRecord, dbObject.getId());
		} else {
			add(dietRecord);
		}
	}


}
