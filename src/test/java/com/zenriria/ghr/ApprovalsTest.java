/*
 * Drives the approvals screens through Robolectric against the GhrServer fixture held in server.
 * Each test logs in as a staff number, starts Activity_02flow, taps rows, buttons and dialogs, and
 * then checks both what the screens show and what the server rows now hold. The helpers advance
 * the main looper until lists load, read rows through their adapters, and answer alert dialogs by
 * their title. They also hand a finished activity's result back by hand, because Robolectric does
 * not deliver onActivityResult on its own. waitingFor works out from the server data which flows a
 * user should see, so the expected list does not depend on the app.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.zenriria.ghr.uerbean.AllGrantInfo;
import com.zenriria.ghr.uerbean.AllStaffInfo;
import com.zenriria.ghr.uerbean.FlowProcessInfo;
import com.zenriria.ghr.uerbean.MyApplyList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import ghr.server.GhrServer;

/** the approvals tab's four lists, their detail screens, the batch detail and the department/staff picker. */
@Config(qualifiers = "zh-rCN")
public class ApprovalsTest extends GhrTestBase {

	// ---- helpers ----

	/** Logs in and opens the approvals tab; its first list (to sign) is loaded. */
	private Activity_02flow openFlows(String staffNo) {
		loginAs(staffNo);
		Activity_02flow flow = start(Activity_02flow.class, new Intent());
		// The wait ends either when rows have loaded or when the loading-failure view shows, so a
		// failed load also ends it.
		waitFor(() -> list(flow) != null && list(flow).getAdapter() != null && (list(flow).getCount() > 0
				|| flow.findViewById(R.id.loading_fail).getVisibility() == View.VISIBLE));
		return flow;
	}

