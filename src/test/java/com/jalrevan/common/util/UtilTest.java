/*
 * Checks the static helpers in DesUtil, StringUtil, OtherUtil and DateUtil against fixed inputs
 * with known outputs, and one string resource through the application singleton.
 */
package com.jalrevan.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalrevan.R;
import com.jalrevan.MyApplication;

/** The utility rules under the screens: DES, MD5, phone and mail checks, dates and BMI. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void desRoundTripsAndHidesTheText() throws Exception {
		// The cipher must differ from the text and decrypt back to it, Chinese characters
		// included.
		String cipher = DesUtil.encrypt("张三13800138000");
		assertNotEquals("张三13800138000", cipher);
		assertEquals("张三13800138000", DesUtil.decrypt(cipher));
	}

	@Test
	public void md5IsLowerHex() {
		// Output is 32 lowercase hex digits with no separators.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtil.md5("123456"));
	}

	@Test
	public void mobileAndEmailChecks() {
		assertTrue(StringUtil.isMoble("13800138000"));
		// Ten digits is too short, and a number must start with 1.
		assertFalse(StringUtil.isMoble("1380013800"));
		assertFalse(StringUtil.isMoble("23800138000"));
		assertTrue(StringUtil.isEmail("a.b@mail.example"));
		// A domain without a dot is rejected.
		assertFalse(StringUtil.isEmail("a.b@mail"));
		assertTrue(StringUtil.isEmpty(null));
		// Null and whitespace-only strings both count as empty.
		assertTrue(StringUtil.isEmpty(" "));
	}

	@Test
	public void numbersAndBmi() {
		// Rounds to one decimal: 65.26 becomes 65.3.
		assertEquals("65.3", StringUtil.floatToStr(65.26f));
		// BMI is weight over height squared: 66 / (1.7 * 1.7) = 66 / 2.89 = 22.84, shown as 22.8.
		assertEquals("22.8", StringUtil.calculateBmi(66f, 1.7f));
		assertEquals("05", StringUtil.strFormat2("5"));
		assertTrue(OtherUtil.StringFilter("名字!"));
		assertFalse(OtherUtil.StringFilter("名字abc"));
	}

	@Test
	public void dateArithmeticAcrossMonthsAndYears() {
		assertEquals("20150101", DateUtil.getNextDate("20141231"));
		// February 2014 has 28 days, so seven days after 22 February is 1 March.
		assertEquals("20140301", DateUtil.getNextDate("20140222", 7));
		// 2016 is a leap year, so the day before 1 March is 29 February.
		assertEquals("20160229", DateUtil.getPreDate("20160301"));
		// The result is the first date minus the second in days: the leap year 2016 gives 366, and
		// 29 December 2014 is three days before 1 January 2015.
		assertEquals(366, DateUtil.getOffectDay("20170101", "20160101"));
		assertEquals(-3, DateUtil.getOffectDay("20141229", "20150101"));
		// Returns 1 when the first date is later and -1 when it is earlier, here across a year
		// boundary.
		assertEquals(1, DateUtil.getMaxDate("20150102", "20150101", "yyMMdd"));
		assertEquals(-1, DateUtil.getMaxDate("20141231", "20150101", "yyMMdd"));
		assertEquals("2014年03月05日", DateUtil.formatDateString("20140305", "yyyyMMdd", "yyyy年MM月dd日"));
		// Century years are leap only when divisible by 400.
		assertTrue(DateUtil.isLeapYear(2000));
		assertFalse(DateUtil.isLeapYear(1900));
	}

	@Test
	public void appResourcesAreThereUnderTheirIds() {
		assertEquals("体重管理", MyApplication.getInstance().getString(R.string.app_name));
	}
}
