/*
 * Builds a new plan for a logged-in account through the weight, height, waist, plan and preview
 * screens, reached from my profile and from home when there is no plan. The dials are driven by
 * turn, which sends a circular touch drag; the rulers are set directly. enterPlan is public and
 * static so other tests can run the same steps, and it reads each value off the dial rather than
 * predicting it. The checks then compare the local DAO row, the application's plan and the
 * server's rows kept in the shared BackendServer.
 */
package com.jalrevan.home.register.plan;

import static com.jalrevan.home.register.user.TreatyActivityTest.forward;
import static com.jalrevan.home.register.user.TreatyActivityTest.inDialog;
import static com.jalrevan.home.register.user.TreatyActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.view.hlistview.library.widget.HListView;
import com.jalrevan.common.view.measure.MyCircleWeight;
import com.jalrevan.common.view.measure.MyCircleWeightMini;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.jalrevan.db.dao.BasePlanDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.jalrevan.home.mine.MyInfoActivity;
import com.jalrevan.home.splash.LoginActivityTest;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A new plan for a logged-in user, from my profile and from home when there is no plan. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

	/**
	 * The server's plan rows are read by serverPlan and by assertNewPlan through this object.
	 */
	private final BackendServer server = Backend.start();

	/** Drags the dial round its centre by that many degrees, counterclockwise. */
	private static void turn(View wheel, double degrees) {
		// The radius is half the smaller half-extent, so every touch stays well inside the dial.
		float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, r = Math.min(cx, cy) / 2;
		// The drag starts on the right of the centre, at angle 0.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
		float x = cx + r, y = cy;
		for (int i = 1; i <= 10; i++) {
			double a = Math.toRadians(degrees * i / 10);
			x = cx + (float) (r * Math.cos(a));
			// Screen y grows downward, so subtracting the sine makes positive degrees turn
			// counterclockwise: at 90 degrees the touch reaches (cx, cy - r).
			y = cy - (float) (r * Math.sin(a));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// Lifted where the last move ended, so the release adds no extra angle.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * The plan steps from the weight screen the app opened: the weight dial turned up by about
	 * the given kilograms, the height ruler as it starts, the waist ruler at its last tick, the target dial turned down,
	 * the duration confirmed, what the caller does on the preview, and forward there. Gives the start and target weights.
	 */
	public static float[] enterPlan(float more, java.util.function.Consumer<PreViewActivity> onPreview) {
		WeightActivity weight = next(WeightActivity.class);
		// Turned ten degrees per kilogram asked, so 10 becomes a 100 degree turn.
		turn(weight.findViewById(R.id.wheelMenu), more * 10);
		float start = ((MyCircleWeight) weight.findViewById(R.id.myCircleWeight))
				.getValue();
		// Passing false takes every step before the preview the same way; only the preview gets
		// true.
		forward(weight, false);
		forward(next(HeightActivity.class), false);
		WaistlineActivity waist = next(WaistlineActivity.class);
		((HListView) waist.findViewById(R.id.hListView)).setSelection(999); // the top of the range
		// Lets the selection take effect before the waist step is moved on.
		ShadowLooper.idleMainLooper();
		forward(waist, false);
		PlanActivity plan = next(PlanActivity.class);
		// A negative angle turns clockwise, which is down on the target dial.
		turn(plan.findViewById(R.id.wheelMenu), -50);
		float target = ((MyCircleWeightMini) plan.findViewById(R.id.myCircleWeightMini)).getValue();
		forward(plan, false);
		// Moving on from the plan step opens a duration dialog, which is accepted as offered.
		inDialog(R.id.confirmBt);
		PreViewActivity preview = next(PreViewActivity.class);
		if (onPreview != null) {
			onPreview.accept(preview);
		}
		forward(preview, true);
		return new float[] { start, target };
	}

	/** The user's running plan on the server. */
	private JSONObject serverPlan(int uid) {
		JSONObject plan = null;
		// Rows are scanned in order, and the last one whose Stopped is 0 is kept; null if there is
		// none.
		for (JSONObject row : BackendServer.all(server.plans, "UserId", uid)) {
			plan = row.optInt("Stopped") == 0 ? row : plan;
		}
		return plan;
	}

	private void assertNewPlan(int uid, float[] weights) {
		// The flow must end on the body-key screen before any stored state is checked.
		next(MyBodyKeyActivity.class);
		BasePlan local = BasePlanDao.getInstance().query(uid);
		assertEquals(weights[0], local.getStartWeight(), 0.01f);
		assertEquals(weights[1], local.getPlanWeight(), 0.01f);
		// The plan held by the application is compared as well, not just the stored row.
		assertEquals(weights[0], MyApplication.getInstance().getBasePlan().getStartWeight(), 0.01f);
		assertEquals(weights[0], serverPlan(uid).optDouble("StartWeight"), 0.01);
		assertEquals(weights[1], serverPlan(uid).optDouble("EndWeight"), 0.01);
		// The user must have exactly two plan rows on the server once the new plan is in.
		assertEquals(2, BackendServer.all(server.plans, "UserId", uid).size());
	}

	@Test
	public void newPlanFromMyProfileReplacesTheRunningOne() throws Exception {
		String[] account = LoginActivityTest.account("secret1");
		// Element 3 of the account array holds the uid as text.
		int uid = Integer.parseInt(account[3]);
		LoginActivityTest.login(LoginActivityTest.openLogin(), account[0], "secret1");
		// a coach's client lists, as client management leaves them, travel with the user
		ArrayList<ConsumerGroup> groups = new ArrayList<ConsumerGroup>();
		groups.add(new ConsumerGroup());
		MyApplication.getInstance().getBaseUserInfo().setConsumerGroupList(groups);
		MyApplication.getInstance().getBaseUserInfo().addConsumer("0", new Consumer());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.myInfoTv).performClick();
		MyInfoActivity info = next(MyInfoActivity.class);
		info.findViewById(R.id.submitTv).performClick();
		inDialog(R.id.bt_confirm);
		Intent weight = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// Writing the intent into a Parcel throws if anything in its extras cannot be parceled,
		// such as the client lists added above.
		weight.writeToParcel(Parcel.obtain(), 0);

		float[] weights = enterPlan(10, null);
		// The start weight must be more than 1 kg away from 72, showing that the dial turn moved
		// it.
		assertNotEquals(72f, weights[0], 1f);
		assertNewPlan(uid, weights);
	}

	@Test
	public void homeWithoutPlanStartsOne() throws Exception {
		String[] account = LoginActivityTest.account("secret1");
		int uid = Integer.parseInt(account[3]);
		LoginActivityTest.login(LoginActivityTest.openLogin(), account[0], "secret1");
		// The plan is cleared so that home takes its no-plan path.
		MyApplication.getInstance().setBasePlan(null);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home button 0 starts the plan steps when the user has no plan.
		home.onHomeBtnsClickListener(0);
		assertNewPlan(uid, enterPlan(20, null));
	}
}
