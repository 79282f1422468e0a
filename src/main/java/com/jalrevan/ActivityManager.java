/*
 * Static helpers that open the app's screens, each by building an Intent, attaching arguments as
 * extras and starting it from the given Context. Extras use positional keys ("one", "two",
 * "three") or named keys ("type", "consumer", "url"), so each receiving screen must read the same
 * key with the same type. Most helpers go through Base, which adds FLAG_ACTIVITY_CLEAR_TOP. The
 * registration-plan helpers use FLAG_ACTIVITY_NEW_TASK instead, and two helpers start for a
 * result, so their context must be an Activity.
 */
package com.jalrevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.jalrevan.home.manage.ConsumerMoveActivity;
import com.jalrevan.home.manage.GroupActivity;
import com.jalrevan.home.manage.PhotoViewActivity;
import com.jalrevan.home.manage.SingleConsumerSelectedActivity;
import com.jalrevan.home.manage.SortCanvasBuildActivity;
import com.jalrevan.home.manage.UserInfoActivity;
import com.jalrevan.home.manage.UserKLineActivity;
import com.jalrevan.home.manage.UserTodayRecordActivity;
import com.jalrevan.home.pdf.PDFReaderActivity;
import com.jalrevan.home.pdf.PDFTypeEnum;
import com.jalrevan.home.register.plan.HeightActivity;
import com.jalrevan.home.register.plan.PlanActivity;
import com.jalrevan.home.register.plan.WaistlineActivity;
import com.jalrevan.home.register.plan.WeightActivity;
import com.jalrevan.home.register.user.PhotoActivity;

import java.util.ArrayList;

/**
 * 管理、跳转、到各Activity。
 * 
 * 
 */
public class ActivityManager extends Activity {

	/**
	 * Shared by every helper and overwritten with a fresh Intent at the start of each call, so
	 * nothing from an earlier call carries over.
	 */
	private static Intent intent;

	/**
	 * setFlags replaces any flags already on the Intent rather than adding to them. If the target
	 * already runs in the task, activities above it are finished instead of a second copy being
	 * stacked.
	 */
	public static void Base(Intent it, Context context) {
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(it);
	}

	public static void toGroupActivity(Context context) {
		intent = new Intent(context, GroupActivity.class);

		ActivityManager.Base(intent, context);
	}
		public static void toConsumerMoveActivity(Context context,  ArrayList<ConsumerGroup> consumerGroups) {
		intent = new Intent(context, ConsumerMoveActivity.class);
		// Stored under "one", the same key the overload below uses for a single Consumer, so
		// ConsumerMoveActivity must tell the two cases apart by the extra's type.
		intent.putExtra("one", consumerGroups);
		ActivityManager.Base(intent, context);

	}
		public static void toConsumerMoveActivity(Context context, Consumer consumer) {
			intent = new Intent(context, ConsumerMoveActivity.class);
			intent.putExtra("one", consumer);
			// Flags are set here rather than through Base because this launch needs a result. The
			// cast that follows requires an Activity context, and request code 0 identifies the
			// reply in the caller's onActivityResult.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) context).startActivityForResult(intent, 0);
		}
	
	public static void toUserInfoActivity(Context context, Consumer consumer) {
		intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("one", consumer);
		ActivityManager.Base(intent, context);
	}
	
	public static void toCheckValtevexSSOActivity(Context context) { // 启动CheckValtevexSSOActivity
		intent = new Intent(context,CheckValtevexSSOActivity.class);
		// Request code 4 lets the caller's onActivityResult recognise this screen's reply; a
		// context that is not an Activity fails the cast.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) context).startActivityForResult(intent, 4);
	}

	public static void toPhotoActivity(Context context, BaseUserInfo one) {
		intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("one", one);
		ActivityManager.Base(intent, context);
	}

	public static void toWeightActivity(Context context, int sex,
			BaseUserInfo baseUserInfo) {
		intent = new Intent(context, WeightActivity.class);
		intent.putExtra("one", sex);
		intent.putExtra("two", baseUserInfo);
		// Here "one" holds the sex int, while the next helpers put a BasePlan under "one" and move
		// sex to "two". Unlike Base, NEW_TASK does not clear activities above the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void toHeightActivity(Context context, BasePlan basePlan,
			int sex, BaseUserInfo baseUserInfo) {
		intent = new Intent(context, HeightActivity.class);
		intent.putExtra("one", basePlan);
		intent.putExtra("two", sex);
		intent.putExtra("three", baseUserInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void toWaistlineActivity(Context context, BasePlan basePlan,
			int sex, BaseUserInfo baseUserInfo) {
		intent = new Intent(context, WaistlineActivity.class);
		intent.putExtra("one", basePlan);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("two", sex);
		intent.putExtra("three", baseUserInfo);
		context.startActivity(intent);
	}

	public static void toPlanActivity(Context context, BasePlan basePlan,
			BaseUserInfo baseUserInfo) {
		intent = new Intent(context, PlanActivity.class);
		intent.putExtra("one", basePlan);
		// "two" is skipped, so the BaseUserInfo stays under "three" as in the two helpers above.
		intent.putExtra("three", baseUserInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void toUserKLineActivity(Context context, Consumer consumer) {
		intent = new Intent(context, UserKLineActivity.class);
		intent.putExtra("one", consumer);
		ActivityManager.Base(intent, context);
	}

	public static void toUserTodayRecordActivity(Context context,
			Consumer consumer) {
		intent = new Intent(context, UserTodayRecordActivity.class);
		intent.putExtra("one", consumer);
		ActivityManager.Base(intent, context);
	}

	public static void toPDFReaderActivity(Context context,
			PDFTypeEnum pdfTypeEnum) {
		intent = new Intent(context, PDFReaderActivity.class);
		// The enum goes under "type", while the next two helpers put an int under the same key, so
		// each receiver reads it with its own type.
		intent.putExtra("type", pdfTypeEnum);
		// Launched with no flags, unlike the helpers above.
		context.startActivity(intent);
	}
	
	public static void toSingleConsumerSelectedActivity(Context context,int type) {
		intent = new Intent(context, SingleConsumerSelectedActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	public static void toSortCanvasBuildActivity(Context context,int type,Consumer consumer) {
		intent = new Intent(context, SortCanvasBuildActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("consumer", consumer);
		context.startActivity(intent);
	}
	
	public static void toPhotoViewActivity(Context context,String url) {
		intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
