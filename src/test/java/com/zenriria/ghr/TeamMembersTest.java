/*
 * Exercises the team member grid under Robolectric against the test server. openList logs in,
 * starts the list and waits for its first page, and names reads the staff name from each grid
 * item's TeamInfo. pick sets a filter: it opens a picker from the filter dialog, finds the row by
 * its text_name label, clicks it and hands the picker's result back. search then reopens the
 * dialog and presses its search button. Other tests page the grid by pulling up, open a member's
 * file and step through its wheel pages, and open the list reached by a long press on the title.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriria.ghr.imagelistview.RSSActivity;
import com.zenriria.ghr.uerbean.TeamInfo;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

/** the team member list with its filters and pickers, and a member's file. */
public class TeamMembersTest extends GhrTestBase {

	private Activity_03team_member_list openList() {
		loginAs("A001");
		Activity_03team_member_list list = start(Activity_03team_member_list.class, new Intent());
		// Waits for the first page from the server, so callers always start with a filled grid.
		waitFor(() -> grid(list).getCount() > 0);
		return list;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid(a).getCount(); i++) {
			names.add(((TeamInfo) grid(a).getItemAtPosition(i)).getStaffName());
		}
		return names;
	}

	/** Lets the display run frame by frame (the clock moving) until the condition holds. */
	private static void frames(java.util.function.BooleanSupplier condition) {
		waitFor(() -> {
			// Each poll moves the main looper clock by 16 ms, about one display frame. With the
			// choreographer paused, animations and frame callbacks run only as time moves this
			// way.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return condition.getAsBoolean();
		});
	}

	/** Opens the filter dialog's picker button, taps the row with that text and hands the result back. */
	private static void pick(Activity_03team_member_list list, int button, Class<? extends Activity> picker, String row) {
		filterDialog(list).findViewById(button).performClick();
		// The request is peeked, not taken, so follow can still start it. The same Intent is later
		// used to route the picker's result back.
		Intent request = shadowOf(list).peekNextStartedActivity();
		Activity p = follow(list, picker);
		ListView rows = findList(p.getWindow().getDecorView());
		// The picker fills its rows asynchronously, so it waits for more than one row before
		// searching them.
		waitFor(() -> rows.getAdapter() != null && rows.getCount() > 1);
		int at = -1;
		// Each row view is built from the adapter instead of read from the screen, so rows outside
		// the visible area are checked too. The last matching row wins.
		for (int i = 0; i < rows.getCount(); i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			if (row.equals(((TextView) v.findViewById(R.id.text_name)).getText().toString())) {
				at = i;
			}
		}
		assertTrue("row " + row, at >= 0);
		// The click passes a null view with the position and id both set to the row index.
		rows.performItemClick(null, at, at);
		assertTrue(p.isFinishing());
		shadowOf(list).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	private static ListView findList(View v) {
		// Depth-first search that returns the first ListView in the tree, or null when there is
		// none.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The filter dialog, shown again (it keeps the picked values). */
	private static Dialog filterDialog(Activity_03team_member_list list) {
		list.findViewById(R.id.team_index_search).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void search(Activity_03team_member_list list) {
		filterDialog(list).findViewById(R.id.dialog_serch_all_search).performClick();
	}

	@Test
	public void firstPageShowsNamesAndNumbersFromTheServer() {
		Activity_03team_member_list list = openList();
		// The first page holds 18 members, with A001 first.
		assertEquals(18, grid(list).getCount());
		String shown = texts(list);
		assertTrue(shown, shown.contains("王伟") && shown.contains("1001") && shown.contains("李芳"));
		assertEquals("王伟", names(list).get(0));
		assertTrue(!names(list).contains("王刚")); // A021 is on page 2
	}

	@Test
	public void pullUpLoadsTheNextPageThenSaysItWasTheLast() {
		Activity_03team_member_list list = openList();
		// frames only as the clock moves (frames() below): the list smooth-scrolls to the new rows
		ShadowChoreographer.setPaused(true);
		pullUp(list.findViewById(R.id.refresh_view), grid(list));
		// 18 rows plus the 3 on-job members of the next page give 21.
		frames(() -> grid(list).getCount() == 21);
		assertTrue(names(list).contains("王刚"));
		assertTrue(!names(list).contains("李桂英")); // left the company: on-job only
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list ends the load a second later
		pullUp(list.findViewById(R.id.refresh_view), grid(list));
		// A second pull-up finds nothing more. It shows the last-page toast and leaves the count
		// at 21.
		frames(() -> list.getString(R.string.pull_to_refresh_last).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, grid(list).getCount());
	}

	@Test
	public void filterByDepartmentPickedInThePicker() {
		Activity_03team_member_list list = openList();
		pick(list, R.id.dialog_serch_all_bumen, Activity_AllDeptAndStaff.class, "人力资源部");
		search(list);
		waitFor(() -> grid(list).getCount() == 4);
		// The department's four members are shown in server order.
		assertEquals(List.of("张娜", "刘敏", "陈静", "杨丽"), names(list));
	}

	@Test
	public void filterByDegreePickedInThePicker() {
		Activity_03team_member_list list = openList();
		pick(list, R.id.dialog_serch_all_xueli, Activity_All_XUELI.class, "硕士");
		search(list);
		waitFor(() -> grid(list).getCount() == 4);
		assertEquals(List.of("李芳", "黄强", "孙艳", "何超"), names(list));
		// The reopened dialog still shows the picked degree.
		assertEquals("硕士", ((TextView) filterDialog(list).findViewById(R.id.dialog_serch_all_xueli)).getText());
	}

	@Test
	public void filtersThatMatchNobodyShowAnEmptyGrid() {
		Activity_03team_member_list list = openList();
		pick(list, R.id.dialog_serch_all_zhicheng, Activity_All_ZHICHENG.class, "总经理");
		pick(list, R.id.dialog_serch_all_zhijie, Activity_All_ZHIJIE.class, "直接");
		search(list);
		// The title and "direct" filters together match nobody, which leaves the grid empty rather
		// than unfiltered.
		waitFor(() -> grid(list).getCount() == 0);
		// the title alone still finds the general manager
		pick(list, R.id.dialog_serch_all_zhijie, Activity_All_ZHIJIE.class, "间接");
		search(list);
		waitFor(() -> grid(list).getCount() == 1);
		assertEquals("王伟", names(list).get(0));
	}

	@Test
	public void tappingAMemberOpensTheFileWithEachWheelPage() {
		Activity_03team_member_list list = openList();
		GridView g = grid(list);
		// Child 2 must be laid out before it can be passed to the click.
		waitFor(() -> g.getChildCount() > 2);
		g.performItemClick(g.getChildAt(2), 2, 2); // A003 张娜
		Activity_03team_member_info info = follow(list, Activity_03team_member_info.class);
		// The file loads from the server, so the phone field is the signal that it has arrived.
		waitFor(() -> "13800000002".equals(text(info, R.id.value_tel)));
		assertEquals("张娜", text(info, R.id.top_name));
		assertEquals("本科", text(info, R.id.value_education));
		assertEquals("上海市浦东新区张江路102号", text(info, R.id.value_address));
		assertEquals("家属3", text(info, R.id.value_urgencylinkman));
		WheelView wheel = (WheelView) info.findViewById(R.id.country);
		// Each index matches a wheel page. 0 marks page 1, which has no list to check and is
		// skipped.
		int[] lists = { R.id.listview_education, 0, R.id.listview_experience, R.id.listview_card, R.id.listview_train,
				R.id.listview_skill };
		String[] expected = { "浙江大学", null, "华东人才服务公司", "人力资源管理师二级", "劳动法实务", "招聘面试" };
		for (int page = 0; page < lists.length; page++) {
			if (lists[page] == 0) {
				continue;
			}
			wheel.setCurrentItem(page);
			ListView lv = (ListView) info.findViewById(lists[page]);
			// One adapter row and one laid-out child mean its text is in the view tree when texts
			// reads it.
			waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1 && lv.getChildCount() == 1);
			assertTrue(page + ": " + texts(info), texts(info).contains(expected[page]));
			// noData stays hidden on every page that has a row.
			assertEquals(View.GONE, info.findViewById(R.id.noData).getVisibility());
		}
	}

	@Test
	public void aMemberWithoutRecordsShowsTheEmptyPage() {
		Activity_03team_member_list list = openList();
		GridView g = grid(list);
		waitFor(() -> g.getChildCount() > 4);
		g.performItemClick(g.getChildAt(4), 4, 4); // A005 陈静: no résumé rows
		Activity_03team_member_info info = follow(list, Activity_03team_member_info.class);
		waitFor(() -> "13800000004".equals(text(info, R.id.value_tel)));
		((WheelView) info.findViewById(R.id.country)).setCurrentItem(5);
		// Page 5 has no rows for this member, so the empty-page view is shown.
		waitFor(() -> info.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void longPressOnTheTitleOpensTheHiddenList() {
		System.setProperty("ghr.rss.pic", server.baseUrl() + "files/photo/m.png"); // not the banner's fixed address
		Activity_03team_member_list list = openList();
		list.findViewById(R.id.top_name).performLongClick();
		RSSActivity rss = follow(list, RSSActivity.class);
		ListView rows = (ListView) rss.findViewById(R.id.search);
		waitFor(() -> rows.getChildCount() > 0);
		// The list holds 100 rows, and the first row's title and content are built from the digit
		// 0.
		assertEquals(100, rows.getCount());
		assertEquals("0000", text(rows.getChildAt(0).findViewById(R.id.project_title)));
		assertEquals("00000000000", text(rows.getChildAt(0).findViewById(R.id.project_content)));
		// Clears the property so later tests in the same JVM don't see it.
		System.clearProperty("ghr.rss.pic");
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
