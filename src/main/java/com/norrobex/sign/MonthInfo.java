package com.norrobex.sign;

import java.util.Date;

/**
 * The month shown by the sign-in calendar: month (0-based, as Calendar.MONTH), year, a date in it
 * and its label.
 */
public class MonthInfo {
	private final int month;
	private final int year;
	private final Date date;
	private final String label;

	public MonthInfo(int month, int year, Date date, String label) {
		this.month = month;
		this.year = year;
		this.date = date;
		this.label = label;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}
}
