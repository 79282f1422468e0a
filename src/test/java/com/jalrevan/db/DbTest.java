/*
 * Exercises the app's SQLite layer and its preference-backed session store under Robolectric. It
 * covers schema creation, DAO add, update and query round trips, repeat-safe seeding of templates
 * and default alarms, and per-uid session keys. The DAOs are reached through getInstance and share
 * one helper per process. For that reason each test that writes rows takes a fresh uid from the
 * static counter, which keeps its rows apart from those of other tests.
 */
package com.jalrevan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jalrevan.db.bean.Alarm;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.AlarmDao;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.TemplateDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database and the per-user settings the session rests on. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

	/** Each test takes its own uid: the helper, like the app's, keeps one database per process. */
	private static int uid = 9000 + (int) (System.nanoTime() % 1000) * 10;

	@Test
	public void helperCreatesTheSevenTables() {
		// The backslash-escaped underscore makes LIKE match only names that start with a literal
		// "T_". Unescaped, the _ would match any single character.
		Cursor c = BaseSQLiteOpenHelper.newInstance().getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'T\\_%' ESCAPE '\\'", null);
		List<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		// Only containment is checked, so extra tables do not fail the test.
		for (String t : new String[] { "T_BASE_USER_INFO", "T_BASE_PLAN", "T_BODY_RECORD", "T_DIET_RECORD",
				"T_PHOTO", "T_ALARM", "T_TEMPLATE" }) {
			assertTrue(t, tables.contains(t));
		}
	}

	@Test
	public void userAndDailyRecordAreAddedQueriedAndUpdated() {
		// Pre-increment gives this test a uid no other test in the process has used.
		int me = ++uid;
		BaseUserInfo user = new BaseUserInfo();
		user.setUid(me);
		user.setUname("小王");
		BaseUserInfoDao.getInstance().add(user);
		user.setCity("杭州");
		BaseUserInfoDao.getInstance().update(user);
		assertEquals("杭州", BaseUserInfoDao.getInstance().query(me).getCity());

		BodyRecord record = new BodyRecord();
		record.setUid(me);
		record.setCurrentTime("20240105");
		record.setCurrentWeight(60f);
		// Two addOrUpdate calls for the same uid and date must leave a single row. The second
		// weight, 59.5, replaces 60 instead of adding a second record, as the size of 1 and the
		// weight check below confirm.
		BodyRecordDao.getInstance().addOrUpdate(record);
		record.setCurrentWeight(59.5f);
		BodyRecordDao.getInstance().addOrUpdate(record);
		assertEquals(1, BodyRecordDao.getInstance().queryUnupateload(me).size());
		assertEquals(59.5f, BodyRecordDao.getInstance().query(me, "20240105").getCurrentWeight(), 0.01f);
	}

	@Test
	public void templatesAndDefaultAlarmsAreSeededOnce() {
		// initTemplate runs twice and the count must not change, so seeding has to skip rows that
		// already exist.
		TemplateDao.getInstance().initTemplate();
		int templates = TemplateDao.getInstance().queryList().size();
		TemplateDao.getInstance().initTemplate();
		assertEquals(templates, TemplateDao.getInstance().queryList().size());
		assertEquals(3, TemplateDao.getInstance().getKnowledge().size());
		assertEquals("代餐&营养素", TemplateDao.getInstance().getKnowledge().get(0).get(0).getGroupName());

		int me = ++uid;
		// Adding the defaults twice still yields exactly seven alarms, the same repeat rule as for
		// the templates.
		AlarmDao.getInstance().addDefaultAlarm(me);
		AlarmDao.getInstance().addDefaultAlarm(me);
		ArrayList<Alarm> alarms = AlarmDao.getInstance().queryList(me);
		assertEquals(7, alarms.size());
		assertEquals("每天称重", AlarmDao.getInstance().query(me, 0).getLabel());
		// Uses the same uid and number that query takes, then reads the status back through query.
		AlarmDao.getInstance().updateAlarmStatus(me, 3, 1);
		assertEquals(1, AlarmDao.getInstance().query(me, 3).getStatus());
	}

	@Test
	public void sessionKeysAreKeptPerUser() {
		// The static session fields are cleared first, because Cookies keeps them across tests in
		// the same process.
		Cookies.uid = 0;
		Cookies.key = null;
		Cookies.setUid(41);
		Cookies.setKey(41, "key41");
		Cookies.setSex(41, 1);
		assertEquals("key41", SharedPreferenceConstants.getCookiesKey(41));
		assertEquals(1, SharedPreferenceConstants.getCookiesSex(41));
		assertEquals(41, SharedPreferenceConstants.getCookiesUid());
		// A uid with nothing stored falls back to null for the key, -1 for sex and false for the
		// alarm toggle.
		assertNull(SharedPreferenceConstants.getCookiesKey(42));
		assertEquals(-1, SharedPreferenceConstants.getCookiesSex(42));
		assertTrue(SharedPreferenceConstants.getFirstUseDevice());
		SharedPreferenceConstants.setAlarmToggle(41, true);
		assertTrue(SharedPreferenceConstants.getAlarmToggle(41));
		assertEquals(false, SharedPreferenceConstants.getAlarmToggle(42));
	}
}