	/** Switches to a tab of the drawer (line_*_linear) and waits for its list. */
	private static void tab(Activity_02flow flow, int tab, int listId) {
		flow.findViewById(tab).performClick();
		// Moves the main looper's clock forward 400 ms, so that delayed work posted by the tab
		// click can run before polling starts.
		idle(400);
		waitFor(() -> {
			ListView l = (ListView) flow.findViewById(listId);
			// A tab with no rows never meets this condition.
			return l != null && l.getAdapter() != null && l.getCount() > 0;
		});
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.content_view);
	}

	private static void idle(long ms) {
		// idleFor moves the paused main looper's clock forward and runs whatever falls due;
		// nothing actually sleeps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static List<String> workIds(ListView l) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < l.getCount(); i++) {
			// Every row must be a MyApplyList; any other item type fails the cast.
			ids.add(((MyApplyList) l.getItemAtPosition(i)).getWorkID());
		}
		return ids;
	}

	private static int position(ListView l, String workId) {
		int at = workIds(l).indexOf(workId);
		// Fails with the list's ids in the message, instead of handing -1 to the caller.
		assertTrue("row " + workId + " in " + workIds(l), at >= 0);
		return at;
	}

	private static void tapRow(ListView l, int pos) {
		// Builds a fresh row view from the adapter rather than taking one from the screen, so rows
		// off screen can be tapped too. The position also serves as the row id.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
	}

	/** The text of a row as the list shows it. */
	private static String rowText(ListView l, int pos) {
		// Like tapRow, this uses a freshly built view, so the row's position on screen does not
		// matter.
		View v = l.getAdapter().getView(pos, null, l);
		StringBuilder sb = new StringBuilder();
		collectTexts(v, sb);
		return sb.toString();
	}

	private static void collectTexts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			// Walks the views depth-first and writes each TextView's text followed by " | ", so a
			// row with labels A and B reads "A | B | ".
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The dialog shown last (alerts, the batch detail, the filter dialogs). */
	private static Dialog dialog() {
		// Robolectric's record of the most recently created dialog, which may already be
		// dismissed; this is why callers check isShowing.
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for an alert (PSAlertView_notice) with this title and taps its first button, or the one that reads the label. */
	private static void answerAlert(String title, String... label) {
		// Matches on the title text, so that an older dialog still recorded as the latest is not
		// answered by mistake.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.alertview_title) != null
				&& title.equals(((TextView) dialog().findViewById(R.id.alertview_title)).getText().toString()));
		ViewGroup buttons = (ViewGroup) dialog().findViewById(R.id.alertview_btnLayout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// With no label, the first button is taken; otherwise it takes the first button whose
			// text equals label[0].
			if (label.length == 0 || label[0].equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		fail("no button " + label[0] + " in " + texts(buttons));
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity to, Intent request) {
		// Only a screen that has called finish has a result to hand back.
		assertTrue(from.isFinishing());
		// Delivers the result to the starting screen together with the intent it was started with,
		// so that its request code matches.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	private JsonObject flowRow(String workId) {
		return server.find("flows", "WorkID", workId);
	}

	private List<String> waitingFor(String staffNo) {
		List<String> ids = new ArrayList<>();
		// A flow counts as waiting for a staff member when its FlowStatus is "1" and, among its
		// steps with no IsPass yet, the step with the lowest FK_Node belongs to that staff number.
		// For example, steps at node 1 (passed), node 2 (open, A001) and node 3 (open, A002) put
		// the flow on A001's list only.
		for (JsonObject f : server.rows("flows", f -> GhrServer.str(f, "FlowStatus").equals("1"))) {
			String wid = GhrServer.str(f, "WorkID");
			JsonObject current = null;
			for (JsonObject st : server.rows("flowSteps", st -> GhrServer.str(st, "WorkID").equals(wid)
					&& GhrServer.str(st, "IsPass").isEmpty())) {
				// Compares as numbers, because as text "10" would sort before "9".
				if (current == null || Integer.parseInt(GhrServer.str(st, "FK_Node")) < Integer
						.parseInt(GhrServer.str(current, "FK_Node"))) {
					current = st;
				}
			}
			if (current != null && GhrServer.str(current, "StaffNo").equals(staffNo)) {
				ids.add(wid);
			}
		}
		return ids;
	}

	/** Opens the picker from a filter button, taps the row with that number and hands the choice back. */
	private static void pick(Activity_02flow flow, Dialog filter, int button, String no) {
		filter.findViewById(button).performClick();
		// Peeked without removing it, and kept as the request that returnResult needs later.
		Intent request = shadowOf(flow).peekNextStartedActivity();
		Activity_AllDeptAndStaff picker = follow(flow, Activity_AllDeptAndStaff.class);
		ListView rows = (ListView) picker.findViewById(R.id.listView);
		// The picker lists one row beyond the server's entries (see the staff picker test), so
		// more than one row means real entries have arrived.
		waitFor(() -> rows.getAdapter() != null && rows.getCount() > 1);
		int at = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			// The loop does not stop at a match, so the last matching row wins; staff and
			// department numbers are expected to be unique.
			if (no.equals(((TextView) v.findViewById(R.id.text_no)).getText().toString())) {
				at = i;
			}
		}
		assertTrue(no + " listed", at >= 0);
		tapRow(rows, at);
		returnResult(picker, flow, request);
	}

	// ---- the jobs ----

	@Test
	public void toSignListShowsFlowsWaitingForMeAndPagesOnPullUp() {
		// The expected list comes from the server data, and it needs more than one page of 10 rows
		// for paging to show.
		List<String> waiting = waitingFor("A001");
		assertTrue(waiting.size() > 10);
		Activity_02flow flow = openFlows("A001");
		assertEquals(10, list(flow).getCount());
		for (String id : workIds(list(flow))) {
			assertTrue(waiting.contains(id));
		}
		int first = position(list(flow), "102");
		assertEquals("ToBeSign", ((MyApplyList) list(flow).getItemAtPosition(first)).getSignType());
		assertTrue(rowText(list(flow), first).contains("月底结账"));

		// After the pull-up, the list must hold every waiting flow, not just the first 10.
		pullUp(flow.findViewById(R.id.refresh_view), list(flow));
		waitFor(() -> list(flow).getCount() == waiting.size());
		assertTrue(workIds(list(flow)).containsAll(waiting));
	}

	@Test
	public void toSignListFiltersByTypeDateDepartmentAndStaff() {
		Activity_02flow flow = openFlows("A001");
		assertEquals(10, list(flow).getCount());

		flow.findViewById(R.id.left_f).performClick();
		Dialog filter = dialog();
		// The type button opens a second dialog that lists flow types; it counts as open once the
		// latest dialog is no longer the filter dialog.
		filter.findViewById(R.id.dialog_serch_all_type).performClick();
		waitFor(() -> dialog() != filter && dialog().findViewById(R.id.quanbu_lv) != null
				&& ((ListView) dialog().findViewById(R.id.quanbu_lv)).getCount() > 0);
		ListView types = (ListView) dialog().findViewById(R.id.quanbu_lv);
		int overtime = -1;
		for (int i = 0; i < types.getCount(); i++) {
			// Type rows are maps, and the row sought is the one whose ParaNo is "005".
			if ("005".equals(((Map<?, ?>) types.getItemAtPosition(i)).get("ParaNo"))) {
				overtime = i;
			}
		}
		tapRow(types, overtime);
		filter.findViewById(R.id.button_search).performClick();
		// Waiting until 103 is gone lets the reload finish before the exact list and its order are
		// checked.
		waitFor(() -> !workIds(list(flow)).contains("103"));
		assertEquals(List.of("107", "104", "102"), workIds(list(flow)));

		// Reopens the same filter dialog object, so the type stays chosen while dates, a
		// department and a staff member are added; only 104 matches all of them.
		flow.findViewById(R.id.left_f).performClick();
		((Button) filter.findViewById(R.id.btnstime)).setText("2024-03-06");
		((Button) filter.findViewById(R.id.btnetime)).setText("2024-03-07");
		pick(flow, filter, R.id.dialog_serch_all_bumen, "D03");
		pick(flow, filter, R.id.dialog_serch_all_menber, "A008");
		filter.findViewById(R.id.button_search).performClick();
		waitFor(() -> workIds(list(flow)).equals(List.of("104")));
	}

	@Test
	public void openingOneShowsItsFieldsAndStepsAndAgreeingMovesItOffTheList() {
		Activity_02flow flow = openFlows("A001");
		int before = waitingFor("A001").size();
		Button badge = (Button) flow.findViewById(R.id.meg_show_daiqian);
		// Before anything changes, the to-sign badge must equal the number of waiting flows.
		waitFor(() -> badge.getText().toString().equals(String.valueOf(before)));

		tapRow(list(flow), position(list(flow), "102"));
		Intent request = shadowOf(flow).peekNextStartedActivity();
		Activity_Mydaiqian_Detail detail = follow(flow, Activity_Mydaiqian_Detail.class);
		GridView steps = (GridView) detail.findViewById(R.id.gridView);
		// Flow 102 has three steps; the names at index 0 and index 2 are its first and last
		// signers.
		waitFor(() -> steps.getAdapter() != null && steps.getCount() == 3);
		String shown = texts(detail);
		for (String s : new String[] { "OT20240305102", "签核中", "2024-03-06 18:00", "2024-03-06 21:00", "平日加班", "月底结账" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertEquals("陈静", ((FlowProcessInfo) steps.getItemAtPosition(0)).getStaffName());
		assertEquals("王伟", ((FlowProcessInfo) steps.getItemAtPosition(2)).getStaffName());

		// The remark is typed into a dialog and confirmed with that dialog's first button before
		// Agree is tapped.
		detail.findViewById(R.id.edit_dialog).performClick();
		((EditText) dialog().findViewById(R.id.edit_adv)).setText("同意加班");
		((ViewGroup) dialog().findViewById(R.id.alertview_btnLayout)).getChildAt(0).performClick();
		detail.findViewById(R.id.text_agree).performClick();
		answerAlert("已同意");
		// Once the result is handed back, the list must reload, dropping 102 and lowering the
		// badge by one.
		returnResult(detail, flow, request);

		waitFor(() -> !workIds(list(flow)).contains("102") && badge.getText().toString().equals(String.valueOf(before - 1)));
		// On the server, A001's step on 102 is now passed and carries the typed remark, and the
		// flow's status is "2".
		JsonObject mine = server.rows("flowSteps", s -> GhrServer.str(s, "WorkID").equals("102")
				&& GhrServer.str(s, "StaffNo").equals("A001")).get(0);
		assertEquals("Y", GhrServer.str(mine, "IsPass"));
		assertEquals("同意加班", GhrServer.str(mine, "RemarkSz"));
		assertEquals("2", GhrServer.str(flowRow("102"), "FlowStatus"));
	}

	@Test
	public void rejectingWithoutAReasonIsRefusedWithItsMessage() {
		Activity_02flow flow = openFlows("A001");
		tapRow(list(flow), position(list(flow), "103"));
		Activity_Mydaiqian_Detail detail = follow(flow, Activity_Mydaiqian_Detail.class);
		waitFor(() -> ((GridView) detail.findViewById(R.id.gridView)).getAdapter() != null);

		// Rejecting is tried three times: with no remark, with a remark that is too short, and
		// with a proper one. The first two attempts are refused by alerts whose titles come from
		// the app's strings, and the status stays "1".
		detail.findViewById(R.id.text_disagree).performClick();
		answerAlert(text(R.string.Enter_reason));

		detail.findViewById(R.id.edit_dialog).performClick();
		((EditText) dialog().findViewById(R.id.edit_adv)).setText("不行");
		((ViewGroup) dialog().findViewById(R.id.alertview_btnLayout)).getChildAt(0).performClick();
		detail.findViewById(R.id.text_disagree).performClick();
		answerAlert(text(R.string.five_character));
		assertFalse(detail.isFinishing());
		assertEquals("1", GhrServer.str(flowRow("103"), "FlowStatus"));

		detail.findViewById(R.id.edit_dialog).performClick();
		((EditText) dialog().findViewById(R.id.edit_adv)).setText("行程与项目冲突");
		((ViewGroup) dialog().findViewById(R.id.alertview_btnLayout)).getChildAt(0).performClick();
		detail.findViewById(R.id.text_disagree).performClick();
		answerAlert("已否决");
		// The proper reason rejects the flow, and its status becomes "3".
		assertEquals("3", GhrServer.str(flowRow("103"), "FlowStatus"));
	}

	@Test
	public void copiedListMarksAnItemReadWhenOpened() {
		Activity_02flow flow = openFlows("A001");
		// The line_daiyue_linear tab fills the same content_view list.
		tab(flow, R.id.line_daiyue_linear, R.id.content_view);
		int at = position(list(flow), "101");
		View row = list(flow).getAdapter().getView(at, null, list(flow));
		assertEquals(View.VISIBLE, row.findViewById(R.id.headimg_notice).getVisibility());

		tapRow(list(flow), at);
		Intent request = shadowOf(flow).peekNextStartedActivity();
		Activity_MyDaiYue_Detail detail = follow(flow, Activity_MyDaiYue_Detail.class);
		JsonObject copy = server.rows("flowCC", c -> GhrServer.str(c, "WorkID").equals("101")
				&& GhrServer.str(c, "StaffNo").equals("A001")).get(0);
		// copy is the server's own row object, so polling it sees the change made when the detail
		// screen opens.
		waitFor(() -> GhrServer.str(copy, "Sta").equals("1"));
		waitFor(() -> ((GridView) detail.findViewById(R.id.gridView)).getAdapter() != null);
		assertTrue(texts(detail).contains("LR20240304101"));
		// its void confirmation: 取消 only closes it
		detail.findViewById(R.id.text_invalid).performClick();
		// Tapping 取消 closes the confirmation without voiding anything.
		answerAlert("确定要作废该申请吗？", "取消");
		assertFalse(dialog().isShowing());

		detail.findViewById(R.id.back).performClick();
		returnResult(detail, flow, request);
		// Once the result is handed back, the read item leaves this list.
		waitFor(() -> !workIds(list(flow)).contains("101"));
	}

	@Test
	public void myApplicationsShowTheirStateAndSteps() {
		// A004 is the applicant of flow 101 and sees it under the line_shenqing_linear tab.
		Activity_02flow flow = openFlows("A004");
		tab(flow, R.id.line_shenqing_linear, R.id.content_view);
		int at = position(list(flow), "101");
		assertTrue(rowText(list(flow), at).contains("请假申请"));

		tapRow(list(flow), at);
		Activity_Myshenqing_Detail detail = follow(flow, Activity_Myshenqing_Detail.class);
		GridView steps = (GridView) detail.findViewById(R.id.gridview);
		waitFor(() -> steps.getAdapter() != null && steps.getCount() == 3);
		String shown = texts(detail);
		for (String s : new String[] { "LR20240304101", "签核中", "事假", "家中有事" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertEquals(View.VISIBLE, detail.findViewById(R.id.canWaste_rela).getVisibility());
		View first = steps.getAdapter().getView(0, null, steps);
		// The first step shows R.string.bianzhi in place of a pass state; the second, still open,
		// shows R.string.isPass_R.
		assertEquals(text(R.string.bianzhi), ((TextView) first.findViewById(R.id.isPass)).getText().toString());
		View waiting = steps.getAdapter().getView(1, null, steps);
		assertEquals("张娜", ((TextView) waiting.findViewById(R.id.text_name)).getText().toString());
		assertEquals(text(R.string.isPass_R), ((TextView) waiting.findViewById(R.id.isPass)).getText().toString());

		// 作废：取消 leaves it as it was, 确定 voids it
		detail.findViewById(R.id.text_to_invalid).performClick();
		answerAlert("确定要作废该申请吗？", "取消");
		assertFalse(dialog().isShowing());
		detail.findViewById(R.id.text_to_invalid).performClick();
		// Confirming voids the flow: the success alert follows, the result code is -22, and the
		// status becomes "4".
		answerAlert("确定要作废该申请吗？", "确定");
		answerAlert("作废成功", "确定");
		assertEquals(-22, shadowOf(detail).getResultCode());
		assertEquals("4", GhrServer.str(flowRow("101"), "FlowStatus"));
	}

	@Test
	public void aGrantCanBeDeletedBySwipeAndIsGoneAfterRefresh() {
		Activity_02flow flow = openFlows("A001");
		tab(flow, R.id.line_shouquan_linear, R.id.shouquanlistView);
		ListView grants = (ListView) flow.findViewById(R.id.shouquanlistView);
		assertEquals(3, grants.getCount());
		// a grant in effect can't be deleted: its trash doesn't come out
		assertEquals(View.INVISIBLE, swipeOpen(grants, "G003").findViewById(R.id.trash).getVisibility());

		View row = swipeOpen(grants, "G001");
		// The grant with key G001 has the Approved status and shows its trash after the swipe.
		assertEquals(text(R.string.Approved), ((AllGrantInfo) grants.getItemAtPosition(grants.getPositionForView(row))).getStatus());
		View trash = row.findViewById(R.id.trash);
		assertEquals(View.VISIBLE, trash.getVisibility());
		trash.performClick();
		waitFor(() -> grants.getCount() == 2);
		// Deleting removes the grant from the server, and the list shrinks to 2 without a reload.
		assertEquals(null, server.find("grants", "FK", "G001"));

		flow.findViewById(R.id.left_f).performClick();
		dialog().findViewById(R.id.button_search).performClick();
		// The latest dialog after tapping search is the loading dialog; when it closes, the reload
		// from the server is done.
		Dialog loading = dialog();
		waitFor(() -> !loading.isShowing() && grants.getCount() == 2);
		for (int i = 0; i < grants.getCount(); i++) {
			assertFalse(((AllGrantInfo) grants.getItemAtPosition(i)).getFK().equals("G001"));
		}
	}

	/** Drags the grant's row to the left as a finger does, and answers the row. */
	private static View swipeOpen(ListView grants, String fk) {
		int at = -1;
		for (int i = 0; i < grants.getCount(); i++) {
			if (((AllGrantInfo) grants.getItemAtPosition(i)).getFK().equals(fk)) {
				at = i;
			}
		}
		// Only rows on screen have child views, hence the offset by the first visible position.
		View row = grants.getChildAt(at - grants.getFirstVisiblePosition());
		View swipe = row.findViewById(R.id.swipe);
		long t = SystemClock.uptimeMillis();
		// Starts 20 px inside the swipe view's right edge at mid-height, moves 20 px left every 10
		// ms for 200 px in all, and then lifts.
		float y = row.getTop() + swipe.getHeight() / 2f;
		float x = swipe.getWidth() - 20;
		grants.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			grants.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
		}
		grants.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 200, y, 0));
		// Runs whatever the swipe has posted before the row is inspected.
		idle(300);
		return row;
	}

	@Test
	public void aBatchRowOpensTheBatchDetail() {
		Activity_02flow flow = openFlows("A001");
		// Flow 107 is a batch, so tapping it opens the batch detail rather than the single detail.
		tapRow(list(flow), position(list(flow), "107"));
		Intent request = shadowOf(flow).peekNextStartedActivity();
		Activity_Mydaiqian_IsBatch_Detail batch = follow(flow, Activity_Mydaiqian_IsBatch_Detail.class);
		ListView items = (ListView) batch.findViewById(R.id.listView);
		waitFor(() -> items.getCount() > 0);
		assertTrue(texts(batch).contains("加班申请"));

		tapRow(items, 0);
		// Tapping an item opens a dialog with two signing rows and, for the signer, the reject and
		// agree buttons.
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.qianhe_info) != null
				&& ((ListView) dialog().findViewById(R.id.qianhe_info)).getCount() == 2);
		assertEquals("否决 | 同意 | ", texts(dialog().findViewById(R.id.bootom_rela)));
		dialog().findViewById(R.id.agree).performClick();
		answerAlert("已同意");
		// Agreeing finishes the batch detail on its own, and that must happen before its result
		// can be handed back.
		waitFor(batch::isFinishing);
		returnResult(batch, flow, request);
		assertEquals("2", GhrServer.str(flowRow("107"), "FlowStatus"));
		waitFor(() -> !workIds(list(flow)).contains("107"));
	}

	// ---- rules and error paths ----

	@Test
	public void myBatchApplicationListsOneRowPerStaff() {
		// A009 submitted batch 107, whose four items list the staff in exactly the order asserted
		// below.
		Activity_02flow flow = openFlows("A009");
		tab(flow, R.id.line_shenqing_linear, R.id.content_view);
		tapRow(list(flow), position(list(flow), "107"));
		Activity_Myshenqing_IsBatch_Detail batch = follow(flow, Activity_Myshenqing_IsBatch_Detail.class);
		ListView items = (ListView) batch.findViewById(R.id.listView);
		waitFor(() -> items.getCount() == 4);
		List<String> staff = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			staff.add(((MyApplyList) items.getItemAtPosition(i)).getApplyStaffNoName());
		}
		assertEquals(List.of("A009 吴军", "A010 周洋", "A011 徐勇", "A012 孙艳"), staff);
		assertTrue(rowText(items, 3).contains("A012 孙艳"));

		// the applicant's buttons: 取消 only closes, 作废 voids
		tapRow(items, 0);
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.bootom_rela) != null);
		assertEquals("取消 | 作废 | ", texts(dialog().findViewById(R.id.bootom_rela)));
		// For the applicant, the disagree view reads 取消 and only closes the dialog; the status
		// stays "1".
		dialog().findViewById(R.id.disagree).performClick();
		assertEquals("1", GhrServer.str(flowRow("107"), "FlowStatus"));
		tapRow(items, 0);
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.agree) != null);
		dialog().findViewById(R.id.agree).performClick();
		answerAlert("作废成功");
		assertEquals("4", GhrServer.str(flowRow("107"), "FlowStatus"));
	}

	@Test
	public void agreeingAFlowNoLongerWaitingShowsTheServersMessage() {
		Activity_02flow flow = openFlows("A001");
		tapRow(list(flow), position(list(flow), "104"));
		Activity_Mydaiqian_Detail detail = follow(flow, Activity_Mydaiqian_Detail.class);
		waitFor(() -> ((GridView) detail.findViewById(R.id.gridView)).getAdapter() != null);
		// Marks node 2 of flow 104 as passed directly in the server's data after the detail has
		// loaded. The screen still offers Agree, but the server refuses it with its own message.
		server.rows("flowSteps", s -> GhrServer.str(s, "WorkID").equals("104") && GhrServer.str(s, "FK_Node").equals("2"))
				.get(0).addProperty("IsPass", "Y");

		detail.findViewById(R.id.text_agree).performClick();
		answerAlert("此单据已不在您的待签核中");
	}

	@Test
	public void staffPickerListsStaffOnJobAndSearchesByName() {
		loginAs("A001");
		// DEPTOFSTAFF 1 opens the picker on staff rather than departments.
		Intent intent = new Intent().putExtra("DEPTOFSTAFF", 1);
		Activity_AllDeptAndStaff picker = start(Activity_AllDeptAndStaff.class, intent);
		ListView rows = (ListView) picker.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0);
		// Staff with an empty Outdate are the ones on the job; the list shows one more row, whose
		// text includes value_allstaff.
		long onJob = server.rows("staff", s -> GhrServer.str(s, "Outdate").isEmpty()).size();
		assertEquals(onJob + 1, rows.getCount());
		assertTrue(texts(picker).contains(text(R.string.value_allstaff)));

		picker.findViewById(R.id.search_btn).performClick();
		((EditText) picker.findViewById(R.id.ed_searchtext)).setText("王");
		// The count is checked right after typing, with no wait, so the filtering must happen at
		// once.
		assertEquals(2, rows.getCount());
		// Tapping row 1 ends the picker with result code -21 and the chosen AllStaffInfo under
		// extra STAFF.
		tapRow(rows, 1);
		assertEquals(-21, shadowOf(picker).getResultCode());
		assertEquals("A021", ((AllStaffInfo) shadowOf(picker).getResultIntent()
				.getSerializableExtra("STAFF")).getStaffNo());
	}

	@Test
	public void flowCommentIsSplitByTheFlowsNamedType() {
		Context c = RuntimeEnvironment.getApplication();
		String overtime = "开始时间|2024-03-06 18:00|结束时间|2024-03-06 21:00|时数|3|班次&类型|白班&平日加班|事由|月底结账";
		String name = c.getString(R.string.resign_apply);
		// The comment alternates labels and values, split by "|". With the type name from
		// resign_apply, key 0 gives field 1, key 1 gives field 3, key 3 gives field 5 and key 4
		// gives field 9. Keys 2 and 5 split field 7 at "&": key 2 gives the part after it and key
		// 5 the part before it.
		assertEquals("2024-03-06 18:00", MyApplyList.findByCom(c, overtime, name, 0));
		assertEquals("2024-03-06 21:00", MyApplyList.findByCom(c, overtime, name, 1));
		assertEquals("平日加班", MyApplyList.findByCom(c, overtime, name, 2));
		assertEquals("3", MyApplyList.findByCom(c, overtime, name, 3));
		assertEquals("月底结账", MyApplyList.findByCom(c, overtime, name, 4));
		assertEquals("白班", MyApplyList.findByCom(c, overtime, name, 5));

		String trip = "开始时间|2024-03-18 08:00|结束时间|2024-03-20 18:00|事由|苏州客户现场支持";
		// For the trip type, whose comment has six fields, key 2 gives field 1 (the start) and key
		// 4 gives field 5 (the reason).
		assertEquals("2024-03-18 08:00", MyApplyList.findByCom(c, trip, c.getString(R.string.trip_apply), 2));
		assertEquals("苏州客户现场支持", MyApplyList.findByCom(c, trip, c.getString(R.string.trip_apply), 4));

		// another flow type: key 1 is still the fourth field, the others the whole comment; a broken comment is ""
		assertEquals("2024-03-20 18:00", MyApplyList.findByCom(c, trip, "补卡申请", 1));
		assertEquals(trip, MyApplyList.findByCom(c, trip, "补卡申请", 4));
		// "|a|" splits into too few fields for key 2, so the result is "", and a null comment
		// gives "" as well.
		assertEquals("", MyApplyList.findByCom(c, "|a|", name, 2));
		assertEquals("", MyApplyList.findByCom(c, null, name, 0));
	}
}
