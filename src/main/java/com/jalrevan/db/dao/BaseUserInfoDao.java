/*
 * Stores user profile rows in T_BASE_USER_INFO and looks them up by user id, or by name and
 * password. buildContentValues and cursor2Model convert between the model and the table's columns.
 * Lookups bind their arguments as SQL parameters rather than concatenating them into the text.
 * query and demoLogin return the first matching row or null, and update(BaseUserInfo) rewrites the
 * rows that match the model's uid. Callers share one instance obtained from getInstance.
 */
package com.jalrevan.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.db.BaseDao;
import com.jalrevan.db.bean.BaseUserInfo;

import java.util.List;

public class BaseUserInfoDao extends BaseDao<BaseUserInfo> {
	
	/**
	 * The shared instance, created on the first getInstance call and reused on every later call.
	 */
	static BaseUserInfoDao dao;
	
	private final String _TABLE="T_BASE_USER_INFO";
	private final String _ID="_ID";
	private final String _UID="_UID";
	private final String _LOGO="_LOGO";
	private final String _UNAME="_UNAME";
	private final String _PROVINCE="_PROVINCE";
	/**
	 * The city value lives in the column named _AREA; always refer to it through this constant.
	 */
	private final String _CITY="_AREA";
	private final String _ROLE="_ROLE";
	private final String _PASSWORD="_PASSWORD";
	private final String _PHONE="_PHONE";
	private final String _EMAIL="_EMAIL";
	private final String _SEX="_SEX";
	private final String _BIRTH="_BIRTH";
	private final String _JOINTIME="_JOINTIME";
	private final String _BBSLOGO="_BBSLOGO";
	private final String _BBSNAME="_BBSNAME";
	private final String _POSTED="_POSTED";
	private final String _IDENTITY="_IDENTITY";
	private final String _COMMUNITYNAME="_COMMUNITYNAME";
	private final String _CHANGESTATUS="_CHANGESTATUS";
	private final String _OPENID="_OPENID";
	private final String _TOKEN="_TOKEN";
	private final String _AVATAR="_AVATAR";

	@Override
	protected String getTableName() {
		return _TABLE;
	}
	
