/*
 * Checks the monthly calendar, its week view and help panel under Robolectric. openMonth logs in a
 * staff number and waits for the 42-cell month grid. Cells before the 1st carry DateType EMPTY.
 * Tests find a day either by counting those leading cells or from the weekday of the 1st modulo 7,
 * which puts Sunday in column 0. A month is picked through an AlertDialog of three wheels. Tapping
 * a day starts the week activity, and its result is delivered back to the month by hand with code
 * 8003.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriria.ghr.wheel.widget.menu.WheelView;

/** my calendar by month, week and day, and its help panel. */
public class CalendarTest extends GhrTestBase {

	private Activity_04me_calendar_myway openMonth(String staffNo) {
		loginAs(staffNo);
		Activity_04me_calendar_myway month = start(Activity_04me_calendar_myway.class, new Intent());
		// 42 cells are six rows of seven; reaching that count marks the month's data as loaded.
		waitFor(() -> grid(month).getCount() == 42);
		return month;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.week_month_gridView);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The grid cell of day d of the month shown: the month's leading cells come first. */
	private static View cell(Activity_04me_calendar_myway month, int d) {
		GridView g = grid(month);
		int first = 0;
		// Day d sits at first + d - 1; for May 2024, which starts on a Wednesday, positions 0 to 2
		// are EMPTY, so day 13 is at 15.
		while ("EMPTY".equals(item(g, first).get("DateType"))) {
			first++;
		}
		// A null convertView makes the adapter inflate a fresh cell, so the binding is checked
		// without relying on laid-out children.
		return g.getAdapter().getView(first + d - 1, null, g);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> item(GridView g, int position) {
		return (Map<String, Object>) g.getItemAtPosition(position);
	}

	/** Picks year and month (1-12) with the date picker and confirms. */
	private static void pick(Activity_04me_calendar_myway month, int year, int m) {
		month.findViewById(R.id.me_calendar_myday).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1950);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(m - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(0);
		// Year index is year - 1950 and month index m - 1, so 2024-05 is 74 and 4; reading the
		// shown values back checks this mapping before confirming.
		assertEquals(String.format("%d-%02d", year, m), shown(dialog.findViewById(R.id.year)) + "-" + shown(dialog.findViewById(R.id.month)));
		dialog.findViewById(R.id.resume_picker_btn_inspure).performClick();
		// The top text has no zero padding, e.g. 2024-5; the 42-cell wait makes sure the new
		// month's grid has arrived.
		waitFor(() -> (year + "-" + m).equals(text(month.getWindow().getDecorView(), R.id.calendar_month_layout_topText))
				&& grid(month).getCount() == 42);
	}

	@Test
	public void monthGridShowsTheUsersShiftsAndRestDays() {
		Activity_04me_calendar_myway month = openMonth("A007");
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "-" + today.getMonthValue(), text(month.getWindow().getDecorView(), R.id.calendar_month_layout_topText));
		// getValue runs Monday 1 to Sunday 7, so % 7 gives Sunday 0; for 2024-05-01, a Wednesday,
		// it gives 3, the number of leading cells.
		int first = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		for (int d = 1; d <= today.lengthOfMonth(); d++) {
			// Values 6 and 7 are Saturday and Sunday.
			boolean weekend = today.withDayOfMonth(d).getDayOfWeek().getValue() >= 6;
			String type = (String) item(grid(month), first + d - 1).get("DateType");
			// The type is passed as the failure message, so a wrong day shows what the server
			// sent.
			assertTrue(type, "NationalDay".equals(type) || (weekend ? "RestDay" : "WorkDay").equals(type));
			View cell = cell(month, d);
			assertEquals(String.valueOf(d), text(cell, R.id.month_item_day_number));
			if ("RestDay".equals(type)) {
				// Rest days hide the state with INVISIBLE, keeping the cell's layout.
				assertEquals(View.INVISIBLE, cell.findViewById(R.id.month_item_day_state).getVisibility());
			} else {
				// A007 works the middle shift (staffShifts)
				assertEquals("WorkDay".equals(type) ? "中班" : month.getString(R.string.plan_calendar_tv_jia),
						text(cell, R.id.month_item_day_state));
			}
		}
	}

	@Test
	public void pickerShowsTheChosenMonthWithHolidaysLeaveAndOvertime() {
		Activity_04me_calendar_myway month = openMonth("A001");
		// A fixed month keeps these checks independent of today's date.
		pick(month, 2024, 5);
		// 2024-05-01 is a Wednesday: three cells of April lead
		assertEquals("EMPTY", item(grid(month), 2).get("DateType"));
		View mayDay = cell(month, 1);
		assertEquals("1", text(mayDay, R.id.month_item_day_number));
		// the day picked (the 1st) is circled
		assertEquals(month.getColor(R.color.white), ((TextView) mayDay.findViewById(R.id.month_item_day_number)).getCurrentTextColor());
		assertEquals(month.getString(R.string.plan_calendar_tv_jia), text(mayDay, R.id.month_item_day_state));
		assertEquals(View.VISIBLE, mayDay.findViewById(R.id.month_item_red).getVisibility());
		// May 4 2024 is a Saturday, so its state is hidden; May 6 is a Monday and shows A001's
		// shift.
		assertEquals(View.INVISIBLE, cell(month, 4).findViewById(R.id.month_item_day_state).getVisibility());
		assertEquals("常日班", text(cell(month, 6), R.id.month_item_day_state));
		// Day 13 shows the green marker without red; day 20 shows red.
		assertEquals(View.VISIBLE, cell(month, 13).findViewById(R.id.month_item_green).getVisibility());
		assertEquals(View.GONE, cell(month, 13).findViewById(R.id.month_item_red).getVisibility());
		assertEquals(View.VISIBLE, cell(month, 20).findViewById(R.id.month_item_red).getVisibility());
	}

