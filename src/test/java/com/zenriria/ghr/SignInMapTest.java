/*
 * Drives the team sign-in map screen under Robolectric against the test server. openMap logs in as
 * A001 and starts the screen, and markerNames reads the map's markers by collecting each marker's
 * StaffName extra and sorting the names. Search tests open the filter dialog with openSearch, set
 * its start and end buttons through pickTime's wheel picker, press search and wait for the marker
 * set to change. serverAnswered lets server replies queue without running the main looper, so a
 * test decides when stale and fresh replies are delivered. Marker taps go through tap, and history
 * rows are checked with row and assertNewestFirst.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenriria.ghr.uerbean.AllStaffInfo;
import com.zenriria.ghr.utils.Utils;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

/** the team's sign-ins on the map, searching them, and one person's history (in A001's language, as Activity_Start sets it). */
@Config(qualifiers = "zh-rCN")
public class SignInMapTest extends GhrTestBase {

	/**
	 * Computed once when the class loads, in the yyyy-MM-dd form of LocalDate.toString. It
	 * prefixes the expected history row times.
	 */
	private static final String TODAY = LocalDate.now().toString();

	/**
	 * The user must be logged in before start runs, because the screen is created inside start.
	 */
	private Activity_03team_index_check openMap() {
		loginAs("A001");
		return start(Activity_03team_index_check.class, new Intent());
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * A marker without extra info counts as the name "". This lets tests wait until every marker
	 * carries a name (three markers and no "") before using them.
	 */
	private static List<String> markerNames(Activity a) {
		List<String> names = new ArrayList<>();
		for (Marker m : map(a).getMarkers()) {
			names.add(m.getExtraInfo() == null ? "" : m.getExtraInfo().getString("StaffName"));
		}
		// Sorting with a null comparator uses natural String order, so three markers in any order
		// compare equal to the one sorted List.of(...).
		names.sort(null);
		return names;
	}

	/** A finger tap on the map view at a point. */
	private static void tap(Activity a, int x, int y) {
		View v = a.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP use the same point and are 50 ms apart, so the map view receives them as a
		// single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs the work the tap posted, so an activity it starts is visible to the caller
		// as soon as tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the dialog's time button with the date-time picker, as a user turns its wheels. */
	private static void pickTime(Dialog search, int button, Calendar c, int hour, int min) {
		search.findViewById(button).performClick();
		// Wheel items are indexed from zero. The year wheel starts at 1950, so a year ten after
		// 1950 becomes item 10. Calendar.MONTH is already zero-based, the day becomes day − 1, and
		// the hour and minute are their own indexes.
		Dialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1950);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(min);
		// The expected text is built from what each wheel displays after the moves. The assertion
		// then checks that confirming copies exactly those labels onto the button, joined as
		// year-month-day hour:minute.
		String time = shown(picker.findViewById(R.id.year)) + "-" + shown(picker.findViewById(R.id.month)) + "-"
				+ shown(picker.findViewById(R.id.day)) + " " + shown(picker.findViewById(R.id.hour)) + ":"
				+ shown(picker.findViewById(R.id.min));
		// Confirming closes the picker and writes the chosen time into the search dialog's button.
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals(time, ((TextView) search.findViewById(button)).getText().toString());
	}

	private static Dialog openSearch(Activity a) {
		a.findViewById(R.id.team_index_search).performClick();
		// The dialog is taken as the latest one shown, so this must run right after the click,
		// before anything else opens a dialog.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void mapShowsTodaysMobileSignInsWithNames() {
		Activity_03team_index_check a = openMap();
		// today: 李芳, 张娜 and 黄强 signed in by phone, 陈静 at the card machine (no marker)
		waitFor(() -> markerNames(a).equals(List.of("张娜", "李芳", "黄强")));
		// A non-null value means the screen also set the user's own location on the map, besides
		// the sign-in markers.
		assertTrue(map(a).getLocationData() != null);
	}

	@Test
	public void englishAndTraditionalChineseUsersSeeTheDaysMarkersOnAChinesePhone() {
		// Each pass writes a different LangID into A001's staff row before logging in, while the
		// device locale stays zh-rCN from @Config.
		for (String lang : new String[] { "16", "15" }) {
			server.find("staff", "StaffNo", "A001").addProperty("LangID", lang);
			loginAs("A001");
			// Zeroing this static click time before each pass keeps the search tap from being
			// measured against the previous pass's click.
			ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
			// the team tab, in the user's language, opens the sign-in records
			Activity_03team team = start(Activity_03team.class, new Intent());
			team.findViewById(R.id.team_action_search).performClick();
			// follow starts the activity the team screen asked for and returns it, so the markers
			// are checked on the screen the user would reach.
			Activity_03team_index_check a = follow(team, Activity_03team_index_check.class);
			waitFor(() -> markerNames(a).equals(List.of("张娜", "李芳", "黄强")));
		}
	}

	@Test
	public void searchByTimeOrStaffShowsOnlyTheirs() {
		Activity_03team_index_check a = openMap();
		// The first load must have landed with named markers before the search replaces them, or
		// the later waits could match the initial load.
		waitFor(() -> markerNames(a).size() == 3 && !markerNames(a).contains(""));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		Dialog search = openSearch(a);
		pickTime(search, R.id.btn_stime, yesterday, 0, 0);
		pickTime(search, R.id.btn_etime, yesterday, 23, 59);
		// Shows that the start picked as 00:00 of yesterday reads as the ISO date plus " 00:00".
		// Matching this needs zero-padded two-digit month, day, hour and minute labels.
		assertEquals(LocalDate.now().minusDays(1) + " 00:00", ((TextView) search.findViewById(R.id.btn_stime)).getText().toString());
		search.findViewById(R.id.button_search).performClick();
		waitFor(() -> markerNames(a).equals(List.of("刘敏", "李芳", "王伟")));

		// searched again (the dialog opens on today) before yesterday's replies are shown: only today's markers
		search = openSearch(a);
		pickTime(search, R.id.btn_stime, yesterday, 0, 0);
		pickTime(search, R.id.btn_etime, yesterday, 23, 59);
		search.findViewById(R.id.button_search).performClick();
		// Two searches go out back to back: first yesterday's range, then a freshly opened dialog
		// searching today. serverAnswered lets both replies queue before the looper runs, so the
		// screen must show only the reply of the newer search.
		openSearch(a).findViewById(R.id.button_search).performClick();
		serverAnswered();
		waitFor(() -> markerNames(a).equals(List.of("张娜", "李芳", "黄强")));
		// A second round of answering and idling delivers any late reply. The markers must still
		// be today's afterwards, so the older yesterday reply did not overwrite them.
		serverAnswered();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("张娜", "李芳", "黄强"), markerNames(a));

		// the dialog opens on today again; pick one person
		search = openSearch(a);
		// Tapping the member field starts the staff picker instead of opening a list in the
		// dialog.
		search.findViewById(R.id.dialog_serch_all_menber).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_AllDeptAndStaff.class.getName(), picker.getComponent().getClassName());
		AllStaffInfo staff = new AllStaffInfo();
		staff.setStaffID("1003");
		staff.setStaffName("张娜");
		// Hands back code -21 with an AllStaffInfo under STAFF. The next assertion checks that the
		// dialog shows that staff's name.
		shadowOf(a).receiveResult(picker, -21, new Intent().putExtra("STAFF", staff));
		assertEquals("张娜", ((TextView) search.findViewById(R.id.dialog_serch_all_menber)).getText().toString());
		search.findViewById(R.id.button_search).performClick();
		waitFor(() -> markerNames(a).equals(List.of("张娜")));
	}

	/** Waits, without running the main looper, until the server has answered the app's requests (their replies then wait in its queue). */
	private void serverAnswered() {
		// quiet counts consecutive 50 ms checks in which server.busy() is zero and resets on any
		// busy check. The loop therefore ends only after ten quiet checks in a row, about half a
		// second. The main looper is not run meanwhile, so the replies stay queued.
		for (int quiet = 0; quiet < 10; quiet = server.busy() == 0 ? quiet + 1 : 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that Thread.sleep cleared.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Test
	public void leavingTheMapBeforeItsRecordsComeLeavesNothingOpenOrAdded() {
		loginAs("A001");
		// setup creates, starts and resumes the screen, so its record request goes out. The marker
		// count is taken before any reply is delivered.
		ActivityController<Activity_03team_index_check> screen = Robolectric.buildActivity(Activity_03team_index_check.class, new Intent()).setup();
		Activity_03team_index_check a = screen.get();
		int markers = map(a).getMarkers().size();
		// The screen is torn down at once, so its replies arrive after destroy. The two rounds of
		// answering and idling deliver them, and any requests they lead to.
		screen.pause().stop().destroy();
		serverAnswered();
		shadowOf(Looper.getMainLooper()).idle();
		serverAnswered();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(markers, map(a).getMarkers().size());
		// Every dialog shown during the test must be closed by now, so none is left on the
		// destroyed screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void searchRangeWithNoneShowsNoData() {
		Activity_03team_index_check a = openMap();
		waitFor(() -> markerNames(a).size() == 3 && !markerNames(a).contains(""));
		Calendar lastYear = Calendar.getInstance();
		// A range a year back, with no sign-ins in the server's data.
		lastYear.add(Calendar.YEAR, -1);
		Dialog search = openSearch(a);
		pickTime(search, R.id.btn_stime, lastYear, 0, 0);
		pickTime(search, R.id.btn_etime, lastYear, 23, 59);
		search.findViewById(R.id.button_search).performClick();
		// The no-result string is searched in all texts of the latest dialog's window. The map
		// must then also be emptied of the earlier markers.
		waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.result_no)));
		waitFor(() -> map(a).getMarkers().isEmpty());
	}

	@Test
	public void markerWindowOpensHistoryNewestFirstPagingOnPullUp() {
		Activity_03team_index_check a = openMap();
		waitFor(() -> markerNames(a).size() == 3 && !markerNames(a).contains(""));
		Marker fang = null;
		for (Marker m : map(a).getMarkers()) {
			if ("李芳".equals(m.getExtraInfo().getString("StaffName"))) {
				fang = m;
			}
		}
		// The map projection converts the marker's geographic position to screen pixels, so the
		// taps below are placed relative to the marker.
		Point p = map(a).getProjection().toScreenLocation(fang.getPosition());
		// A tap just above the point hits the marker itself. That only shows its info window, so
		// no activity has started yet.
		tap(a, p.x, p.y - 10);
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
		// the window stands 47 px above the marker's point
		tap(a, p.x, p.y - 47 - 10);
		// The tap inside the window starts the history screen with the person's NAME and STAFFID
		// extras.
		Intent next = shadowOf(a).peekNextStartedActivity();
		assertEquals("李芳", next.getStringExtra("NAME"));
		assertEquals("1002", next.getStringExtra("STAFFID"));

		Activity_index_sk_history h = follow(a, Activity_index_sk_history.class);
		assertTrue(texts(h).contains("李芳"));
		ListView list = (ListView) h.findViewById(R.id.content_view);
		// The first page holds 10 rows, and the newest is today's 08:52 sign-in.
		waitFor(() -> list.getCount() == 10);
		assertEquals(TODAY + " 08:52", row(list, 0).get("time"));
		assertNewestFirst(list);

		pullUp(h.findViewById(R.id.refresh_view), list);
		// The pull-up adds a second page of 3 rows, for 13 in all.
		waitFor(() -> list.getCount() == 13);
		assertNewestFirst(list);
		// Row 12 is the oldest, twelve days back, so the appended page continues the descending
		// order.
		assertEquals(LocalDate.now().minusDays(12) + " 08:42", row(list, 12).get("time"));
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, Object> row(ListView list, int i) {
		// Each history row is a HashMap keyed by column name, for example "time".
		return (HashMap<String, Object>) list.getItemAtPosition(i);
	}

	static void assertNewestFirst(ListView list) {
		for (int i = 1; i < list.getCount(); i++) {
			// Times are compared as strings. This orders them correctly because all are
			// zero-padded yyyy-MM-dd HH:mm, so "…09:05" sorts before "…10:00". Each row must be no
			// later than the one above it.
			assertFalse(row(list, i).get("time").toString().compareTo(row(list, i - 1).get("time").toString()) > 0);
		}
	}

	}