	public static BaseUserInfoDao getInstance(){
		if(dao==null){
			dao=new BaseUserInfoDao();
		}
		return dao;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		StringBuffer sql=new StringBuffer();
		// IF NOT EXISTS leaves an existing table and its rows untouched; SQLite assigns _ID on
		// insert.
		sql.append(" CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" ( ")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(" , ")
				.append(_UID).append(" INTEGER ").append(" , ")
				.append(_LOGO).append(" VARCHAR ").append(" , ")
				.append(_UNAME).append(" VARCHAR ").append(" , ")
				.append(_PROVINCE).append(" VARCHAR ").append(" , ")
				.append(_CITY).append(" VARCHAR ").append(" , ")
				.append(_ROLE).append(" INTEGER ").append(" , ")
				.append(_PASSWORD).append(" VARCHAR ").append(" , ")
				.append(_PHONE).append(" VARCHAR ").append(" , ")
				.append(_EMAIL).append(" VARCHAR ").append(" , ")
				.append(_SEX).append(" INTEGER ").append(" , ")
				.append(_BIRTH).append(" VARCHAR ").append(" , ")
				.append(_JOINTIME).append(" VARCHAR ").append(" , ")
				.append(_BBSLOGO).append(" VARCHAR ").append(" , ")
				.append(_BBSNAME).append(" VARCHAR ").append(" , ")
				.append(_POSTED).append(" INTEGER ").append(" , ")
				.append(_IDENTITY).append(" INTEGER ").append(" , ")
				.append(_COMMUNITYNAME).append(" VARCHAR ").append(" , ")
				.append(_CHANGESTATUS).append(" INTEGER ").append(" , ")
				.append(_OPENID).append(" VARCHAR ").append(" , ")
				.append(_TOKEN).append(" VARCHAR ").append(" , ")
				.append(_AVATAR).append(" VARCHAR ")
				.append(" ) ");
		db.execSQL(sql.toString());
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	protected ContentValues buildContentValues(BaseUserInfo model) {
		// _ID is omitted so these values never overwrite a row's key; update(BaseUserInfo) uses
		// these same values.
		ContentValues values=new ContentValues();
		values.put(_UID, model.getUid());
		values.put(_LOGO, model.getLogo());
		values.put(_UNAME, model.getUname());
		values.put(_PROVINCE, model.getProvince());
		values.put(_CITY, model.getCity());
		values.put(_ROLE, model.getRole());
		values.put(_PASSWORD, model.getPassword());
		values.put(_PHONE, model.getPhone());
		values.put(_EMAIL, model.getEmail());
		values.put(_SEX, model.getSex());
		values.put(_BIRTH, model.getBirth());
		values.put(_JOINTIME, model.getJoinTime());
		values.put(_BBSLOGO, model.getBBSLogo());
		values.put(_POSTED, model.getPosted());
		values.put(_IDENTITY, model.getIdentity());
		values.put(_COMMUNITYNAME, model.getCommunityName());
		values.put(_CHANGESTATUS, model.getChangeStatus());
		values.put(_OPENID, model.getOpenID());
		values.put(_TOKEN, model.getToken());
		values.put(_AVATAR, model.getAvatarUrl());
		return values;
	}

	@Override
	protected BaseUserInfo cursor2Model(Cursor cursor) {
		BaseUserInfo baseUserInfo = new BaseUserInfo();
		// Each column is found by name, so the mapping does not depend on the column order of
		// SELECT *.
		baseUserInfo.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		baseUserInfo.setUid(cursor.getInt(cursor.getColumnIndex(_UID)));
		baseUserInfo.setLogo(cursor.getString(cursor.getColumnIndex(_LOGO)));
		baseUserInfo.setUname(cursor.getString(cursor.getColumnIndex(_UNAME)));
		baseUserInfo.setProvince(cursor.getString(cursor.getColumnIndex(_PROVINCE)));
		baseUserInfo.setCity(cursor.getString(cursor.getColumnIndex(_CITY)));
		baseUserInfo.setRole(cursor.getInt(cursor.getColumnIndex(_ROLE)));
		baseUserInfo.setPassword(cursor.getString(cursor.getColumnIndex(_PASSWORD)));
		baseUserInfo.setPhone(cursor.getString(cursor.getColumnIndex(_PHONE)));
		baseUserInfo.setEmail(cursor.getString(cursor.getColumnIndex(_EMAIL)));
		baseUserInfo.setSex(cursor.getInt(cursor.getColumnIndex(_SEX)));
		baseUserInfo.setBirth(cursor.getString(cursor.getColumnIndex(_BIRTH)));
		baseUserInfo.setJoinTime(cursor.getString(cursor.getColumnIndex(_JOINTIME)));
		baseUserInfo.setBBSLogo(cursor.getString(cursor.getColumnIndex(_BBSLOGO)));
		baseUserInfo.setPosted(cursor.getInt(cursor.getColumnIndex(_POSTED)));
		baseUserInfo.setIdentity(cursor.getInt(cursor.getColumnIndex(_IDENTITY)));
		baseUserInfo.setChangeStatus(cursor.getInt(cursor.getColumnIndex(_CHANGESTATUS)));
		baseUserInfo.setCommunityName(cursor.getString(cursor.getColumnIndex(_COMMUNITYNAME)));
		baseUserInfo.setOpenID(cursor.getString(cursor.getColumnIndex(_OPENID)));
		baseUserInfo.setToken(cursor.getString(cursor.getColumnIndex(_TOKEN)));
		baseUserInfo.setAvatarUrl(cursor.getString(cursor.getColumnIndex(_AVATAR)));
		return baseUserInfo;
	}

	@Override
	public BaseUserInfo query(int uid){
		// The uid is bound as a string, so 15 becomes '15'. If several rows share the uid the
		// first one listed is returned, and no rows gives null.
		String sql="SELECT * FROM " + getTableName() + " WHERE " + _UID + " = ? ";
		List<BaseUserInfo> list=queryList(sql, new String[]{ uid + ""});
		return list.size()>0?list.get(0):null;
	}
	
	public BaseUserInfo demoLogin(String uname, String password){
		// Both values are bound as parameters and must match the stored strings exactly; null
		// comes back when no row matches.
		String sql="SELECT * FROM " + getTableName() + " WHERE _UNAME = ?  AND _PASSWORD = ? ";
		List<BaseUserInfo> list=queryList(sql, new String[]{uname, password});
		return list.size()>0?list.get(0):null;
	}
	
	public void update(BaseUserInfo info){
		// Matches on _UID, not _ID, so every row with this uid receives the model's values; the
		// inherited update(values, where, args) does the write.
		update(buildContentValues(info), _UID + "=?", new String[]{ info.getUid() + ""});
	}

}
