package com.jalrevan;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.SharedPreferenceConstants;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.DietRecordDao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's process-wide state: the logged-in user and plan, the activity stacks and the image
 * loader.
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, which runs before any activity; it is null until then.
	 */
	private static MyApplication instance;

	/** True while a logged-in user enters a new plan on the registration screens. */
	private static boolean addProject;

	/** An empty user (uid 0) while nobody is logged in. */
	private BaseUserInfo baseUserInfo = new BaseUserInfo();

	/** The user's plan; null when the logged-in user has none. */
	private BasePlan basePlan;

	/** The plan being entered on the registration and plan screens (stack 2) while there is none. */
	private BasePlan newPlan;

	private BodyRecord bodyRecord;

	/** Every open screen. */
	private final ActivityStack stackManager = new ActivityStack();

	/** The registration and plan screens. */
	private final ActivityStack stackManager2 = new ActivityStack();

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance returns this application to the screens that start after
		// onCreate.
		instance = this;
		SharedPreferenceConstants.buildSharedPreferenceConstants(this);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		// A stored key means the session of a previous run is still valid, so the user and plan
		// are reloaded from the database.
		if (StringUtil.isNotEmpty(Cookies.getKey())) {
			BaseUserInfo user = BaseUserInfoDao.getInstance().query(Cookies.getUid());
			// Without a stored row the empty user stays, as if nobody were logged in.
			if (user != null) {
				baseUserInfo = user;
				basePlan = BasePlanDao.getInstance().query(user.getUid());
			}
		}
	}

	public BaseUserInfo getBaseUserInfo() {
		return baseUserInfo;
	}

	public void setBaseUserInfo(BaseUserInfo baseUserInfo) {
		this.baseUserInfo = baseUserInfo;
	}

	/**
	 * The user's plan, or while the registration or plan screens are open and there is none, the
	 * plan they fill in; otherwise null, which HomeActivity takes for "no plan yet".
	 */
	public BasePlan getBasePlan() {
		// The user's own plan wins. When no registration screen is open, the stored value,
		// possibly null, is returned as is.
		if (basePlan != null || !stackManager2.isOpen()) {
			return basePlan;
		}
		// Created once and kept, so every registration screen fills the same plan until
		// setRegsitEnd or loginOut.
		if (newPlan == null) {
			newPlan = new BasePlan();
		}
		return newPlan;
	}

	public void setBasePlan(BasePlan basePlan) {
		this.basePlan = basePlan;
	}

	public BodyRecord getBodyRecord() {
		return bodyRecord;
	}

	public void setBodyRecord(BodyRecord bodyRecord) {
		this.bodyRecord = bodyRecord;
	}

	public ActivityStack getStackManager() {
		return stackManager;
	}

	public ActivityStack getStackManager2() {
		return stackManager2;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public static boolean isAddProject() {
		return addProject;
	}

	public static void setAddProject(boolean addProject) {
		MyApplication.addProject = addProject;
	}

	/**
	 * Registration has ended: the plan entered on its screens becomes the user's plan.
	 */
	public void setRegsitEnd(boolean regsitEnd) {
		if (regsitEnd) {
			// Read before newPlan is dropped. With the registration screens closed this is only
			// the stored plan, which may be null.
			basePlan = getBasePlan();
			newPlan = null;
		}
	}

	/**
	 * Takes the user, the plan and the records from the login reply and stores them.
	 */
	public void initUserInfo(JSONObject json) {
		BaseUserInfo user = BaseUserInfo.build(json);
		int uid = user.getUid();
		// The key is stored under the current uid, so the uid goes first.
		Cookies.setUid(uid);
		Cookies.setKey(uid, user.getPassword());
		Cookies.setSex(uid, user.getSex());
		user.setPosted(1);
		user.setUnreadMsg(json.optInt("UnreadMsg"));
		BaseUserInfo local = BaseUserInfoDao.getInstance().query(uid);
		if (local == null) {
			// A new row takes its id from add; an existing row keeps its id and its local logo.
			user.setId((int) BaseUserInfoDao.getInstance().add(user));
		} else {
			user.setId(local.getId());
			user.setLogo(local.getLogo());
			BaseUserInfoDao.getInstance().update(user);
		}
		baseUserInfo = user;

		JSONObject plan = json.optJSONObject("Plan");
		// A reply without a plan leaves no plan, not the previous one.
		basePlan = null;
		if (plan != null) {
			basePlan = BasePlan.build(uid, plan);
			// Called before add, so it cannot touch the row added next.
			BasePlanDao.getInstance().stopPlan(uid);
			basePlan.setId((int) BasePlanDao.getInstance().add(basePlan));
		}

		// A day still waiting for upload keeps the local values.
		JSONArray dailies = json.optJSONArray("DailyList");
		for (int i = 0; dailies != null && i < dailies.length(); i++) {
			BodyRecord record = BodyRecord.build(uid, dailies.optJSONObject(i));
			BodyRecord stored = BodyRecordDao.getInstance().query(uid, record.getCurrentTime());
			if (stored == null || stored.getUploaded() == 1) {
				record.setUploaded(1);
				BodyRecordDao.getInstance().addOrUpdate(record);
			}
		}

		// Records already here, or waiting to be deleted on the server, are not added again.
		List<Integer> known = DietRecordDao.getInstance().queryUpLoadedRecordIds(uid);
		for (DietRecord record : DietRecordDao.getInstance().queryList4Delete(uid)) {
			known.add(record.getRecordID());
		}
		JSONArray records = json.optJSONArray("DataRecordList");
		for (int i = 0; records != null && i < records.length(); i++) {
			DietRecord record = DietRecord.build(uid, records.optJSONObject(i));
			// contains compares Integer values with equals, so boxed ids match.
			if (!known.contains(record.getRecordID())) {
				// Marked as already on the server, so a later dataSync does not send it back.
				record.setUploaded(1);
				DietRecordDao.getInstance().add(record);
			}
		}
	}

	/**
	 * Uploads the daily records and the diet and sport records kept here that the server does not
	 * have yet, and the deletions it has not taken.
	 */
	public void dataSync() {
		// Each upload runs on its own, and replies come back in any order. A failed request leaves
		// its record to the next sync.
		int uid = baseUserInfo.getUid();
		for (final BodyRecord record : BodyRecordDao.getInstance().queryUnupateload(uid)) {
			HttpClientUtil.dailyAddOrUpdate(record, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					JSONObject json = parse(content);
					// Only a reply with both Result and Validation at 1 marks the record. Any
					// other reply, or one that does not parse, leaves it for the next sync.
					if (json.optInt("Result") == 1 && json.optInt("Validation") == 1) {
						record.setDailyId(json.optInt("DailyId"));
						record.setUploaded(1);
						BodyRecordDao.getInstance().addOrUpdate(record);
					}
				}
			});
		}

		// The server takes the records of one day, record type and time type as a whole.
		LinkedHashMap<String, List<DietRecord>> groups = new LinkedHashMap<String, List<DietRecord>>();
		for (DietRecord record : DietRecordDao.getInstance().queryList4Uploaded(uid)) {
			// Example: all records of one date with record type 1 and time type 2 share one key.
			// LinkedHashMap keeps the groups in the order they were first met.
			String key = record.getCurrentDate() + "#" + record.getRecordType() + "#" + record.getTimeType();
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<DietRecord>());
			}
			groups.get(key).add(record);
		}
		for (final List<DietRecord> group : groups.values()) {
			JSONArray array = new JSONArray();
			try {
				for (DietRecord record : group) {
					array.put(new JSONObject().put("RecordType", record.getRecordType())
							.put("TimeType", record.getTimeType())
							.put("RecordTime", record.getCurrentDate() + " " + record.getTime())
							.put("Title", record.getName()).put("Count", record.getCount())
							.put("Unit", record.getUnit())
							.put("PostTime", DateUtil.getCurrentDate() + " 00:00")
							.put("Icon", record.getResNameId()));
				}
			} catch (JSONException e) {
				// The loop stops at the first record that fails; the array sent holds the records
				// before it.
				Log.e(e);
			}
			HttpClientUtil.addDataRecordList(baseUserInfo, array.toString(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					JSONObject json = parse(content);
					if (json.optInt("Result") == 1) {
						// IdString holds the server ids joined by "|", in the order the records
						// were sent; the i-th id goes to the i-th record. Example: "17|18" for a
						// group of two.
						String[] ids = json.optString("IdString").split("\\|");
						for (int i = 0; i < group.size(); i++) {
							group.get(i).setRecordID(Integer.valueOf(ids[i]));
							group.get(i).setUploaded(1);
							DietRecordDao.getInstance().addOrUpdate(group.get(i));
						}
					}
				}
			});
		}

		// Read before the request. Only these records are deleted locally when the server
		// confirms, not ones marked later.
		final List<DietRecord> deletions = DietRecordDao.getInstance().queryList4Delete(uid);
		if (deletions.size() > 0) {
			HttpClientUtil.DataRecordDelete(baseUserInfo, new ArrayList<DietRecord>(deletions),
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if (parse(content).optInt("Result") == 1) {
						for (DietRecord record : deletions) {
							DietRecordDao.getInstance().delect(record);
						}
					}
				}
			});
		}
	}

	private static JSONObject parse(String content) {
		try {
			return new JSONObject(content);
		} catch (Exception e) {
			// Any text that does not parse, null included, becomes an empty object. Its optInt
			// gives 0, so callers see a failed Result.
			return new JSONObject();
		}
	}

	/**
	 * Forgets the logged-in user: the cached and stored session, the user, the plan and a new
	 * plan left unfinished, so that a later registration registers.
	 */
	public void loginOut() {
		addProject = false;
		// The stored key of the old uid is cleared before the uid is reset to 0.
		SharedPreferenceConstants.setCookiesKey(Cookies.getUid(), null);
		Cookies.setUid(0);
		Cookies.key = null;
		Cookies.sex = -1;
		Cookies.logo = null;
		// An empty user rather than null, matching the state before any login.
		baseUserInfo = new BaseUserInfo();
		basePlan = null;
		newPlan = null;
		bodyRecord = null;
	}

	/**
	 * Closes every open screen.
	 */
	public void exitApp() {
		// null matches no class, so every screen on both stacks is finished, the registration
		// stack first.
		stackManager2.popAllActivityExceptOne(null);
		stackManager.popAllActivityExceptOne(null);
	}

	public boolean checkNetWorkStatus() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, as in airplane mode, this gives false.
		return info != null && info.isConnected();
	}
}
