/*
 * Builds a weekday header and six rows of seven TextView cells once, then fills them for a month
 * in rebuildCalendar, which stores each day's yyyyMMdd string in dates. The selection is two date
 * strings. markSelection compares them as text with each cell's date, which keeps date order
 * because the format has a fixed width, and highlights every day between them. Taps on blank cells
 * are dropped; other taps pass their cell position to the listener, which reads the date back
 * through getStrDateAtPosition.
 */
package com.jalrevan.common.view.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;

/**
 * A month as a grid of 6 weeks by 7 days, Sunday first, under a row of weekday names. Each cell
 * is a position from 0 to 41; the days of the month hold their date as yyyyMMdd. The first date
 * alone is marked, or with a second date every day from one to the other.
 */
public class CalendarView extends LinearLayout {

	/**
	 * Header labels, in the same Sunday-first order as the grid columns.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six weeks always suffice. A 31-day month starting on Saturday uses positions 6 to 36, which
	 * is within the 42.
	 */
	private static final int CELLS = 42;

	private final TextView[] cells = new TextView[CELLS];
	private final String[] dates = new String[CELLS];
	private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private String firstDate;
	private String secondDate;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Day rows are 40 dp high, and the header is three quarters of that, 30 dp.
		int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
		LinearLayout header = addRow(cellHeight * 3 / 4);
		for (String day : WEEK_DAYS) {
			addCell(header).setText(day);
		}
		for (int row = 0; row < CELLS / 7; row++) {
			LinearLayout line = addRow(cellHeight);
			for (int col = 0; col < 7; col++) {
				// Each listener captures its own final position, so a tap reports the cell that
				// was tapped.
				final int position = row * 7 + col;
				cells[position] = addCell(line);
				cells[position].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank cell's date is null, so taps outside the month are ignored.
						if (dates[position] != null && onItemClickListener != null) {
							onItemClickListener.onClick(position);
						}
					}
				});
			}
		}
		rebuildCalendar(Calendar.getInstance());
	}

	private LinearLayout addRow(int height) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		return row;
	}

	private TextView addCell(LinearLayout row) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.DKGRAY);
		row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return cell;
	}

	/** Shows the month of the given day. */
	public void rebuildCalendar(Calendar calendar) {
		// Works on a copy, so the caller's Calendar keeps its day of month.
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Column of day 1, counted from Sunday as 0, because Calendar.SUNDAY is 1: a month
		// starting on Wednesday gives 3.
		int first = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int position = 0; position < CELLS; position++) {
			// With first = 3, position 3 holds day 1. A 30-day month fills positions 3 to 32, and
			// 33 to 41 stay blank.
			int dayOfMonth = position - first + 1;
			if (dayOfMonth >= 1 && dayOfMonth <= days) {
				day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				dates[position] = format.format(day.getTime());
				cells[position].setText(String.valueOf(dayOfMonth));
			} else {
				dates[position] = null;
				cells[position].setText("");
			}
		}
		// Reapplies the stored selection to the new month's dates.
		markSelection();
	}

	/** The date of the cell as yyyyMMdd, or null for a cell outside the month. */
	public String getStrDateAtPosition(int position) {
		return dates[position];
	}

	public void setFirstDate(String date) {
		firstDate = date;
		markSelection();
	}

	public void setSecondDate(String date) {
		secondDate = date;
		markSelection();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	private void markSelection() {
		String from = firstDate;
		// With no second date the range is the first date alone.
		String to = secondDate == null ? firstDate : secondDate;
		// Swaps the ends, so a second date earlier than the first still marks the days between
		// them.
		if (from != null && to != null && from.compareTo(to) > 0) {
			String swap = from;
			from = to;
			to = swap;
		}
		for (int position = 0; position < CELLS; position++) {
			String date = dates[position];
			// Nothing is selected while firstDate is null, even if secondDate is set.
			boolean selected = date != null && from != null && date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
			cells[position].setSelected(selected);
			// Resource 0 removes the background from cells that are no longer selected.
			cells[position].setBackgroundResource(selected ? R.drawable.bg_choose_day : 0);
			cells[position].setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		}
	}
}
