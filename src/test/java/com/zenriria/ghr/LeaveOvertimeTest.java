/*
 * Tests the personal overtime screen and the leave screen, each a view pager of list pages filled
 * from the server. Each test logs in, starts the screen and drives it as a user would: it taps
 * page headers, pulls a list up or down, and fills the search sheet with date wheels and code
 * lists. Rows are checked through BaseInfoTest.cell. Lists are found by walking the window for a
 * ListView with a given adapter class, so no page's view ID is needed. settle() gives late replies
 * time to arrive, so a duplicated load shows up as extra rows. spinning() checks that no progress
 * dialog is left open. The zh-rCN qualifier matches the Chinese texts expected.
 */
package com.zenriria.ghr;

import static com.zenriria.ghr.BaseInfoTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriria.ghr.Adapter.MyAdapter_zoom_in_collect;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_in_detial;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_collect;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_detial;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_search_adjust;
import com.zenriria.ghr.Adapter.MyAdapter_zoom_out_search_holiday;
import com.zenriria.ghr.CusView.CustomDialog;
import com.zenriria.ghr.CusView.CustomProgressDialog;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

/** my overtime records (detail, summary) and leave records (detail, summary, annual, compensatory time). */
@Config(qualifiers = "zh-rCN")
public class LeaveOvertimeTest extends GhrTestBase {

	/**
	 * The staff number is a parameter so that one test can log in as A006, who has no overtime.
	 */
	private Activity_04me_zoom_in overtime(String staffNo) {
		loginAs(staffNo);
		return start(Activity_04me_zoom_in.class, new Intent());
	}

	/**
	 * The leave tests always run as A001.
	 */
	private Activity_04me_zoom_out leave() {
		loginAs("A001");
		return start(Activity_04me_zoom_out.class, new Intent());
	}

	/** The list of a page, found by its adapter, once it holds that many rows. */
	private static ListView rows(Activity a, Class<?> adapter, int count) {
		// Finds the list again on each poll, since the pager may create the page after the screen
		// starts. The wait needs both the list and the exact row count. If the count is never
		// reached, waitFor fails after 15 seconds.
		waitFor(() -> list(a, adapter) != null && list(a, adapter).getAdapter().getCount() == count);
		return list(a, adapter);
	}

	/** The list of a page, once the pager has it. */
	private static ListView page(Activity a, Class<?> adapter) {
		// Waits only for the list to exist, for pages that may stay empty.
		waitFor(() -> list(a, adapter) != null);
		return list(a, adapter);
	}

	private static ListView list(Activity a, Class<?> adapter) {
		// Returns the first match in depth-first order, or null when there is none, so callers'
		// waits keep polling.
		List<ListView> found = new ArrayList<>();
		find(a.getWindow().getDecorView(), adapter, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void find(View v, Class<?> adapter, List<ListView> found) {
		// isInstance is false for a null adapter, so a ListView with no adapter yet is skipped.
		// The walk visits every view, even after a match.
		if (v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter())) {
			found.add((ListView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), adapter, found);
			}
		}
	}

	/** The page's own empty view (beside its pull layout). */
	private static View noData(ListView list, int id) {
		// Goes up two parents from the list, past its pull layout, and looks there for the given
		// ID. The overtime pages use noData and the leave detail page uses noData1.
		return ((View) list.getParent().getParent()).findViewById(id);
	}

