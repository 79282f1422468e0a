/*
 * Stores a user's photo records in the T_PHOTO table through the BaseDao hooks. onCreate builds
 * the schema, buildContentValues turns a Photo into column values for writes, and cursor2Model
 * turns each result row back into a Photo. The query methods build SELECT statements that filter
 * by user id and the time column, then pass them to the inherited queryList. One shared instance
 * is handed out by getInstance.
 */
package com.jalrevan.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.common.util.Log;
import com.jalrevan.db.BaseDao;
import com.jalrevan.db.bean.Photo;

import java.util.List;

public class PhotoDao extends BaseDao<Photo>{

	public static final String _TABLE = "T_PHOTO";
	
	public static final String _ID = "_ID";

	public static final String _UID = "_UID";
	public static final String _C_TIME = "_C_TIME";
	public static final String _NET_URL = "_NET_URL";
	public static final String _LOCAL_PATH = "_LOCAL_PATH";
	public static final String _UPLOADED = "_UPLOADED";
	
	
	/**
	 * Shared instance, created on the first getInstance call and reused by later calls.
	 */
	static PhotoDao dao = null;
	
	public static PhotoDao getInstance(){
		if(dao == null){
			dao = new PhotoDao();
		}
		return dao;
	}
	
	
	@Override
	protected void onCreate(SQLiteDatabase db) {
		
		// The _ID column is an auto-incrementing primary key; the other columns are INTEGER or
		// VARCHAR.
		StringBuffer sql = new StringBuffer();
		sql	.append(" CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" ( ")
			.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(" , ")
			.append(_UID).append(" INTEGER ").append(" , ")
			.append(_C_TIME).append(" VARCHAR ").append(" , ")
			.append(_NET_URL).append(" VARCHAR ").append(" , ")
			.append(_LOCAL_PATH).append(" VARCHAR ").append(" , ")
			.append(_UPLOADED).append(" INTEGER ").append(" ) ");
		Log.d(sql.toString());
		db.execSQL(sql.toString());
		
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	@Override
	protected Photo cursor2Model(Cursor cursor) {
		Photo photo = new Photo();
		// Columns are looked up by name rather than position, so the SELECT * queries below map
		// correctly whatever the column order.
		photo.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		photo.setUid(cursor.getInt(cursor.getColumnIndex(_UID)));
		photo.setCurrentTime(cursor.getString(cursor.getColumnIndex(_C_TIME)));
		photo.setNetUrl(cursor.getString(cursor.getColumnIndex(_NET_URL)));
		photo.setLocalPath(cursor.getString(cursor.getColumnIndex(_LOCAL_PATH)));
		photo.setUploaded(cursor.getInt(cursor.getColumnIndex(_UPLOADED)));
		return photo;
	}

	@Override
	protected String getTableName() {
		return _TABLE;
	}

	@Override
	protected ContentValues buildContentValues(Photo model) {
		// _ID is not put here, so on insert the database assigns it through AUTOINCREMENT.
		ContentValues values = new ContentValues();
			
		values.put(_UID,model.getUid());
		values.put(_C_TIME,model.getCurrentTime());
		values.put(_NET_URL,model.getNetUrl());
			
		values.put(_LOCAL_PATH,model.getLocalPath());
		values.put(_UPLOADED,model.getUploaded());
	
		return values;
	}


	/**
	 * Returns all photos of the user whose time column equals the given day value.
	 */
	public List<Photo> queryList4Date(int uid, String yyyyMMdd) {
		String sql = " SELECT * FROM " + getTableName() +
					" WHERE " +  _UID + " = " + uid + " AND " + _C_TIME + " = " + yyyyMMdd;
		return queryList(sql);
	}
	
	
	/**
	 * Both bounds are inclusive, so rows with time1 <= _C_TIME <= time2 match.
	 */
	public List<Photo> quertListBetween2Date(int uid,String time1,String time2){
		String sql = "SELECT * FROM "+ getTableName() + 
					" WHERE " + _UID + " = " + uid + " AND " + _C_TIME + " >= " + time1 +
								" AND " + _C_TIME + " <= " + time2 ;
		return queryList(sql);
	}

	/**
	 * 获取某一天的体型照片
	 */
	public Photo queryPhoto(int uid, String yyyyMMdd) {
		String sql = " SELECT * FROM " + getTableName() +
				" WHERE " +  _UID + " = " + uid + " AND " + _C_TIME + " = " + yyyyMMdd;
		
		List<Photo> list = queryList(sql);
		int size = list.size();
		Photo photo = null;
		// If several rows share the day, the last one in the list is returned; if no row matches,
		// null is returned.
		if(size > 0){
			photo = list.get(size - 1);
		}
		return photo;
	}


	
}
