/*
 * Builds and shows bottom-sheet dialogs made of scroll wheels: a two-wheel province and city
 * picker, and three-wheel year, month and day pickers. Each method inflates a layout and shows it
 * through DialogUtil.showBottomDialog. It wires the cancel button, the backdrop and the confirm
 * button to dismiss the dialog, then gives every wheel an adapter and a starting item. Most
 * pickers keep their last choice in the caller's TextView tag as "#"-joined fields, so reopening
 * the picker restores it; the listener-based date picker reports a date string instead. Change
 * listeners on the province, year and month wheels rebuild the dependent wheel's adapter so its
 * entries match the new choice.
 */
package com.jalrevan.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.view.wheel.AbNumericWheelAdapter;
import com.jalrevan.common.view.wheel.AbOnWheelChangedListener;
import com.jalrevan.common.view.wheel.AbStringWheelAdapter;
import com.jalrevan.common.view.wheel.AbWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Holds only static methods and the nested callback type and keeps no state between calls. Each
 * dialog's state lives in its wheels, in the final locals its listeners capture, and in the
 * caller's TextView tag.
 */
public class WheelHelp {
	
	/**
	 * Receives the date confirmed in the listener-based picker: the year wheel's index as digits,
	 * then the month and day each zero-padded to two digits. It is not called when the listener
	 * passed in is null, and it is not called when the day item is empty.
	 */
	public static interface DateSelectListener {
		
		public void selectDate(String yyyymmdd);
	}

	/**
	 * Shows the province and city picker for cityTv. The start comes from the view's tag in
	 * "provinceIndex#cityIndex" form, or 0#0 when the tag has no text. On confirm, the view gets
	 * "province city" as its text and the index pair as its new tag.
	 */
	public static void showWheelCityPicker(final Activity activity, final TextView cityTv) {
		View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_select_city, null);
		TextView titleTv = (TextView) view2.findViewById(R.id.titleTv);
		TextView confirmBt = (TextView) view2.findViewById(R.id.confirmBt);
		TextView cancelBt = (TextView) view2.findViewById(R.id.cancelBt);

		final AbWheelView provinceWheel = (AbWheelView) view2.findViewById(R.id.province);
		final AbWheelView cityWheel = (AbWheelView) view2.findViewById(R.id.city);

		titleTv.setText("地域");