	private static boolean spinning() {
		// Shown dialogs stay in the shadow's record, so isShowing() is what excludes those already
		// dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CustomProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Lets any further replies come in (a second load would add rows). */
	private static void settle() {
		// Runs 25 rounds of idling the main looper, with a 20 ms sleep between rounds, so replies
		// from worker threads can be handled.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	private static Dialog sheet(Activity a, int search) {
		// Takes whatever dialog was shown last after the search button's click as the sheet.
		a.findViewById(search).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Sets a date button of the search sheet with the date picker's wheels. */
	private static void pickDate(Dialog sheet, int button, int sure, String date) {
		sheet.findViewById(button).performClick();
		Dialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The year wheel counts from 1950, and the month and day wheels from zero. For example,
		// "2024-03-01" sets items 74, 2 and 0.
		LocalDate d = LocalDate.parse(date);
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(d.getYear() - 1950);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(d.getMonthValue() - 1);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(d.getDayOfMonth() - 1);
		// Reads what each wheel draws in its centre row, so a wheel that did not move to the set
		// item fails here rather than in the search.
		assertEquals(date, shown(picker.findViewById(R.id.year)) + "-" + shown(picker.findViewById(R.id.month)) + "-"
				+ shown(picker.findViewById(R.id.day)));
		picker.findViewById(sure).performClick();
		// Once the picker is confirmed, the sheet's date button must show the picked date.
		assertEquals(date, ((TextView) sheet.findViewById(button)).getText().toString());
	}

	/** Opens a code list from the sheet, ticks the rows and confirms. */
	private static void tick(Dialog sheet, int button, int sure, int... rows) {
		sheet.findViewById(button).performClick();
		// Waits for a CustomDialog to be showing, because the code list can appear only after a
		// reply.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog codes = ShadowDialog.getLatestDialog();
		ListView l = (ListView) codes.findViewById(R.id.myAlertDialog_list);
		for (int row : rows) {
			// Builds each row's view with no convertView and passes it as the clicked view, with
			// id equal to position. Each given row is clicked once, in the given order.
			l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		}
		codes.findViewById(sure).performClick();
	}

	/** Waits until the pull layout reports its load-more finished well. */
	static void loaded(View layout) {
		ViewGroup g = (ViewGroup) layout;
		// The layout's last child is taken as its load-more tip. Each poll moves the looper 100 ms
		// so delayed posts run until the tip reads the load-succeed text.
		TextView tip = (TextView) g.getChildAt(g.getChildCount() - 1);
		String done = layout.getContext().getString(R.string.ptr_load_succeed);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return tip.getText().toString().equals(done);
		});
	}

	/** Waits for a load-more to finish and its footer to go, so that the layout takes the next pull. */
	private static void finishLoad(View layout) {
		loaded(layout);
		// Two more seconds of looper time for the delayed steps that follow a finished load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void overtimePagesShowMineAndEachHeaderOpensItsPage() {
		Activity_04me_zoom_in a = overtime("A001");
		// The first page holds 10 rows.
		ListView detail = rows(a, MyAdapter_zoom_in_detial.class, 10);
		assertEquals("2024-06-24 平日", cell(detail, 0, "date"));
		assertEquals("加班费2小时", cell(detail, 0, "long"));
		assertEquals("加班时间：2024-06-24 18:00~2024-06-24 20:00", cell(detail, 0, "time"));
		assertEquals("加班事由：月报", cell(detail, 0, "reason"));
		// The adapter holding the row is not enough: the text must be among the visible views.
		waitFor(() -> texts(a).contains("加班事由：月报"));
		assertFalse(spinning());

		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		// Tapping the second header must move the pager to item 1.
		a.findViewById(R.id.text2).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView sum = rows(a, MyAdapter_zoom_in_collect.class, 6);
		// After the replies settle, the summary must still have 6 rows, so a second load appending
		// rows would fail here.
		settle();
		assertEquals(6, sum.getAdapter().getCount());
		// Expected order is 平日, then 休息日, then 节假日, with 加班费 before 调休 within each, followed by
		// the hours.
		String[] expected = { "平日 加班费 12", "平日 调休 5", "休息日 加班费 14", "休息日 调休 8", "节假日 加班费 8", "节假日 调休 8" };
		for (int i = 0; i < 6; i++) {
			assertEquals(expected[i], cell(sum, i, "type") + " " + cell(sum, i, "way") + " " + cell(sum, i, "num"));
		}

		a.findViewById(R.id.text1).performClick();
		assertEquals(0, pager.getCurrentItem());
		rows(a, MyAdapter_zoom_in_detial.class, 10);
		settle();
		// Coming back to the detail page must leave 10 rows, not a doubled list, and the last of
		// them is dated 2024-02-10.
		assertEquals(10, detail.getAdapter().getCount());
		assertEquals("2024-02-10 节假日", cell(detail, 9, "date"));
		// 再点当前页头：重新加载本页
		a.findViewById(R.id.text1).performClick();
		rows(a, MyAdapter_zoom_in_detial.class, 10);
		settle();
		// A reload must replace the rows, not append to them.
		assertEquals(10, detail.getAdapter().getCount());
		assertFalse(spinning());
	}

