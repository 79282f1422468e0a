package com.jalrevan.common.view.calendar;

/**
 * Told of a tap on a day of a CalendarView; the position gives the date through
 * CalendarView.getStrDateAtPosition.
 */
public interface OnItemClickListener {
	/**
	 * Only cells holding a date of the shown month are reported.
	 */
	public void onClick(int position);
}
