/*
 * Keeps users' plans in T_BASE_PLAN and creates new plans through a server request. addPlan sends
 * the plan with HttpClientUtil.planAdd. Both onSuccess and onFailure of its handler write the plan
 * to the local table: _UPLOADED gets the server's PlanId when Result is 1 and 0 on any other
 * outcome. The instance field result carries the last parsed Result from the handler back to
 * addPlan's return value. query returns the last row listed for a user, and stopPlan flags all of
 * that user's rows.
 */
package com.jalrevan.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.db.BaseDao;
import com.jalrevan.db.bean.BasePlan;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePlanDao extends BaseDao<BasePlan> {
	
	/**
	 * The shared instance, created on the first getInstance call and reused on every later call.
	 */
	static BasePlanDao dao;
	
	private final String _TABLE="T_BASE_PLAN";
	private final String _ID="_ID";
	private final String _UID="_UID";
	private final String _START_HEIGHT="_START_HEIGHT";
	private final String _START_WEIGHT="_START_WEIGHT";
	private final String _START_WAIST="_START_WAIST";
	private final String _PLAN_TYPE="_PLAN_TYPE";
	private final String _PLAN_WEIGHT="_PLAN_WEIGHT";
	private final String _PLAN_START_TIME="_PLAN_START_TIME";
	private final String _PLAN_END_TIME="_PLAN_END_TIME";
	private final String _STOPPED="_STOPPED";
	private final String _UPLOADED="_UPLOADED";
	private final String _PLANWEEK="_PLANWEEK";
	
	/**
	 * Holds the last Result parsed from a planAdd response. It is 0 until a response is parsed and
	 * stays unchanged when the body is not JSON or the request fails.
	 */
	private int result;
	
	@Override
	protected String getTableName() {
		return _TABLE;
	}
	
	public static BasePlanDao getInstance(){
		if(dao==null){
			dao=new BasePlanDao();
		}
		return dao;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table and its rows in place; SQLite assigns _ID on
		// insert.
		StringBuffer sql=new StringBuffer();
		sql.append(" CREATE TABLE IF NOT EXISTS ").append(getTableName())
				.append(" ( ")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ").append(" , ")
				.append(_UID).append(" INTEGER ").append(" , ")
				.append(_START_HEIGHT).append(" DOUBLE ").append(" , ")
				.append(_START_WEIGHT).append(" DOUBLE ").append(" , ")
				.append(_START_WAIST).append(" DOUBLE ").append(" , ")
				.append(_PLAN_TYPE).append(" INTEGER ").append(" , ")
				.append(_PLAN_WEIGHT).append(" DOUBLE ").append(" , ")
				.append(_PLAN_START_TIME).append(" VARCHAR ").append(" , ")
				.append(_PLAN_END_TIME).append(" VARCHAR ").append(" , ")
				.append(_STOPPED).append(" INTEGER ").append(" , ")
				.append(_UPLOADED).append(" INTEGER ").append(" , ")
				.append(_PLANWEEK).append(" VARCHAR ")
				.append(" ) ");
		Log.d(sql.toString());
		db.execSQL(sql.toString());
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	protected ContentValues buildContentValues(BasePlan model) {
		// _ID is omitted. _UPLOADED is written from the model, so it stores whatever savePlan set:
		// the server PlanId or 0.
		ContentValues values=new ContentValues();
		values.put(_UID, model.getUid());
		values.put(_START_HEIGHT, model.getStartHeight());
		values.put(_START_WEIGHT, model.getStartWeight());
		values.put(_START_WAIST, model.getStartWaist());
		values.put(_PLAN_TYPE, model.getPlanType());
		values.put(_PLAN_WEIGHT, model.getPlanWeight());
		values.put(_PLAN_START_TIME, model.getStartTime());
		values.put(_PLAN_END_TIME, model.getEndTime());
		values.put(_STOPPED, model.getStopped());
		values.put(_UPLOADED, model.getUploaded());
		values.put(_PLANWEEK, model.getPlanWeek());
		return values;
	}

	@Override
	protected BasePlan cursor2Model(Cursor cursor) {
		BasePlan basePlan = new BasePlan();
		basePlan.setId(cursor.getInt(cursor.getColumnIndex(_ID)));
		basePlan.setUid(cursor.getInt(cursor.getColumnIndex(_UID)));
		// The DOUBLE columns are read back with getFloat, so the stored values return at float
		// precision.
		basePlan.setStartHeight(cursor.getFloat(cursor.getColumnIndex(_START_HEIGHT)));
		basePlan.setStartWeight(cursor.getFloat(cursor.getColumnIndex(_START_WEIGHT)));
		basePlan.setStartWaist(cursor.getFloat(cursor.getColumnIndex(_START_WAIST)));
		basePlan.setPlanType(cursor.getInt(cursor.getColumnIndex(_PLAN_TYPE)));
		basePlan.setPlanWeight(cursor.getFloat(cursor.getColumnIndex(_PLAN_WEIGHT)));
		basePlan.setStartTime(cursor.getString(cursor.getColumnIndex(_PLAN_START_TIME)));
		basePlan.setEndTime(cursor.getString(cursor.getColumnIndex(_PLAN_END_TIME)));
		basePlan.setStopped(cursor.getInt(cursor.getColumnIndex(_STOPPED)));
		basePlan.setUploaded(cursor.getInt(cursor.getColumnIndex(_UPLOADED)));
		basePlan.setPlanWeek(cursor.getInt(cursor.getColumnIndex(_PLANWEEK)));
		return basePlan;
	}

	// Returns the most recently added plan of the user
	@Override
	public BasePlan query(int uid){
		// The uid is bound as a string parameter; when the user has no rows the result is null.
		String sql="SELECT * FROM " + getTableName() + " WHERE " + _UID + " = ? ";
		List<BasePlan> list=queryList(sql, new String[]{ uid + ""});
		return list.size()>0?list.get(list.size() - 1):null;
	}
	
	public void stopPlan(int uid){
		// Sets _STOPPED to 1 on every row of the user, not only on the one query returns.
		String sql="UPDATE " + getTableName() + " SET _STOPPED = 1 "
				+ " WHERE _UID = " + uid;
		getDatabase().execSQL(sql);
	}
	
	public void upDataPlan(BasePlan basePlan){
		
	}
	
	public int addPlan(final BasePlan basePlan){
		// The handler captures basePlan and writes it to the table when the response or the
		// failure arrives.
		HttpClientUtil.planAdd(basePlan, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				JSONObject jsonObject = null;
				// A body that is not valid JSON leaves jsonObject null; the check below saves the
				// plan with 0.
				try {
					jsonObject=new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject == null) {
					savePlan(0);
					return;
				}
				// optInt yields 0 for a missing key, so a response without Result counts as not
				// accepted. For example, a body with Result 1 and PlanId 42 saves _UPLOADED as 42,
				// while Result 0 saves it as 0.
				int result = jsonObject.optInt("Result");
				// The local result hides the field, so the field has to be set through
				// BasePlanDao.this.
				BasePlanDao.this.result = result;
				int planId = jsonObject.optInt("PlanId");
				if (result == 1) {
					savePlan(planId);
				} else {
					savePlan(0);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				savePlan(0);
			}
			
			private void savePlan(int planId){
				// _UPLOADED carries the server plan id; 0 marks a plan the server rejected or
				// whose request failed.
				basePlan.setUploaded(planId);
				BasePlanDao.this.add(basePlan);
			}
			
		});
		// Returns the field as it stands when planAdd returns. Unless the handler has already run
		// by then, that is the Result of an earlier call, or 0 before any call.
		return result;
	}
	
}