	@Test
	public void overtimePullUpLoadsNextPage() {
		Activity_04me_zoom_in a = overtime("A001");
		ListView detail = rows(a, MyAdapter_zoom_in_detial.class, 10);
		pullUp((View) detail.getParent(), detail);
		// A001's second overtime page adds 3 rows, making 13 in all.
		rows(a, MyAdapter_zoom_in_detial.class, 13);
		assertEquals("2024-01-08 平日", cell(detail, 12, "date"));
		finishLoad((View) detail.getParent());

		// a search starts again at page 1: loading more then brings its page 2
		Dialog sheet = sheet(a, R.id.me_zoom_in_search);
		pickDate(sheet, R.id.me_zoom_in_search_btn_stime, R.id.btn_datetime_sure, "2024-01-01");
		pickDate(sheet, R.id.me_zoom_in_search_btn_etime, R.id.btn_datetime_sure, "2024-06-30");
		sheet.findViewById(R.id.me_zoom_in_search).performClick();
		// The search resets to page 1, so the list drops back to 10 rows before the next pull.
		rows(a, MyAdapter_zoom_in_detial.class, 10);
		pullUp((View) detail.getParent(), detail);
		rows(a, MyAdapter_zoom_in_detial.class, 13);
		finishLoad((View) detail.getParent());
		// and keeps the search's styles and types: 7 rows of 平日 and 节假日 加班费, none more
		sheet = sheet(a, R.id.me_zoom_in_search);
		// Ticks style rows 0 and 2 and type row 0.
		tick(sheet, R.id.me_zoom_in_search_btn_name, R.id.btn_sure, 0, 2);
		tick(sheet, R.id.me_zoom_in_search_btn_type, R.id.btn_sure, 0);
		sheet.findViewById(R.id.me_zoom_in_search).performClick();
		rows(a, MyAdapter_zoom_in_detial.class, 7);
		pullUp((View) detail.getParent(), detail);
		finishLoad((View) detail.getParent());
		// Pulling up after the 7 matching rows must add none.
		assertEquals(7, detail.getAdapter().getCount());
	}

	@Test
	public void overtimeSearchByDatesAndTypeOrStyleShowsOnlyMatching() {
		Activity_04me_zoom_in a = overtime("A001");
		ListView detail = rows(a, MyAdapter_zoom_in_detial.class, 10);
		Dialog sheet = sheet(a, R.id.me_zoom_in_search);
		pickDate(sheet, R.id.me_zoom_in_search_btn_stime, R.id.btn_datetime_sure, "2024-03-01");
		pickDate(sheet, R.id.me_zoom_in_search_btn_etime, R.id.btn_datetime_sure, "2024-04-30");
		// Type row 1 is 调休. With the March to April dates, it leaves a single row.
		tick(sheet, R.id.me_zoom_in_search_btn_type, R.id.btn_sure, 1);
		assertEquals("调休", ((TextView) sheet.findViewById(R.id.me_zoom_in_search_btn_type)).getText().toString());
		sheet.findViewById(R.id.me_zoom_in_search).performClick();
		waitFor(() -> detail.getAdapter().getCount() == 1 && cell(detail, 0, "long").equals("调休8小时"));
		assertEquals("2024-04-04 节假日", cell(detail, 0, "date"));
		assertFalse(spinning());

		// 汇总页按加班类别查
		a.findViewById(R.id.text2).performClick();
		ListView sum = rows(a, MyAdapter_zoom_in_collect.class, 6);
		sheet = sheet(a, R.id.me_zoom_in_search);
		// Style row 2 is 节假日. The summary must then hold only its 加班费 and 调休 rows.
		tick(sheet, R.id.me_zoom_in_search_btn_name, R.id.btn_sure, 2);
		assertEquals("节假日", ((TextView) sheet.findViewById(R.id.me_zoom_in_search_btn_name)).getText().toString());
		sheet.findViewById(R.id.me_zoom_in_search).performClick();
		waitFor(() -> sum.getAdapter().getCount() == 2);
		assertEquals("节假日 加班费 8", cell(sum, 0, "type") + " " + cell(sum, 0, "way") + " " + cell(sum, 0, "num"));
		assertEquals("节假日 调休 8", cell(sum, 1, "type") + " " + cell(sum, 1, "way") + " " + cell(sum, 1, "num"));
	}

	@Test
	public void overtimeSearchMatchingNoneShowsEmptyView() {
		Activity_04me_zoom_in a = overtime("A001");
		ListView detail = rows(a, MyAdapter_zoom_in_detial.class, 10);
		Dialog sheet = sheet(a, R.id.me_zoom_in_search);
		pickDate(sheet, R.id.me_zoom_in_search_btn_stime, R.id.btn_datetime_sure, "2023-01-01");
		pickDate(sheet, R.id.me_zoom_in_search_btn_etime, R.id.btn_datetime_sure, "2023-12-31");
		sheet.findViewById(R.id.me_zoom_in_search).performClick();
		// The 2023 range matches nothing, so the list empties, the empty view shows and the
		// progress dialog closes.
		waitFor(() -> detail.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, noData(detail, R.id.noData).getVisibility());
		assertFalse(spinning());
	}

