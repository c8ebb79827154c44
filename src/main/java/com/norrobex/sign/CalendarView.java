/*
 * Builds one month's grid from a date string and a map of day to state, then pushes it into
 * CalendarGridView. init parses the date, labels the header row from the locale's first weekday,
 * and calls updateCalendar, which runs buildWeeks and then fillCells. init must run first because
 * it sets locale, today, displayed and monthFormat. fillCells puts weeks into grid rows after the
 * header, hides days outside the month, and hands today and resignable cells to SignActivity as
 * the click listener.
 */
package com.norrobex.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.SignInInfoResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarView extends LinearLayout
{
    /**
     * Labels are indexed from Sunday and rotated to the locale's first day of the week.
     */
    private static final String[] weekDayLabels = new String[] { "日", "一", "二", "三", "四", "五", "六" };
    private Calendar today;
    private DateFormat monthFormat;
    private Locale locale;
    private Calendar displayed;
    private MonthInfo monthInfo;
    private List<List<CellInfo>> weeks;
    private Map<Integer, Integer> dayStates;
    private SignActivity signActivity;
    private CalendarGridView grid;

    public CalendarView(Context context, AttributeSet attrs)
    {

	super(context, attrs);
	LayoutInflater.from(context).inflate(R.layout.mb_sign_month_inner,this, true);
	this.grid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    public CalendarView(Context context)
    {
	super(context);
	LayoutInflater.from(context).inflate(R.layout.mb_sign_month_inner,this, true);
	this.grid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    /**
     * A null or empty map, or a day missing from it, reads as STATE_UNSET. Lookup is by day of
     * month only.
     */
    private int getDayState(int day)
    {
	if (dayStates != null && dayStates.size() > 0)
	{
	    Integer ret = dayStates.get(day);
	    if (ret != null)
	    {
		return ret;
	    }
	}
	return SignInInfoResponse.STATE_UNSET;
    }

    private void updateCalendar()
    {
	final Date workingDate = displayed.getTime();
	monthInfo = new MonthInfo(displayed.get(Calendar.MONTH), displayed.get(Calendar.YEAR), workingDate, monthFormat.format(workingDate));
	weeks = buildWeeks(monthInfo, displayed);
	fillCells(monthInfo, weeks);
    }

    private static boolean isSameDay(final Calendar cal1, final Calendar cal2)
    {
	return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }

    public List<List<CellInfo>> buildWeeks(MonthInfo month, Calendar cal)
    {
	Calendar workingCal = Calendar.getInstance(locale);
	workingCal.setTime(cal.getTime());
	final List<List<CellInfo>> cells = new ArrayList<List<CellInfo>>();
	// Steps back from day 1 to the start of its week. With Sunday (1) as the first weekday and day
	// 1 on a Wednesday (4), dow = -3, so the walk starts three days earlier. A positive dow steps
	// back dow - 7 days.
	workingCal.set(Calendar.DATE, 1);
	int weekOfDay = workingCal.get(Calendar.DAY_OF_WEEK);
	int dow = workingCal.getFirstDayOfWeek() - weekOfDay;
	workingCal.add(Calendar.DATE, (dow > 0 ? dow - 7 : dow));
	// Emits whole weeks until the cursor passes the displayed month. The year test keeps a walk
	// that began in the previous December going; the break ends a December walk once it reaches
	// the next year. A 31-day month starting Wednesday under Sunday-first yields five weeks.
	while (workingCal.get(Calendar.MONTH) < month.getMonth() + 1 || workingCal.get(Calendar.YEAR) < month.getYear())
	{
	    if (workingCal.get(Calendar.YEAR) > month.getYear())
	    {
		break;
	    }

	    final List<CellInfo> week = new ArrayList<CellInfo>();
	    cells.add(week);
	    for (int i = 0; i < 7; ++i)
	    {
		final Date date = workingCal.getTime();
		boolean displaySame = workingCal.get(Calendar.MONTH) == month.getMonth();
		boolean isToday = isSameDay(workingCal, today);
		int day = workingCal.get(Calendar.DAY_OF_MONTH);
		int state = getDayState(day);
		CellInfo cellInfo = new CellInfo(date, displaySame, isToday, day, state);
		// Column flags treat Sunday as first and Saturday as last whatever the locale's first
		// weekday is. Day 1 and the month's last day also count as first and last columns.
		if (workingCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || workingCal.get(Calendar.DAY_OF_MONTH) == 1)
		{
		    cellInfo.firstColumn = true;
		}
		if (workingCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day == workingCal.getActualMaximum(Calendar.DAY_OF_MONTH))
		{
		    cellInfo.lastColumn = true;
		}
		// Row flags use the day number alone: days 1-7 mark the first row, and days above the
		// cursor month's length minus 7 mark the last row, for example days 25-31 of a 31-day
		// month.
		if (day < 8)
		{
		    cellInfo.firstRow = true;
		}
		if (day > workingCal.getActualMaximum(Calendar.DAY_OF_MONTH) - 7)
		{
		    cellInfo.lastRow = true;
		}
		week.add(cellInfo);
		workingCal.add(Calendar.DATE, 1);
	    }
	}
	return cells;
    }

    public void init(Context context, String format, String dateStr, Map<Integer, Integer> dayStates)
    {
	// The context must be a SignActivity; it becomes the click listener for signable cells.
	this.signActivity = (SignActivity) context;
	this.dayStates = dayStates;
	locale = Locale.getDefault();
	today = Calendar.getInstance(locale);
	displayed = Calendar.getInstance(locale);
	try
	{
	    // If parsing fails, the error is printed and displayed keeps the current time.
	    displayed.setTime(new SimpleDateFormat(format).parse(dateStr));
	}
	catch (ParseException e)
	{
	    e.printStackTrace();
	}

	monthFormat = new SimpleDateFormat("MMMM yyyy", locale);
	int today_i = today.get(Calendar.DAY_OF_WEEK);
	int firstDayOfWeek = today.getFirstDayOfWeek();
	CalendarRowView row = (CalendarRowView) grid.getChildAt(0);
	int count = 7;
	// Header labels start at the locale's first weekday: with Monday (2) first, the indices run 1
	// to 6 and then 0. today is moved during the loop and restored afterwards, so later today
	// checks see the real date.
	for (int i = 0; i < count; i++)
	{
	    today.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i);
	    TextView child = (TextView) row.getChildAt(i);
	    child.setGravity(Gravity.CENTER);
	    child.setText(weekDayLabels[(firstDayOfWeek - 1 + i) % 7]);
	}
	today.set(Calendar.DAY_OF_WEEK, today_i);
	updateCalendar();
    }

    public void fillCells(MonthInfo month, List<List<CellInfo>> weeks)
    {
	// Grid child 0 is the header, so week i goes to child i + 1. Rows beyond the week count are
	// hidden, up to six.
	int nRealRows = weeks.size();
	grid.setRowCount(nRealRows);
	int nMaxRows = 6;
	for (int i = 0; i < nMaxRows; i++)
	{
	    CalendarRowView row = (CalendarRowView) grid.getChildAt(i + 1);
	    if (i < nRealRows)
	    {
		row.setVisibility(View.VISIBLE);

		List<CellInfo> cells = weeks.get(i);
		int nRealCells = cells.size();
		for (int j = 0; j < nRealCells; j++)
		{
		    CellInfo info = cells.get(j);
		    CalendarCellView child = (CalendarCellView) row.getChildAt(j);
		    // Cells outside the month are hidden. Cells inside it get their info and day number,
		    // and only resignable or today cells also get the selector background and the
		    // listener.
		    if (!info.isInMonth())
		    {
			child.setVisibility(View.GONE);
		    }
		    else
		    {
			child.setCellInfo(info);
			child.setText(Integer.toString(info.getDay()));
			if (info.getState() == SignInInfoResponse.STATE_RESIGNABLE || info.getState() == SignInInfoResponse.STATE_TODAY)
			{
			    child.setBackgroundResource(R.drawable.mb_sign_cell_selector);
			    child.setOnClickListener(signActivity);
			}
		    }
		}
	    }
	    else
	    {
		row.setVisibility(View.GONE);
	    }
	}
	invalidate();
    }
}
