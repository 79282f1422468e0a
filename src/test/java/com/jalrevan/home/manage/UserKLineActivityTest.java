/*
 * Checks the coach's view of 王's measurement charts, opened from the profile's submit button,
 * against the weights and waist and hip sizes CoachClients uploaded. The activity's lists
 * firstBodyRecord4Chart and bodyRecord4Chart are read directly to see which days were loaded, and
 * the scale's top label to see which range is drawn. Native graphics mode lets the chart be drawn
 * into a real bitmap whose pixels can be read.
 */
package com.jalrevan.home.manage;

import static com.jalrevan.home.manage.CoachClients.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.server.Backend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A client's weight chart by week, a custom week and the whole plan, and the other measurements. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserKLineActivityTest {

	/** 王's chart, opened from the profile, with the week before today loaded. */
	private static UserKLineActivity open() throws Exception {
		UserInfoActivity info = CoachClients.profile();
		info.findViewById(R.id.submitTv).performClick();
		UserKLineActivity kline = CoachClients.next(info);
		// Seven entries means the week has come back from the backend.
		Backend.idleUntil(() -> kline.firstBodyRecord4Chart.size() == 7);
		return kline;
	}

	private static String weights(List<BodyRecord> records) {
		StringBuilder sb = new StringBuilder();
		for (BodyRecord record : records) {
			// A day with no record comes back with weight -1, as the expected strings show.
			sb.append(sb.length() > 0 ? " " : "").append(record.getCurrentWeight());
		}
		return sb.toString();
	}

	/** The top of the chart's scale. */
	private static String top(View chartLayout) {
		// Child 1 of the scale layout is the label at the top.
		return ((TextView) ((ViewGroup) chartLayout.findViewById(R.id.parentLayout)).getChildAt(1)).getText().toString();
	}

	@Test
	public void weightChartByWeek() throws Exception {
		UserKLineActivity kline = open();
		View lineLayout = kline.findViewById(R.id.lineLayout);
		assertEquals("我的体重轨迹", text(kline, R.id.tv_title));
		// the seven days before today, -1 for a day without a weight
		assertEquals("-1.0 -1.0 -1.0 70.0 69.5 -1.0 69.0", weights(kline.firstBodyRecord4Chart));
		// The week before today, whose highest weight is 70.0, gets a scale top of 73.0.
		assertEquals("73.0", top(lineLayout));
		// the line starts at the first day with a weight, not at the chart's corner
		View chart = ((ViewGroup) lineLayout.findViewById(R.id.centerLayout)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(chart.getMeasuredWidth(), chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// A fully transparent corner pixel shows no line was drawn from the corner, since the
		// first three days have no weight.
		assertEquals(0, bitmap.getPixel(2, 2));

		kline.findViewById(R.id.btn_preWeek).performClick();
		// The week before that gives a top of 70.0, and the whole plan gives 73.0 again.
		assertEquals("70.0", top(lineLayout));
		kline.findViewById(R.id.btn_global).performClick();
		assertEquals("73.0", top(lineLayout));

		kline.findViewById(R.id.btn_customWeek).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		// Five days before today is split into year, month and day; the month and day wheels count
		// from 0, while the year wheel takes the year itself.
		String from = DateUtil.getPreDate(CoachClients.TODAY, 5);
		((AbWheelView) wheels.findViewById(R.id.wheelView1)).setCurrentItem(Integer.parseInt(from.substring(0, 4)));
		((AbWheelView) wheels.findViewById(R.id.wheelView2)).setCurrentItem(Integer.parseInt(from.substring(4, 6)) - 1);
		((AbWheelView) wheels.findViewById(R.id.wheelView3)).setCurrentItem(Integer.parseInt(from.substring(6)) - 1);
		wheels.findViewById(R.id.confirmBt).performClick();
		// Waits until the reloaded list starts on the picked day. From five days ago: none, 70.0,
		// 69.5, none, 69.0, 68.5 today, and -1.0 for the day after today.
		Backend.idleUntil(() -> !kline.bodyRecord4Chart.isEmpty()
				&& kline.bodyRecord4Chart.get(0).getCurrentTime().equals(from));
		assertEquals("-1.0 70.0 69.5 -1.0 69.0 68.5 -1.0", weights(kline.bodyRecord4Chart));
	}

	@Test
	public void otherMeasurements() throws Exception {
		UserKLineActivity kline = open();
		View other = kline.findViewById(R.id.otherLineLayout);
		// The switch shows waist first, with a scale top of 80.5, the first and largest waist;
		// button_02 shows hip, 95.0 on every day.
		kline.findViewById(R.id.switchLayout).performClick();
		Backend.idleUntil(() -> other.getVisibility() == View.VISIBLE);
		assertEquals("我的腰围轨迹", text(kline, R.id.tv_title));
		assertEquals("80.5", top(other));
		kline.findViewById(R.id.otherSwitchActionBar).findViewById(R.id.button_02).performClick();
		assertEquals("我的臀围轨迹", text(kline, R.id.tv_title));
		assertEquals("95.0", top(other));
		// Switching again returns to the weight chart and its title.
		kline.findViewById(R.id.switchLayout).performClick();
		Backend.idleUntil(() -> other.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, kline.findViewById(R.id.lineLayout).getVisibility());
		assertEquals("我的体重轨迹", text(kline, R.id.tv_title));
	}
}
