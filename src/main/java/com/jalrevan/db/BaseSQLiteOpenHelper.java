/*
 * Singleton SQLiteOpenHelper for the app database. It creates and upgrades the schema by
 * instantiating each DAO class listed in DAO_CLASS_NAME_ARR through reflection and delegating to
 * that DAO's onCreate or onUpgrade. A DAO that fails is logged and skipped, so the remaining
 * tables are still handled. BaseDao.getDatabase obtains every connection through newInstance.
 */
package com.jalrevan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrevan.MyApplication;
import com.jalrevan.common.util.Log;
import com.jalrevan.db.dao.AlarmDao;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.DietRecordDao;
import com.jalrevan.db.dao.PhotoDao;
import com.jalrevan.db.dao.TemplateDao;

public class BaseSQLiteOpenHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "bodykey.db";
	
	/**
	 * Raising this value makes the framework call onUpgrade with the old and new numbers on the
	 * next open.
	 */
	private static final int DB_VERSION = 1;
	
	private static BaseSQLiteOpenHelper _this;
	
	/**
	 * Each entry must name a BaseDao subclass with an accessible no-argument constructor, because
	 * onCreate and onUpgrade build them with Class.newInstance.
	 */
	public static final String[]  DAO_CLASS_NAME_ARR = {
		BaseUserInfoDao.class.getName(),
		BasePlanDao.class.getName(),
		BodyRecordDao.class.getName(),
		DietRecordDao.class.getName(),
		PhotoDao.class.getName(),
		AlarmDao.class.getName(),
		TemplateDao.class.getName(),
	};

	/**
	 * 私有构造方法
	 * @param context
	 */
	private BaseSQLiteOpenHelper(Context context){
		// A null cursor factory selects the default cursor.
		super(context,DB_NAME,null,DB_VERSION);
	}
	
	/**
	 * 获取一个BaseSQLiteOpenHelper的实例
	 * @return
	 */
	public synchronized static BaseSQLiteOpenHelper newInstance(){
		// The method is synchronized so concurrent first callers still create only one helper,
		// bound to the application context.
		if (_this==null) {
			_this = new BaseSQLiteOpenHelper(MyApplication.getInstance());
		}
		return _this;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		int len = DAO_CLASS_NAME_ARR.length;
		for (int i=0;i<len;i++) {
			try {
				Class<?> clazz = Class.forName(DAO_CLASS_NAME_ARR[i]);
				BaseDao<?> baseDao = (BaseDao<?>)clazz.newInstance();
				baseDao.onCreate(sqliteDatabase);
			} catch (Exception e) {
				// The loop goes on after a failure, so a missing table shows only in the log.
				Log.e("operate table fail! " + DAO_CLASS_NAME_ARR[i]);
				Log.e(e);
			}
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		int len = DAO_CLASS_NAME_ARR.length;
		for (int i=0;i<len;i++) {
			try {
				Class<?> clazz = Class.forName(DAO_CLASS_NAME_ARR[i]);
				BaseDao<?> baseDao = (BaseDao<?>)clazz.newInstance();
				baseDao.onUpgrade(sqliteDatabase, oldVersion, newVersion);
			} catch (Exception e) {
				Log.e("update table fail! " + DAO_CLASS_NAME_ARR[i]);
				Log.e(e);
			}
		}
	}
}
