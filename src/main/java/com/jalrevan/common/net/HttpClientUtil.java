/*
 * Wraps each backend endpoint in a static method that builds a form from named values and posts it
 * through one shared asynchronous client, which hands the reply to the caller's handler. Forms are
 * built by params, which drops null values, and by auth, which adds the user's id and password.
 * Plan and daily uploads send the session key stored in Cookies instead. A custom thread pool
 * keeps each request strongly reachable until the main looper has run past the messages that
 * request posted, so that anonymous handlers are not lost.
 */
package com.jalrevan.common.net;

import android.os.Handler;
import android.os.Looper;

import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.home.mine.bean.BKMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The calls to the app's backend. Each posts a form to BASE_URL plus the method's name and hands
 * the JSON reply to the handler. User-scoped calls carry UserId and Password, which the server
 * validates.
 */
public class HttpClientUtil {

	private static final String BASE_URL = "http://app-server.example/";

	/**
	 * One client serves every call, so all requests share its thread pool and settings.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The requests running or with replies not yet handled. loopj 1.4.4 reaches a handler from its
	 * reply messages only through a weak reference, so a handler that nothing else holds (callers
	 * pass new anonymous ones) could be collected and its reply lost; each request, which holds its
	 * handler, is kept here until the main looper has handled what it sent.
	 */
	private static final Set<Runnable> running = Collections.synchronizedSet(new HashSet<Runnable>());