	@Test
	public void noOvertimeAtAllShowsEmptyViewsAndClosesProgress() {
		Activity_04me_zoom_in a = overtime("A006");
		// A006 has no overtime, so the test waits for the page and its empty view rather than a
		// row count.
		ListView detail = page(a, MyAdapter_zoom_in_detial.class);
		waitFor(() -> noData(detail, R.id.noData).getVisibility() == View.VISIBLE);
		assertFalse(spinning());
		a.findViewById(R.id.text2).performClick();
		ListView sum = page(a, MyAdapter_zoom_in_collect.class);
		waitFor(() -> noData(sum, R.id.noData).getVisibility() == View.VISIBLE);
		assertFalse(spinning());
		// The summary page must also be empty, with its own empty view shown.
		assertEquals(0, sum.getAdapter().getCount());
	}

	@Test
	public void leavePagesShowMineAndEachHeaderOpensItsPage() {
		Activity_04me_zoom_out a = leave();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		ListView detail = rows(a, MyAdapter_zoom_out_detial.class, 10);
		assertEquals("事假 3", cell(detail, 0, "type") + " " + cell(detail, 0, "num"));
		assertEquals("请假时间：2024-09-09 09:00~2024-09-09 12:00", cell(detail, 0, "time"));
		assertEquals("请假事由：办事", cell(detail, 0, "reason"));
		waitFor(() -> texts(a).contains("请假事由：办事"));

		a.findViewById(R.id.text2).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The summary lists four leave types: three counted in hours and 年假 counted in days.
		ListView sum = rows(a, MyAdapter_zoom_out_collect.class, 4);
		settle();
		assertEquals(4, sum.getAdapter().getCount());
		String[] expected = { "事假 12 小时", "病假 16 小时", "年假 11 天", "调休 16 小时" };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i], cell(sum, i, "name") + " " + cell(sum, i, "num") + " " + cell(sum, i, "unit"));
		}

		a.findViewById(R.id.text3).performClick();
		assertEquals(2, pager.getCurrentItem());
		ListView annual = rows(a, MyAdapter_zoom_out_search_holiday.class, 2);
		// The annual page hides the search button; returning to the first page shows it again.
		assertEquals(View.GONE, a.findViewById(R.id.me_zoom_out_search).getVisibility());
		// 2024 年：10 + 2 + 3 天，已休年假 3 + 3 + 5 天
		assertEquals("2024 4 10 2 3 2024-01-01 2024-12-31 2024-03-31", cell(annual, 0, "year") + " " + cell(annual, 0, "leaveday")
				+ " " + cell(annual, 0, "fdts") + " " + cell(annual, 0, "flts") + " " + cell(annual, 0, "dyts") + " "
				+ cell(annual, 0, "njstart") + " " + cell(annual, 0, "njend") + " " + cell(annual, 0, "tysxrq"));
		assertEquals("2023 12", cell(annual, 1, "year") + " " + cell(annual, 1, "leaveday"));

		a.findViewById(R.id.text4).performClick();
		assertEquals(3, pager.getCurrentItem());
		ListView mend = rows(a, MyAdapter_zoom_out_search_adjust.class, 4);
		// The total sits three parents above the compensatory list, outside its pull layout.
		TextView total = (TextView) ((View) mend.getParent().getParent().getParent()).findViewById(R.id.tv_leaveday);
		assertEquals("21", total.getText().toString());
		assertEquals("2024-05-20 事假 3 2024-11-20", cell(mend, 0, "stime") + " " + cell(mend, 0, "type") + " "
				+ cell(mend, 0, "num") + " " + cell(mend, 0, "etime"));
		settle();
		// After the replies settle, the compensatory page must still have exactly 4 rows.
		assertEquals(4, mend.getAdapter().getCount());

		a.findViewById(R.id.text1).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.me_zoom_out_search).getVisibility());
		rows(a, MyAdapter_zoom_out_detial.class, 10);
		settle();
		assertEquals(10, detail.getAdapter().getCount());
		assertFalse(spinning());
	}

	@Test
	public void leavePullUpLoadsNextPage() {
		Activity_04me_zoom_out a = leave();
		ListView detail = rows(a, MyAdapter_zoom_out_detial.class, 10);
		pullUp((View) detail.getParent(), detail);
		// A001's second leave page adds 2 rows, making 12 in all.
		rows(a, MyAdapter_zoom_out_detial.class, 12);
		assertEquals("事假 办理证件", cell(detail, 11, "type") + " " + cell(detail, 11, "reason").replace("请假事由：", ""));
		finishLoad((View) detail.getParent());

		// a search starts again at page 1: loading more then brings its page 2
		Dialog sheet = sheet(a, R.id.me_zoom_out_search);
		pickDate(sheet, R.id.btn_stime, R.id.myAlertDialog_btn_sure, "2024-01-01");
		pickDate(sheet, R.id.btn_etime, R.id.myAlertDialog_btn_sure, "2024-12-31");
		sheet.findViewById(R.id.me_zoom_out_search).performClick();
		rows(a, MyAdapter_zoom_out_detial.class, 10);
		pullUp((View) detail.getParent(), detail);
		rows(a, MyAdapter_zoom_out_detial.class, 12);
		finishLoad((View) detail.getParent());
		// and keeps the search's leave types: 7 rows of 事假 and 病假, none more
		sheet = sheet(a, R.id.me_zoom_out_search);
		// Ticks leave-type rows 0 and 1, which the assertion after the text calls 事假 and 病假.
		tick(sheet, R.id.me_zoom_out_type, R.id.myAlertDialog_btn_sure, 0, 1);
		sheet.findViewById(R.id.me_zoom_out_search).performClick();
		rows(a, MyAdapter_zoom_out_detial.class, 7);
		pullUp((View) detail.getParent(), detail);
		finishLoad((View) detail.getParent());
		assertEquals(7, detail.getAdapter().getCount());
		// and so does pulling down to refresh
		pullDown((ViewGroup) detail.getParent(), detail);
		assertEquals(7, detail.getAdapter().getCount());
	}

	/** Drags the list's top down past the refresh distance and waits for the refresh to end well. */
	private static void pullDown(ViewGroup layout, ListView list) {
		// Scrolls to the top and waits until row 0's top is at 0, so a downward drag pulls the
		// layout instead of scrolling the list.
		list.setSelection(0);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0;
		});
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		// Drags from y 10 down 300 px in ten 30 px moves, and lets go at 310.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 310, 0));
		String done = layout.getContext().getString(R.string.ptr_refresh_succeed);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Takes the layout's first child as its refresh header, and waits for it to show the
			// refresh-succeed text.
			return ((TextView) layout.getChildAt(0)).getText().toString().equals(done);
		});
	}

	@Test
	public void leaveSearchByTypeShowsOnlyThatTypeAndNoneShowsEmptyView() {
		Activity_04me_zoom_out a = leave();
		ListView detail = rows(a, MyAdapter_zoom_out_detial.class, 10);
		Dialog sheet = sheet(a, R.id.me_zoom_out_search);
		// Type row 1 is 病假, which matches three rows, the first dated 2024-08-19.
		tick(sheet, R.id.me_zoom_out_type, R.id.myAlertDialog_btn_sure, 1);
		assertEquals("病假", ((TextView) sheet.findViewById(R.id.me_zoom_out_type)).getText().toString());
		sheet.findViewById(R.id.me_zoom_out_search).performClick();
		waitFor(() -> detail.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("病假", cell(detail, i, "type"));
		}
		assertTrue(cell(detail, 0, "time").contains("2024-08-19"));
		assertFalse(spinning());

		sheet = sheet(a, R.id.me_zoom_out_search);
		// Adds 2023 dates, which match nothing. The leave detail page's empty view is noData1.
		pickDate(sheet, R.id.btn_stime, R.id.myAlertDialog_btn_sure, "2023-01-01");
		pickDate(sheet, R.id.btn_etime, R.id.myAlertDialog_btn_sure, "2023-12-31");
		sheet.findViewById(R.id.me_zoom_out_search).performClick();
		waitFor(() -> detail.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, noData(detail, R.id.noData1).getVisibility());
		assertFalse(spinning());

		// the compensatory page has no search: it shows all its rows, not those of the detail's dates
		a.findViewById(R.id.text4).performClick();
		// Even after the empty search, the compensatory page still shows its 4 rows.
		ListView mend = rows(a, MyAdapter_zoom_out_search_adjust.class, 4);
		settle();
		assertEquals(4, mend.getAdapter().getCount());
	}
}