		provinceWheel.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));
		cityWheel.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));

		// The dialog is created before the click listeners because each anonymous listener
		// captures the final dialog variable to dismiss it.
		final Dialog dialog = DialogUtil.showBottomDialog(activity, view2);

		cancelBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Names are looked up again through CityUtil from the wheel indexes, not read from
				// the adapters. The city list is fetched for the chosen province name, so the city
				// index must fit that province's list, which the province change listener keeps
				// true by resetting the city wheel.
				String province = CityUtil.getProvinceList().get(provinceWheel.getCurrentItem());
				String city = CityUtil.getCityList(province).get(cityWheel.getCurrentItem());
				cityTv.setText(province + " " + city);
				// The tag stores indexes, not names. Province index 3 with city index 1 gives
				// "3#1", which the next opening parses back into starting positions.
				cityTv.setTag(provinceWheel.getCurrentItem() + "#" + cityWheel.getCurrentItem());
				dialog.dismiss();
			}

		});

		// Starts on the first province and its first city unless the tag holds text. A tag that is
		// not a String fails the cast.
		String cityTag = "0#0";
		if (StringUtil.isNotEmpty((String) cityTv.getTag())) {
			cityTag = (String) cityTv.getTag();
		}

		// Both halves go through Integer.valueOf. A tag without "#" throws
		// ArrayIndexOutOfBoundsException on index 1, and a non-numeric half throws
		// NumberFormatException.
		final int provincePostion = Integer.valueOf(cityTag.split("#")[0]);
		final int cityPostion = Integer.valueOf(cityTag.split("#")[1]);

		// 省
		final ArrayList<String> provinces = CityUtil.getProvinceList();
		AbStringWheelAdapter numericWheelAdapter1 = new AbStringWheelAdapter(provinces);
		provinceWheel.setAdapter(numericWheelAdapter1);
		provinceWheel.setCurrentItem(provincePostion);

		// 城市
		AbStringWheelAdapter cityWheelAdapter = new AbStringWheelAdapter(CityUtil.getCityList(provinces.get(provincePostion)));
		cityWheel.setAdapter(cityWheelAdapter);
		cityWheel.setCurrentItem(cityPostion);

		// Every province move swaps in that province's cities and returns the city wheel to index
		// 0. This way a city index from a longer list is never carried over to a shorter one.
		provinceWheel.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				AbStringWheelAdapter cityWheelAdapter = new AbStringWheelAdapter(CityUtil.getCityList(provinces.get(newValue)));
				cityWheel.setAdapter(cityWheelAdapter);
				cityWheel.setCurrentItem(0);
			}
		});

		// Tapping the backdrop dismisses the dialog just as cancel does, leaving the TextView's
		// text and tag unchanged.
		view2.findViewById(R.id.dialog_backgroud).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * Same picker as showWheelCityPicker, but the starting "provinceIndex#cityIndex" pair comes
	 * from the position argument instead of the view's tag. The tag is still written on confirm. A
	 * null position throws at the equals call.
	 */
	public static void showWheelCityPickerByPosition(final Activity activity, final TextView cityTv,final String position) {
		View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_select_city, null);
		TextView titleTv = (TextView) view2.findViewById(R.id.titleTv);
		TextView confirmBt = (TextView) view2.findViewById(R.id.confirmBt);
		TextView cancelBt = (TextView) view2.findViewById(R.id.cancelBt);

		final AbWheelView provinceWheel = (AbWheelView) view2.findViewById(R.id.province);
		final AbWheelView cityWheel = (AbWheelView) view2.findViewById(R.id.city);

		titleTv.setText("地域");

		provinceWheel.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));
		cityWheel.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));

		final Dialog dialog = DialogUtil.showBottomDialog(activity, view2);

		cancelBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String province = CityUtil.getProvinceList().get(provinceWheel.getCurrentItem());
				String city = CityUtil.getCityList(province).get(cityWheel.getCurrentItem());
				cityTv.setText(province + " " + city);
				cityTv.setTag(provinceWheel.getCurrentItem() + "#" + cityWheel.getCurrentItem());
				dialog.dismiss();
			}

		});
		// An empty position means the first province and first city. Any other value is used
		// as-is, so it must already be in index#index form.
		String cityTag = "";
		if(position.equals("")){
			cityTag = "0#0";
		}else
		{
			cityTag = position;	
		}

		final int provincePostion = Integer.valueOf(cityTag.split("#")[0]);
		final int cityPostion = Integer.valueOf(cityTag.split("#")[1]);

		// 省
		final ArrayList<String> provinces = CityUtil.getProvinceList();
		AbStringWheelAdapter numericWheelAdapter1 = new AbStringWheelAdapter(provinces);
		provinceWheel.setAdapter(numericWheelAdapter1);
		provinceWheel.setCurrentItem(provincePostion);

		// 城市
		AbStringWheelAdapter cityWheelAdapter = new AbStringWheelAdapter(CityUtil.getCityList(provinces.get(provincePostion)));
		cityWheel.setAdapter(cityWheelAdapter);
		cityWheel.setCurrentItem(cityPostion);

		provinceWheel.addChangingListener(new AbOnWheelChangedListener() {

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				// Same reset as the tag-based picker: the city list follows the new province and
				// the selection returns to index 0.
				AbStringWheelAdapter cityWheelAdapter = new AbStringWheelAdapter(CityUtil.getCityList(provinces.get(newValue)));
				cityWheel.setAdapter(cityWheelAdapter);
				cityWheel.setCurrentItem(0);
			}
		});

		// The backdrop click dismisses without writing text or tag.
		view2.findViewById(R.id.dialog_backgroud).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Birthday picker. Its year wheel runs from 150 years before the current year up to the
	 * current year. On confirm it shows an age with the suffix 岁 and stores the raw wheel strings
	 * in the tag as "year#month#day". Without a usable tag it starts at year 1990, month 1, day 1.
	 */
	public static void showWheelDatePicker(final Activity activity, final TextView timeTv) {
		View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_select_age, null);
		TextView titleTv = (TextView) view2.findViewById(R.id.titleTv);
		TextView confirmBt = (TextView) view2.findViewById(R.id.confirmBt);
		TextView cancelBt = (TextView) view2.findViewById(R.id.cancelBt);

		final AbWheelView mWheelViewY = (AbWheelView) view2.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) view2.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) view2.findViewById(R.id.wheelView3);

		titleTv.setText("生日");

		mWheelViewY.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));
		mWheelViewM.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));
		mWheelViewD.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));

		final Dialog dialog = DialogUtil.showBottomDialog(activity, view2);

		view2.findViewById(R.id.dialog_backgroud).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		cancelBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    // Values are read through each adapter's getItem, so the year is the displayed
			    // value, not the index. Year item startYear + i sits at index i.
			    int indexYear = mWheelViewY.getCurrentItem();
				String strYear = mWheelViewY.getAdapter().getItem(indexYear);
				int indexMonth = mWheelViewM.getCurrentItem();
				String strMonth = mWheelViewM.getAdapter().getItem(indexMonth);
				int indexDay=  mWheelViewD.getCurrentItem();
				String strDay =  mWheelViewD.getAdapter().getItem(indexDay);
				// Month and day pass through StringUtil.strFormat2 before being joined behind the
				// year for DateUtil.getoffectYear. The tag written next keeps the unformatted
				// wheel strings.
				timeTv.setText(DateUtil.getoffectYear(strYear + StringUtil.strFormat2(strMonth) + StringUtil.strFormat2(strDay)) + "岁");
				// This "year#month#day" tag is what the split below parses when the dialog is
				// opened again.
				timeTv.setTag(strYear+"#"+strMonth+"#"+strDay);
				dialog.dismiss();
			}
		});

		// Both bounds come from the clock at the moment the dialog opens, so the range moves with
		// the current year. The listeners capture startYear to turn year-wheel indexes back into
		// years.
		final int endYear = Calendar.getInstance().get(Calendar.YEAR);
		final int startYear = endYear - 150;

		// 默认日期
		int year = 1990;
		int month = 1;
		int day = 1;

		// A String tag with exactly three "#" parts overrides the 1990-1-1 default. Any other tag
		// keeps the default, and a non-numeric part throws NumberFormatException.
		String currentTime = (String) timeTv.getTag();
		if (currentTime != null && currentTime.split("#").length == 3) {
			String[] time = currentTime.split("#");
			year = Integer.valueOf(time[0]);
			month = Integer.valueOf(time[1]);
			day = Integer.valueOf(time[2]);
		}

		// Month lengths are looked up by string. The int month goes through String.valueOf, so 7
		// matches "7". Month 2 is in neither list and falls through to the leap-year branch.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		AbNumericWheelAdapter numericWheelAdapter1 = new AbNumericWheelAdapter(startYear, endYear);
		mWheelViewY.setAdapter(numericWheelAdapter1);
		mWheelViewY.setCyclic(true);
		mWheelViewY.setLabel("年");
		// The starting year is shown by index, so the default 1990 sits at index 1990 - startYear.
		mWheelViewY.setCurrentItem(year - startYear);

		// 月
		AbNumericWheelAdapter numericWheelAdapter2 = new AbNumericWheelAdapter(1, 12);
		mWheelViewM.setAdapter(numericWheelAdapter2);
		mWheelViewM.setCyclic(true);
		mWheelViewM.setLabel("月");
		mWheelViewM.setCurrentItem(month - 1);

		// 日
		if (list_big.contains(String.valueOf(month))) {
			AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
			mWheelViewD.setAdapter(numericWheelAdapter3);
		} else if (list_little.contains(String.valueOf(month))) {
			AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
			mWheelViewD.setAdapter(numericWheelAdapter3);
		} else {
			// 闰年
			if (DateUtil.isLeapYear(year))
			{
				AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
				mWheelViewD.setAdapter(numericWheelAdapter3);
				
			}
			else
			{
				AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
				mWheelViewD.setAdapter(numericWheelAdapter3);
			}
		}
		mWheelViewD.setCyclic(true);
		mWheelViewD.setLabel("日");
		// Day adapters start at 1, so day d is index d - 1, in the same way month m is index m - 1
		// above.
		mWheelViewD.setCurrentItem(day - 1);

		// Turns the new index back into a year (index + startYear) because February's length
		// depends on the year. It reads the month from the month wheel's index + 1. After swapping
		// the day adapter, it sets the month wheel back to the index read before the swap.
		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener()
		{
			
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue)
			{
				int year_num = newValue + startYear;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int mDIndex = mWheelViewM.getCurrentItem();
				if (list_big.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else if (list_little
						.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else {
					// 闰年
					if (DateUtil.isLeapYear(year_num)) {
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					} else {

						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}
				}
				mWheelViewM.setCurrentItem(mDIndex);
			}
		};
		// The month comes from index + 1, so index 1 is month 2. The day index is saved before the
		// day adapter is replaced and applied again afterwards, so the chosen day position is kept
		// across the swap.
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener()
		{

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue)
			{
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int mDIndex = mWheelViewD.getCurrentItem();
				if (list_big.contains(String.valueOf(month_num))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(month_num))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else {

					// Only February needs the year. Here it is the year wheel's index plus
					// startYear, so it matches the displayed year.
					int year_num = mWheelViewY.getCurrentItem() + startYear;
					// 闰年
					if (DateUtil.isLeapYear(year_num)){
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}else {
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}
				}
				mWheelViewD.setCurrentItem(mDIndex);

			}
		};
		// Listeners are added after the starting setCurrentItem calls, so placing the initial date
		// cannot reach them and trigger a rebuild.
		mWheelViewY.addChangingListener(wheelListener_year); 
		mWheelViewM.addChangingListener(wheelListener_month); 
	}
	
	
	/**
	 * Date picker that reports through DateSelectListener instead of a TextView. It starts on
	 * today's date from Calendar.getInstance. Its year adapter spans 0 to 9999, so a year-wheel
	 * index equals the year itself, and the confirm handler and listeners use the index directly.
	 */
	public static void showWheelDatePicker(final Activity activity,final String yyyyMMdd,final  DateSelectListener listener)
	{
		Calendar ud = DateUtil.StringToDate(yyyyMMdd, "yyyyMMdd");
		
		Calendar curredDate=Calendar.getInstance();
		
		View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_select_age, null);
		TextView titleTv = (TextView) view2.findViewById(R.id.titleTv);
		TextView confirmBt = (TextView) view2.findViewById(R.id.confirmBt);
		TextView cancelBt = (TextView) view2.findViewById(R.id.cancelBt);

		final AbWheelView mWheelViewY = (AbWheelView) view2.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) view2.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) view2.findViewById(R.id.wheelView3);
		
		
		mWheelViewY.setCurrentItem(curredDate.get(Calendar.YEAR));
		mWheelViewM.setCurrentItem(curredDate.get(Calendar.WEEK_OF_YEAR));
		mWheelViewD.setCurrentItem(curredDate.get(Calendar.DAY_OF_MONTH));

		
		// This is the only picker here that does not set the green centre drawable on its wheels.
		titleTv.setText("开始日期");

		
		final Dialog dialog = DialogUtil.showBottomDialog(activity, view2);

		view2.findViewById(R.id.dialog_backgroud).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		

		cancelBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    // The month index gets + 1 to become the month number, while the day is read from
			    // its adapter. For example, month index 2 becomes "3", then "03" after padding,
			    // and day item "9" becomes "09".
			    int indexYear = mWheelViewY.getCurrentItem();
				String strYear = indexYear +"";
				int indexMonth = mWheelViewM.getCurrentItem()+1;
				String strMonth = indexMonth+"";
				int indexDay=  mWheelViewD.getCurrentItem();
				String strDay =  mWheelViewD.getAdapter().getItem(indexDay);
				// strYear and strMonth come from int-to-String concatenation and so always have
				// text. An empty day item would skip the callback and the dismiss, leaving the
				// dialog open.
				if (!TextUtils.isEmpty(strMonth) && !TextUtils.isEmpty(strDay)
						&& !TextUtils.isEmpty(strYear)) {
					
					if (Integer.valueOf(strMonth) < 10) {
						// Adding the int 0 to a String concatenates, so this puts the character
						// "0" in front of the single digit.
						strMonth = 0+strMonth;
					}
					if (Integer.valueOf(strDay) < 10) {
						strDay = 0+strDay;
					}
					
				// The year part is the raw index digits without padding, so the string's length
				// depends on the year's digit count.
				String selectedDate = strYear+strMonth+strDay;
			
				if(listener!=null)
					listener.selectDate(selectedDate);
				
				dialog.dismiss();
				}
			}
		});

		
		// Calendar.MONTH is zero-based, hence the + 1. These finals are also captured by the year
		// listener as the limit for scrolling.
		final int year = curredDate.get(Calendar.YEAR);
		final int month = curredDate.get(Calendar.MONTH)+1;
		final int day =   curredDate.get(Calendar.DAY_OF_MONTH);
		

		final String[] months_big = {"1","3","5","7","8","10","12"};
		final String[] months_little = {"4","6","9","11"};
		
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		
		// 年
		AbNumericWheelAdapter numericWheelAdapter1 = new AbNumericWheelAdapter(0, 9999);
		mWheelViewY.setAdapter(numericWheelAdapter1);
		mWheelViewY.setCyclic(true);
		mWheelViewY.setLabel("年");
		mWheelViewY.setCurrentItem(year);

		// 月
		AbNumericWheelAdapter numericWheelAdapter2 = new AbNumericWheelAdapter(1, 12);
		mWheelViewM.setAdapter(numericWheelAdapter2);
		mWheelViewM.setCyclic(true);
		mWheelViewM.setLabel("月");
		mWheelViewM.setCurrentItem(month-1);
		
		//日
		if (list_big.contains(String.valueOf(month))) {
			AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
			mWheelViewD.setAdapter(numericWheelAdapter3);
		} else if (list_little.contains(String.valueOf(month))) {
			AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
			mWheelViewD.setAdapter(numericWheelAdapter3);
		} else {
			// 闰年
			if (DateUtil.isLeapYear(year))
			{
				AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
				mWheelViewD.setAdapter(numericWheelAdapter3);
				
			}
			else
			{
				AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
				mWheelViewD.setAdapter(numericWheelAdapter3);
			}
		}
		mWheelViewD.setCyclic(true);
		mWheelViewD.setLabel("日");
		mWheelViewD.setCurrentItem(day-1);

		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener()
		{

			@Override
			public void onChanged(AbWheelView wheel, int oldValue,int newValue)
			{
				// Whenever the wheel moves to a year later than the current one, it scrolls back
				// to the current year with animation. The day rebuild below still uses the
				// newValue reported in this call.
				if(newValue>year)mWheelViewY.setCurrentItem(year,true);
				int year_num=newValue;
				int mDIndex = mWheelViewM.getCurrentItem();
				
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else if (list_little
						.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else {
					// 闰年
					if (DateUtil.isLeapYear(year_num)) {
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					} else {

						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}
				}
				// Sets the month wheel back to the index read before the day adapter was swapped,
				// as the other year listeners do.
				mWheelViewM.setCurrentItem(mDIndex);
			}
		};
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener()
		{
			
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue)
			{
				int month_num=newValue+1;
				// The day index is saved before the adapter swap and applied again after it.
				int mDIndex = mWheelViewD.getCurrentItem();
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))){
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(month_num))){
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else {
					
					// The year-wheel index is the year here, because the adapter starts at 0.
					int year_num = mWheelViewY.getCurrentItem();
					// 闰年
					if (DateUtil.isLeapYear(year_num)){
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}else {
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}
				}
				mWheelViewD.setCurrentItem(mDIndex);
			}
		};
		// Registered only after the starting items are set, so the initial positions do not fire
		// these listeners.
		mWheelViewY.addChangingListener(wheelListener_year); 
		mWheelViewM.addChangingListener(wheelListener_month);
	}
	 
	/**
	 * Birthday picker with a caller-given starting date in yyyyMMdd form, parsed through
	 * DateUtil.StringToDate. A three-part tag on timeTv overrides it. isShowYMD chooses between
	 * showing the date itself or an age.
	 */
	public static void showWheelDatePicker(final Activity activity,final TextView timeTv,final String yyyyMMdd,final boolean isShowYMD) {
		View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_select_age, null);
		TextView titleTv = (TextView) view2.findViewById(R.id.titleTv);
		TextView confirmBt = (TextView) view2.findViewById(R.id.confirmBt);
		TextView cancelBt = (TextView) view2.findViewById(R.id.cancelBt);

		final AbWheelView mWheelViewY = (AbWheelView) view2.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) view2.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) view2.findViewById(R.id.wheelView3);

		titleTv.setText("生日");

		mWheelViewY.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));
		mWheelViewM.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));
		mWheelViewD.setCenterSelectDrawable(activity.getResources().getDrawable(R.drawable.bg_wheel_part_green));

		final Dialog dialog = DialogUtil.showBottomDialog(activity, view2);

		view2.findViewById(R.id.dialog_backgroud).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		cancelBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBt.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    int indexYear = mWheelViewY.getCurrentItem();
				String strYear = mWheelViewY.getAdapter().getItem(indexYear);
				int indexMonth = mWheelViewM.getCurrentItem();
				String strMonth = mWheelViewM.getAdapter().getItem(indexMonth);
				int indexDay=  mWheelViewD.getCurrentItem();
				String strDay =  mWheelViewD.getAdapter().getItem(indexDay);
				if(isShowYMD){
					// With wheel items "1990", "1" and "1", the text reads 1990年1月1日. Otherwise it
					// shows the computed age with 岁, as in the tag-only birthday picker.
					timeTv.setText(strYear+"年"+strMonth+"月"+strDay+"日");
				}else{
					timeTv.setText(DateUtil.getoffectYear(strYear + StringUtil.strFormat2(strMonth) + StringUtil.strFormat2(strDay)) + "岁");
				}
				// Stores the unformatted wheel strings whichever text format was chosen, so the
				// next opening restores the same position.
				timeTv.setTag(strYear+"#"+strMonth+"#"+strDay);
				dialog.dismiss();
			}
		});

		// Same 150-year window as the tag-only birthday picker, ending at the current year. The
		// year-wheel index i maps to startYear + i.
		final int startYear = Calendar.getInstance().get(Calendar.YEAR) - 150;
		final int endYear = Calendar.getInstance().get(Calendar.YEAR);

		Calendar ud = DateUtil.StringToDate(yyyyMMdd, "yyyyMMdd");
		int year = ud.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so + 1 gives the 1-to-12 month the wheel and month lists
		// use.
		int month = ud.get(Calendar.MONTH) + 1;
		int day = ud.get(Calendar.DAY_OF_MONTH);

		String currentTime = (String) timeTv.getTag();
		// A String tag with three "#" parts replaces the parsed yyyyMMdd date entirely. Parts that
		// are not numbers throw NumberFormatException.
		if (currentTime != null && currentTime.split("#").length == 3) {
			String[] time = currentTime.split("#");
			year = Integer.valueOf(time[0]);
			month = Integer.valueOf(time[1]);
			day = Integer.valueOf(time[2]);

		}

		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		AbNumericWheelAdapter numericWheelAdapter1 = new AbNumericWheelAdapter(startYear, endYear);
		mWheelViewY.setAdapter(numericWheelAdapter1);
		mWheelViewY.setCyclic(true);
		mWheelViewY.setLabel("年");
		// The starting year is placed by its offset from startYear, the inverse of the index +
		// startYear mapping the listeners use.
		mWheelViewY.setCurrentItem(year - startYear);

		// 月
		AbNumericWheelAdapter numericWheelAdapter2 = new AbNumericWheelAdapter(1, 12);
		mWheelViewM.setAdapter(numericWheelAdapter2);
		mWheelViewM.setCyclic(true);
		mWheelViewM.setLabel("月");
		mWheelViewM.setCurrentItem(month - 1);

		// 日
		if (list_big.contains(String.valueOf(month))) {
			AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
			mWheelViewD.setAdapter(numericWheelAdapter3);
		} else if (list_little.contains(String.valueOf(month))) {
			AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
			mWheelViewD.setAdapter(numericWheelAdapter3);
		} else {
			// 闰年
			if (DateUtil.isLeapYear(year))
			{
				AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
				mWheelViewD.setAdapter(numericWheelAdapter3);
				
			}
			else
			{
				AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
				mWheelViewD.setAdapter(numericWheelAdapter3);
			}
		}
		mWheelViewD.setCyclic(true);
		mWheelViewD.setLabel("日");
		// Day d is index d - 1 because the day adapter starts at 1.
		mWheelViewD.setCurrentItem(day - 1);

		AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener()
		{
			
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue)
			{
				// Converts the index back to a year with startYear, matching the offset used when
				// the wheel was filled.
				int year_num = newValue + startYear;
				// 当年判断大小月及是否闰年,用来确定"日"的数据
				int mDIndex = mWheelViewM.getCurrentItem();
				if (list_big.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else if (list_little
						.contains(String.valueOf(mWheelViewM.getCurrentItem() + 1))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else {
					// 闰年
					if (DateUtil.isLeapYear(year_num)) {
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					} else {

						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}
				}
				// Applies again the month index read before the day adapter was replaced.
				mWheelViewM.setCurrentItem(mDIndex);
			}
		};
		AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener()
		{

			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue)
			{
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int mDIndex = mWheelViewD.getCurrentItem();
				if (list_big.contains(String.valueOf(month_num))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 31);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(month_num))) {
					AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 30);
					mWheelViewD.setAdapter(numericWheelAdapter3);
				} else {

					// The February check takes the year from the year wheel's index plus
					// startYear.
					int year_num = mWheelViewY.getCurrentItem() + startYear;
					// 闰年
					if (DateUtil.isLeapYear(year_num)){
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 29);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}else {
						AbNumericWheelAdapter numericWheelAdapter3 = new AbNumericWheelAdapter(1, 28);
						mWheelViewD.setAdapter(numericWheelAdapter3);
					}
				}
				mWheelViewD.setCurrentItem(mDIndex);

			}
		};
		// Added after the starting items are placed, so only the user's own scrolling triggers the
		// day rebuilds.
		mWheelViewY.addChangingListener(wheelListener_year); 
		mWheelViewM.addChangingListener(wheelListener_month); 
	}
}
