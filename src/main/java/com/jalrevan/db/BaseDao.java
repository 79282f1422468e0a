/*
 * Generic base for table access objects: subclasses supply table creation, upgrade, the table name
 * and the mapping between a model and ContentValues or a Cursor row. The shared methods build SQL
 * from these and run it on the database returned by getDatabase. Every call fetches the database
 * from the single BaseSQLiteOpenHelper. queryList, update and execSQL close it afterwards, while
 * add, both query methods and del leave it open.
 */
package com.jalrevan.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.common.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据库访问类，封装DB操作
 */
public abstract class BaseDao<T> {
	
	/** sqlite的相关变量 */
	protected final String SB_VARCHAR = " VARCHAR ";
	/**
	 * Type fragments carry surrounding spaces so subclasses can concatenate them between column
	 * names in CREATE TABLE statements.
	 */
	protected final String SB_INTEGER = " INTEGER ";
	protected final String SB_LONG = " LONG ";
	protected final String SB_DOUBLE = " DOUBLE ";
	
	/**
	 * 建表操作
	 * @param db
	 */
	protected abstract void onCreate(SQLiteDatabase db);
	
	/**
	 * 升级表
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * 获取表名称
	 * @return	表名称
	 */
	protected abstract String getTableName();
	
	/**
	 * 将Model转化为数据库ContentValues对象
	 * @param model
	 * @return	ContentValues
	 */
	protected abstract ContentValues buildContentValues(T model);
	
	/**
	 * 数据库Cursor字段映射到Model中字段
	 * @param cursor
	 * @return
	 */
	protected abstract T cursor2Model(Cursor cursor);
	

	/**
	 * 往数据库中添加一条记录
	 * @param t	事先构建好的T的对象,其中包含了用户的信息
	 * @return	该记录在数据库中的id值
	 */
	public long add(T t) {
		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
		SQLiteDatabase db = getDatabase();
		return db.insert(getTableName(), null, buildContentValues(t));
	}

	/**
	 * 根据id号从数据库中取得数据
	 * @param _id	在数据库中存储数据的id值
	 * @return	T的实例化对象
	 */
	public T query(int _id) {
		T t = null;

		// Matches on the _ID column, with the id written straight into the SQL text.
		String sql = " SELECT * FROM " + getTableName() + " WHERE _ID=" + _id;

		Cursor cursor = getDatabase().rawQuery(sql, null);
		// Only the first matching row is mapped, and the cursor is closed on both branches; no
		// match returns null.
		if (cursor.moveToNext()) {
			t = cursor2Model(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return t;
	}
	
	public T query(String columnName, String id) {
		T t = null;
		// columnName and id are inserted verbatim, so a text value must already carry its own
		// quotes, e.g. query("name", "'abc'").
		String sql = " SELECT * FROM " + getTableName() + " WHERE " + columnName + "=" + id;

		Cursor cursor = getDatabase().rawQuery(sql, null);
		if (cursor.moveToNext()) {
			t = cursor2Model(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return t;
	}

	/**
	 * 取出所有记录
	 * 
	 * @return
	 */
	public List<T> queryList() {
		String sql = " SELECT * FROM " + getTableName();
		return queryList(sql);
	}

	/**
	 * 根据sql取出所有符合的记录
	 * 
	 * @param sql
	 * @return
	 */
	protected List<T> queryList(String sql) {
		return queryList(sql, null);
	}

	/**
	 * 根据sql,sqlArgs取出所有符合的记录
	 * 
	 * @param sql
	 * @return
	 */
	protected List<T> queryList(String sql, String[] sqlArgs) {
		SQLiteDatabase db = getDatabase();
		Cursor cursor = db.rawQuery(sql, sqlArgs);
		List<T> list = new ArrayList<T>();
		try {
			// If mapping a row throws, the exception is logged and the rows mapped so far are
			// returned.
			while (cursor.moveToNext()) {
				list.add(cursor2Model(cursor));
			}
		} catch (Exception e) {
			Log.e(e);
		} finally {
			cursor.close();
			// Closing here means the next getDatabase call makes the helper open the database
			// again.
			db.close();
		}
		return list;
	}

	/**
	 * 修改数据
	 * @param t	事先构建好的T类型模型
	 * @param _id	需要更新的用户id
	 * @return
	 */
	public int update(T t, int _id) {
		String whereClause = "_ID=?";
		// The int id becomes the single bound argument for the ? placeholder.
		String[] whereArgs = { _id + "" };
		return update(buildContentValues(t), whereClause, whereArgs);
	}

	/**
	 * @param t
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int update(T t, String whereClause, String[] whereArgs) {
		return update(buildContentValues(t), whereClause, whereArgs);
	}

	/**
	 * @param contentValues
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int update(ContentValues contentValues, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = getDatabase();
		// Yields the number of rows changed.
		int i = getDatabase().update(getTableName(), contentValues,
				whereClause, whereArgs);
		db.close();
		return i;
	}

	public void execSQL(String sql) {
		SQLiteDatabase db = getDatabase();
		db.execSQL(sql);
		db.close();
	}

	public void execSQL(String sql, Object[] objs) {
		SQLiteDatabase db = getDatabase();
		db.execSQL(sql, objs);
		db.close();
	}

	public int del(int _id) {
		String whereClause = "_ID=?";
		String[] whereArgs = { _id + "" };
		// Returns the number of deleted rows; the database is not closed here.
		return getDatabase().delete(getTableName(), whereClause, whereArgs);
	}
	
	/**
	 * @return 可读写SQLiteDatabase实例
	 */
	protected SQLiteDatabase getDatabase() {
		// All DAOs share one helper, so they share its cached database connection.
		return BaseSQLiteOpenHelper.newInstance().getWritableDatabase();
	}
}
