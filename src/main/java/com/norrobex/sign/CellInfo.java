package com.norrobex.sign;

import java.util.Date;

/**
 * One day cell of the sign-in calendar: its date, whether it lies in the displayed month, whether
 * it is today, its day of month and its sign-in state, plus the edges of the grid it sits on.
 */
public class CellInfo {
	private final Date date;
	private final boolean inMonth;
	private final boolean today;
	private final int day;
	private final int state;
	boolean firstColumn;
	boolean lastColumn;
	boolean firstRow;
	boolean lastRow;

	public CellInfo(Date date, boolean inMonth, boolean isToday, int day, int state) {
		this.date = date;
		this.inMonth = inMonth;
		this.today = isToday;
		this.day = day;
		this.state = state;
	}

	public Date getDate() {
		return date;
	}

	public boolean isInMonth() {
		return inMonth;
	}

	public boolean isToday() {
		return today;
	}

	public int getDay() {
		return day;
	}

	public int getState() {
		return state;
	}
}