	static {
		// Bound to the main looper, so each removal is queued behind the reply messages the
		// request has already posted there.
		final Handler main = new Handler(Looper.getMainLooper());
		// A core size of 0 with a SynchronousQueue hands each request straight to a new or idle
		// thread and never queues it; idle threads end after 60 seconds.
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
				// The request is held from the moment it is wrapped, before it starts to run.
				running.add(request);
				return new FutureTask<T>(request, value) {
					@Override
					protected void done() {
						// The removal is posted rather than done here. The looper runs messages in
						// order, so the request stays reachable until the success, failure and
						// finish messages it posted earlier have been handled.
						main.post(new Runnable() {
							@Override
							public void run() {
								running.remove(request);
							}
						});
					}
				};
			}
		});
	}

	private static void post(String method, RequestParams params, AsyncHttpResponseHandler handler) {
		// The endpoint name is appended to BASE_URL as it is, so login posts to the base followed
		// by login.
		client.post(BASE_URL + method, params, handler);
	}

	private static RequestParams params(Object... keysAndValues) {
		RequestParams params = new RequestParams();
		// Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException
		// when the last key has no value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// A null value leaves the field out of the form entirely: params("Sex", 1, "Email",
			// null) sends only Sex=1.
			if (keysAndValues[i + 1] != null) {
				// Numbers and other objects are sent as their String.valueOf text.
				params.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
			}
		}
		return params;
	}

	/** The user's id and password followed by the call's own parameters. */
	private static RequestParams auth(BaseUserInfo bui, Object... keysAndValues) {
		RequestParams params = params(keysAndValues);
		// UserId and Password do not pass through the null filter of params; they go straight to
		// the form after the call's own fields.
		params.put("UserId", String.valueOf(bui.getUid()));
		params.put("Password", bui.getPassword());
		return params;
	}

	/** @param loginName nickname, mobile or e-mail, DES-encrypted */
	public static void login(String loginName, String password, AsyncHttpResponseHandler handler) {
		// Not user-scoped: the only credentials sent are the login name and password given.
		post("login", params("LoginName", loginName, "Password", password), handler);
	}

	/** @param mobile DES-encrypted */
	public static void loginByMobile(String mobile, String password, AsyncHttpResponseHandler handler) {
		post("loginByMobile", params("Mobile", mobile, "Password", password), handler);
	}

	public static void checkUserName(String userName, AsyncHttpResponseHandler handler) {
		post("checkUserName", params("UserName", userName), handler);
	}

	public static void checkMobileAndEmail(String mobile, String email, AsyncHttpResponseHandler handler) {
		post("checkMobileAndEmail", params("Mobile", mobile, "Email", email), handler);
	}

	public static void register(BaseUserInfo bui, BasePlan plan, AsyncHttpResponseHandler handler) {
		// Not user-scoped: the new account's fields come from bui and the starting plan from plan,
		// all in one form, and any getter that returns null leaves its field out.
		post("register", params("UserName", bui.getUname(), "Password", bui.getPassword(),
				"Mobile", bui.getPhone(), "Email", bui.getEmail(), "Sex", bui.getSex(),
				"Birthday", bui.getBirth(), "Province", bui.getProvince(), "City", bui.getCity(),
				"Identity", bui.getIdentity(), "Role", bui.getRole(), "OpenID", bui.getOpenID(),
				"Token", bui.getToken(), "Avatar", bui.getAvatar64(),
				"PlanType", plan.getPlanType(), "Height", plan.getStartHeight(),
				"Waist", plan.getStartWaist(), "StartWeight", plan.getStartWeight(),
				"EndWeight", plan.getPlanWeight(), "StartTime", plan.getStartTime(),
				"EndTime", plan.getEndTime(), "PlanWeek", plan.getPlanWeek()), handler);
	}

	/**
	 * @param params new password, DES mobile, DES e-mail, Base64 avatar or "", province, city,
	 *               birthday
	 */
	public static void modifyUserInfo(BaseUserInfo bui, String[] params, AsyncHttpResponseHandler handler) {
		// params must hold at least seven entries; indexes 0 to 6 become NewPassword, Mobile,
		// Email, Avatar, Province, City and Birthday, in that order.
		post("modifyUserInfo", auth(bui, "NewPassword", params[0], "Mobile", params[1],
				"Email", params[2], "Avatar", params[3], "Province", params[4], "City", params[5],
				"Birthday", params[6]), handler);
	}

	public static void transformToSR(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		// Sends the OpenID and token kept on the user; either one is left out of the form when
		// null.
		post("transformToSR", auth(bui, "OpenID", bui.getOpenID(), "Token", bui.getToken()), handler);
	}

	/** Asks for the other role than the one the user has. */
	public static void switchRole(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		// A role of 1 asks for 0; any other value, 0 included, asks for 1.
		post("switchRole", auth(bui, "Role", bui.getRole() == 1 ? 0 : 1), handler);
	}

	/** @param email DES-encrypted */
	public static void getPasswordByEmail(String email, AsyncHttpResponseHandler handler) {
		post("getPasswordByEmail", params("Email", email), handler);
	}

	/** @param userName DES-encrypted, as the mobile */
	public static void getPasswordByMessage(String userName, String mobile, AsyncHttpResponseHandler handler) {
		post("getPasswordByMessage", params("UserName", userName, "Mobile", mobile), handler);
	}

	public static void modifyPWbyCode(String code, String password, AsyncHttpResponseHandler handler) {
		post("modifyPWbyCode", params("Code", code, "Password", password), handler);
	}

	/** The plan's user, validated by the stored session key. */
	public static void planAdd(BasePlan plan, AsyncHttpResponseHandler handler) {
		// The uid comes from the plan and the password is the stored session key, so no
		// BaseUserInfo is needed.
		post("planAdd", params("UserId", plan.getUid(), "Password", Cookies.getKey(),
				"PlanType", plan.getPlanType(), "Height", plan.getStartHeight(),
				"Waist", plan.getStartWaist(), "StartWeight", plan.getStartWeight(),
				"EndWeight", plan.getPlanWeight(), "StartTime", plan.getStartTime(),
				"EndTime", plan.getEndTime(), "PlanWeek", plan.getPlanWeek()), handler);
	}

	/** The record's user, validated by the stored session key. */
	public static void dailyAddOrUpdate(BodyRecord rec, AsyncHttpResponseHandler handler) {
		// Like planAdd, this pairs the record's uid with the stored session key. dataSync stores
		// the reply's DailyId back on the record, and a field whose getter returns null is left
		// out.
		post("dailyAddOrUpdate", params("UserId", rec.getUid(), "Password", Cookies.getKey(),
				"DailyId", rec.getDailyId(), "PostTime", rec.getCurrentTime(),
				"Weight", rec.getCurrentWeight(), "WaistLine", rec.getCurrentWaist(),
				"Ass", rec.getCurrentAss(), "Hand", rec.getCurrentHand(), "Leg", rec.getCurrentLeg(),
				"Fat", rec.getCurrentFat(), "MC", rec.getMc(), "TimeStamp", rec.getCurrentTimeStamp(),
				"Photo", rec.getPhotoBase64(), "Thumbnail", rec.getThumbnailBase64()), handler);
	}

	/** @param json the records of one day, record type and time type, as a JSON array */
	public static void addDataRecordList(BaseUserInfo bui, String json, AsyncHttpResponseHandler handler) {
		// The whole JSON array goes as one form field. dataSync splits the reply's IdString on |
		// and assigns the ids to the group's records by position.
		post("addDataRecordList", auth(bui, "DataRecordList", json), handler);
	}

	public static void DataRecordDelete(BaseUserInfo bui, ArrayList<DietRecord> records,
			AsyncHttpResponseHandler handler) {
		StringBuilder ids = new StringBuilder();
		for (DietRecord record : records) {
			// The ids are joined with |: records 12 and 15 give 12|15, and an empty list gives an
			// empty string.
			ids.append(ids.length() > 0 ? "|" : "").append(record.getRecordID());
		}
		// The builder is sent as its String.valueOf text.
		post("DataRecordDelete", auth(bui, "DataRecordIds", ids), handler);
	}

	public static void getCustomerInfo(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		// The form carries only UserId and Password.
		post("getCustomerInfo", auth(bui), handler);
	}

	public static void addGroup(BaseUserInfo bui, String groupName, AsyncHttpResponseHandler handler) {
		post("addGroup", auth(bui, "GroupName", groupName), handler);
	}

	public static void deleteGroup(BaseUserInfo bui, ConsumerGroup group, AsyncHttpResponseHandler handler) {
		post("deleteGroup", auth(bui, "GroupId", group.groupId), handler);
	}

	/** @param groupId "0" takes the consumer out of every group */
	public static void editGroup(BaseUserInfo bui, Consumer consumer, String groupId,
			AsyncHttpResponseHandler handler) {
		// consumer.userId names the consumer to move, and groupId is sent exactly as given.
		post("editGroup", auth(bui, "ConsumerId", consumer.userId, "GroupId", groupId), handler);
	}

	public static void consumerInfo(BaseUserInfo bui, Consumer consumer, AsyncHttpResponseHandler handler) {
		post("consumerInfo", auth(bui, "ConsumerId", consumer.userId), handler);
	}

	/** Days are yyyyMMdd, both included. */
	public static void getConsumerDailyAndDataRecord(BaseUserInfo bui, Consumer consumer, String startTime,
			String endTime, AsyncHttpResponseHandler handler) {
		// Both bounds are sent unchanged, so the caller must format them as yyyyMMdd.
		post("getConsumerDailyAndDataRecord", auth(bui, "ConsumerId", consumer.userId,
				"StartTime", startTime, "EndTime", endTime), handler);
	}

	public static void getConsumerDailyList(BaseUserInfo bui, Consumer consumer, AsyncHttpResponseHandler handler) {
		post("getConsumerDailyList", auth(bui, "ConsumerId", consumer.userId), handler);
	}

	public static void getConsumerDataRecord(BaseUserInfo bui, Consumer consumer, String recordDate,
			AsyncHttpResponseHandler handler) {
		post("getConsumerDataRecord", auth(bui, "ConsumerId", consumer.userId, "RecordDate", recordDate), handler);
	}

	public static void getMessageList(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		post("getMessageList", auth(bui), handler);
	}

	/** @param ids message ids joined by "," */
	public static void updateUnreadMessageState(BaseUserInfo bui, String ids, AsyncHttpResponseHandler handler) {
		// For example, 3,7,9 marks three messages as read.
		post("updateUnreadMessageState", auth(bui, "MessageIds", ids), handler);
	}

	public static void sendMessage(BaseUserInfo bui, BKMessage message, AsyncHttpResponseHandler handler) {
		// Any part of the message that is null, such as a missing image, is left out of the form.
		post("sendMessage", auth(bui, "ReceiverIDs", message.getReceiverIDs(), "Content", message.getContent(),
				"GifNo", message.getGifID(), "Image", message.getImageBase64()), handler);
	}

	public static void getSRNameByCName(BaseUserInfo bui, String communityName, AsyncHttpResponseHandler handler) {
		// The QR scanner sends the scanned text here as CommunityName; a reply with Result and
		// Validation both 1 carries SRName.
		post("getSRNameByCName", auth(bui, "CommunityName", communityName), handler);
	}

	public static void JoinTheCommunity(BaseUserInfo bui, String communityName, AsyncHttpResponseHandler handler) {
		post("JoinTheCommunity", auth(bui, "CommunityName", communityName), handler);
	}

	public static void checkNewConsumers(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		post("checkNewConsumers", auth(bui), handler);
	}

	/** @param confirmState 1 takes the consumer in, 0 refuses */
	public static void confirmNewConsumers(BaseUserInfo bui, int confirmState, String consumerId,
			AsyncHttpResponseHandler handler) {
		// confirmState goes as text, 1 or 0, and consumerId is passed through as the string given.
		post("confirmNewConsumers", auth(bui, "ConfirmState", confirmState, "ConsumerId", consumerId), handler);
	}

	public static void quitTheCommunity(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		post("quitTheCommunity", auth(bui), handler);
	}

	public static void getJoinCommunityName(BaseUserInfo bui, AsyncHttpResponseHandler handler) {
		post("getJoinCommunityName", auth(bui), handler);
	}

	public static void changeCommunityName(BaseUserInfo bui, String communityName, AsyncHttpResponseHandler handler) {
		post("changeCommunityName", auth(bui, "CommunityName", communityName), handler);
	}

	public static void getVersion(AsyncHttpResponseHandler handler) {
		// An empty form: only the endpoint is posted.
		post("getVersion", params(), handler);
	}
}