	@Test
	public void dayOpensTheWeekWithPlannedAndActualHoursAndTheSelectedDayCanBeTapped() {
		Activity_04me_calendar_myway month = openMonth("A002");
		LocalDate today = LocalDate.now();
		int first = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		// Today's type is read before tapping because planned hours appear only on workdays.
		boolean workday = "WorkDay".equals(item(grid(month), first + today.getDayOfMonth() - 1).get("DateType"));
		grid(month).performItemClick(null, first + today.getDayOfMonth() - 1, 0);
		// The request is kept so receiveResult can answer it later.
		Intent request = shadowOf(month).peekNextStartedActivity();
		Activity_04me_calendar_week_myway week = follow(month, Activity_04me_calendar_week_myway.class);
		ListView hours = (ListView) week.findViewById(R.id.calendar_week_myway_listview_1);
		waitFor(() -> hours.getAdapter() != null && hours.getCount() == 24);
		checkHours(hours, workday);

		// the selected ("today") cell of the week row
		GridView days = (GridView) week.findViewById(R.id.calendar_week_myway_gridview);
		// The week row uses the same Sunday-first index as the month grid.
		int selected = today.getDayOfWeek().getValue() % 7;
		assertEquals(String.valueOf(today.getDayOfMonth()), text(days.getAdapter().getView(selected, null, days), R.id.day));
		// Keeping the old adapter makes the wait detect a reload; a 24-row count alone is already
		// true.
		Object before = hours.getAdapter();
		days.performItemClick(null, selected, 0);
		waitFor(() -> hours.getAdapter() != before && hours.getCount() == 24);
		checkHours(hours, workday);

		// back to the month, which shows the day's month again
		week.findViewById(R.id.me_calendar_week_back).performClick();
		assertTrue(week.isFinishing());
		// Robolectric does not route results, so 8003 and the week's result intent are delivered
		// by hand.
		shadowOf(month).receiveResult(request, 8003, shadowOf(week).getResultIntent());
		waitFor(() -> grid(month).getCount() == 42);
	}

	/** A002 signed in at 08:52 today, and works 08:30-17:30 on workdays. */
	private static void checkHours(ListView hours, boolean workday) {
		// The row index equals the hour, so row 8 is 8:00 and row 17 is 17:00.
		View eight = hours.getAdapter().getView(8, null, hours);
		assertEquals("8:00", text(eight, R.id.calendar_day_hour));
		assertEquals("08:52", text(eight, R.id.calendar_day_button2));
		assertEquals(workday ? "08:30" : "", text(eight, R.id.calendar_day_button1));
		assertEquals(workday ? "17:30" : "", text(hours.getAdapter().getView(17, null, hours), R.id.calendar_day_button1));
		// Row 12 has no sign-in, so its actual-time button is INVISIBLE.
		assertEquals(View.INVISIBLE, hours.getAdapter().getView(12, null, hours).findViewById(R.id.calendar_day_button2).getVisibility());
	}

	@Test
	public void helpPanelShowsTodayAndCloses() {
		Activity_04me_calendar_myway month = openMonth("A001");
		month.findViewById(R.id.megister_help).performClick();
		Activity_04me_calenda_right help = follow(month, Activity_04me_calenda_right.class);
		// The day is zero-padded, e.g. 05 on the 5th.
		assertEquals(String.format("%02d", LocalDate.now().getDayOfMonth()),
				text(help.getWindow().getDecorView(), R.id.calenda_show_day));
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aGreyCellAtTheTurnOfAYearOpensItsDayInTheOtherYear() {
		Activity_04me_calendar_myway month = openMonth("A001");
		// January and December 2024 give grey cells that belong to the previous and the next year.
		pick(month, 2024, 1);
		// 2024-01-01 is a Monday: the leading cell is 2023-12-31
		openGreyCell(month, 0, "2023-12");
		pick(month, 2024, 12);
		// 2024-12-01 is a Sunday: 31 days, then 2025-01-01
		openGreyCell(month, 33, "2025-1");
	}

	/** Taps a grey cell: its week opens with the day's hours, and back shows that month. */
	private static void openGreyCell(Activity_04me_calendar_myway month, int position, String yearMonth) {
		grid(month).performItemClick(null, position, 0);
		Intent request = shadowOf(month).peekNextStartedActivity();
		Activity_04me_calendar_week_myway week = follow(month, Activity_04me_calendar_week_myway.class);
		ListView hours = (ListView) week.findViewById(R.id.calendar_week_myway_listview_1);
		waitFor(() -> hours.getAdapter() != null && hours.getCount() == 24);
		// The back button shows the tapped day's year and month, unpadded like 2025-1.
		assertEquals(yearMonth, text(week.getWindow().getDecorView(), R.id.me_calendar_week_back));
		week.findViewById(R.id.me_calendar_week_back).performClick();
		shadowOf(month).receiveResult(request, 8003, shadowOf(week).getResultIntent());
		// Returning switches the month screen to the grey cell's year.
		waitFor(() -> yearMonth.equals(text(month.getWindow().getDecorView(), R.id.calendar_month_layout_topText))
				&& grid(month).getCount() == 42);
	}
}
