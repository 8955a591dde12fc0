/*
 * Drives the personal file screen, its change screen and the personnel-changes list under
 * Robolectric, against the test server fixture, logged in as A001. Each file test starts from
 * openFile. The contact tests open the change screen by clicking a row and then submit. They check
 * the toast and the server's infoChanges table. The submit test also hands the change screen's
 * result back to the file screen by hand, which makes the pending marker appear. The last test
 * pages the changes list by pulling up.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

import ghr.server.GhrServer;

/** my file on its wheel pages, a contact change sent for approval, my personnel changes. */
@Config(qualifiers = "zh-rCN")
public class BaseInfoTest extends GhrTestBase {

	/**
	 * Waiting on the mobile number marks the moment the file's data has loaded; reading fields
	 * earlier could see blank text.
	 */
	private Activity_04me_BaseInfo openFile() {
		loginAs("A001");
		Activity_04me_BaseInfo a = start(Activity_04me_BaseInfo.class, new Intent());
		waitFor(() -> text(a, R.id.value_tel).equals("13800000000"));
		return a;
	}

	/**
	 * Static and package-private so other tests in the package can reuse it; it throws
	 * ClassCastException if the id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The marker a pending change puts right of a field's name. */
	private static boolean pending(Activity a, int key) {
		// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
		// drawable; null there means no marker.
		return ((TextView) a.findViewById(key)).getCompoundDrawables()[2] != null;
	}

	/** Turns the wheel to a page and waits for its rows. */
	private static ListView page(Activity a, int item, int pageId, int listId, int rows) {
		((WheelView) a.findViewById(R.id.country)).setCurrentItem(item);
		// Visibility is asserted at once, so the page switch on setCurrentItem must be
		// synchronous; only the rows are waited for.
		assertEquals(View.VISIBLE, a.findViewById(pageId).getVisibility());
		ListView list = (ListView) a.findViewById(listId);
		// The adapter is null until the page's data arrives, so it is checked before getCount;
		// rows must match exactly.
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows);
		return list;
	}

	@SuppressWarnings("unchecked")
	static String cell(ListView list, int row, String key) {
		// Rows are maps from column key to value; a missing key makes get return null and toString
		// throw, failing at that cell.
		return ((HashMap<String, Object>) list.getItemAtPosition(row)).get(key).toString();
	}

	/** Opens the change screen of a contact row. */
	private Activity_04me_BaseInfo_change edit(Activity_04me_BaseInfo a, int row) {
		a.findViewById(row).performClick();
		return follow(a, Activity_04me_BaseInfo_change.class);
	}

	/**
	 * Submitting shows a custom toast view, so its text comes from toast_message rather than
	 * getTextOfLatestToast.
	 */
	private static String customToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	@Test
	public void fileShowsOwnDataOnEachWheelPage() {
		Activity_04me_BaseInfo a = openFile();
		assertEquals("a001@example.com", text(a, R.id.value_email));
		assertEquals("8000", text(a, R.id.value_phone));
		assertEquals("上海市浦东新区张江路100号", text(a, R.id.value_address));
		assertEquals("家属1", text(a, R.id.value_urgencylinkman));
		assertEquals("13900000000", text(a, R.id.value_urgencytel));
		assertEquals("博士 男 24 上海 已婚", text(a, R.id.value_education) + " " + text(a, R.id.value_sex) + " "
				+ text(a, R.id.value_age) + " " + text(a, R.id.value_nation) + " " + text(a, R.id.value_marriage));
		// A fresh file has no pending change, so the tel key carries no right-hand marker.
		assertFalse(pending(a, R.id.key_tel));

		ListView edu = page(a, 0, R.id.page_education, R.id.listview_education, 2);
		assertEquals("复旦大学", cell(edu, 0, "school"));
		assertEquals("2005-09-01 ~ 2010-07-01", cell(edu, 1, "time"));
		// Wheel items 2 to 5 hold experience, certificates, training and skills; item 1 is not
		// visited.
		assertEquals("东方制造有限公司", cell(page(a, 2, R.id.page_experience, R.id.listview_experience, 1), 0, "company"));
		assertEquals("高级经济师", cell(page(a, 3, R.id.page_card, R.id.listview_card, 1), 0, "cardname"));
		assertTrue(cell(page(a, 4, R.id.page_train, R.id.listview_train, 1), 0, "org").endsWith("中欧商学院"));
		ListView skills = page(a, 5, R.id.page_skill, R.id.listview_skill, 2);
		assertEquals("财务分析", cell(skills, 1, "skillname"));
		// Waits until the text 英语 appears anywhere on the screen, outside the two skill rows
		// checked above.
		waitFor(() -> texts(a).contains("英语"));
		assertEquals(View.GONE, a.findViewById(R.id.page_baseinfo).getVisibility());
	}

	@Test
	public void changedMobileIsSentAndShownAsSubmitted() {
		Activity_04me_BaseInfo a = openFile();
		// The request is peeked before follow so the same intent can be passed to receiveResult
		// later.
		a.findViewById(R.id.baseinfo_item_tel).performClick();
		Intent asked = shadowOf(a).peekNextStartedActivity();
		Activity_04me_BaseInfo_change c = follow(a, Activity_04me_BaseInfo_change.class);
		assertEquals("手机号码", text(c, R.id.top_title));
		EditText input = (EditText) c.findViewById(R.id.me_baseinfo_change_editText);
		assertEquals("13800000000", input.getText().toString());

		// Surrounding spaces check trimming: the server row must hold 13912345678.
		input.setText(" 13912345678 ");
		c.findViewById(R.id.me_baseinfo_change_finish).performClick();
		waitFor(c::isFinishing);
		assertEquals("手机号码修改申请已提交", customToast());
		// StaffID 1001 is the id the fixture's row carries for login A001.
		JsonObject change = server.find("infoChanges", "Field", "Mobile");
		assertEquals("1001", GhrServer.str(change, "StaffID"));
		assertEquals("13912345678", GhrServer.str(change, "Value"));
		assertEquals("13800000000", GhrServer.str(change, "OldValue"));

		// Robolectric does not route results between activities, so the code 100 the change screen
		// set is delivered by hand.
		assertEquals(100, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> pending(a, R.id.key_tel));
		// 审核前仍显示原值，其它栏位没有标记
		assertEquals("13800000000", text(a, R.id.value_tel));
		assertFalse(pending(a, R.id.key_email));
	}

	@Test
	public void unchangedInputIsRefusedOnTheScreenAndSendsNothing() {
		Activity_04me_BaseInfo a = openFile();
		Activity_04me_BaseInfo_change c = edit(a, R.id.baseinfo_item_email);
		assertEquals("电子邮箱", text(c, R.id.top_title));
		((EditText) c.findViewById(R.id.me_baseinfo_change_editText)).setText("a001@example.com ");
		c.findViewById(R.id.me_baseinfo_change_finish).performClick();
		// Half a second of main-looper time lets any submit run; the empty infoChanges table then
		// shows nothing was sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("未做任何修改", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertEquals(0, server.table("infoChanges").size());
	}

	@Test
	public void invalidMailAddressIsRefusedWithItsMessage() {
		Activity_04me_BaseInfo a = openFile();
		Activity_04me_BaseInfo_change c = edit(a, R.id.baseinfo_item_email);
		((EditText) c.findViewById(R.id.me_baseinfo_change_editText)).setText("a001.example.com");
		c.findViewById(R.id.me_baseinfo_change_finish).performClick();
		// The null check comes first because customToast would throw when no toast exists.
		waitFor(() -> ShadowToast.getLatestToast() != null && customToast().equals("电子邮箱格式不正确"));
		assertFalse(c.isFinishing());
		assertNull(server.find("infoChanges", "Field", "Email"));
	}

	@Test
	public void changesListShowsMineAndPagesOnPullUp() {
		loginAs("A001");
		Activity_04me_unusual u = start(Activity_04me_unusual.class, new Intent());
		ListView list = (ListView) u.findViewById(R.id.content_view);
		// The first page holds 10 rows; row 0 is 2019-01-01 and row 11 is 2010-01-01.
		waitFor(() -> list.getCount() == 10);
		assertEquals("2019-01-01", cell(list, 0, "time"));
		assertEquals("调薪 总经办 总经理 间接 正式 管理", cell(list, 0, "type") + " " + cell(list, 0, "depname") + " "
				+ cell(list, 0, "jobname") + " " + cell(list, 0, "immediate") + " " + cell(list, 0, "people1") + " "
				+ cell(list, 0, "people2"));
		// Data can sit in the adapter before it is drawn; waiting for the text shows the row
		// rendered.
		waitFor(() -> texts(u).contains("2019-01-01"));

		View layout = u.findViewById(R.id.refresh_view);
		pullUp(layout, list);
		// One pull-up appends the second page of 2 rows, for 12.
		waitFor(() -> list.getCount() == 12);
		assertEquals("2010-01-01 入职 生产一课 工程师 直接", cell(list, 11, "time") + " " + cell(list, 11, "type") + " "
				+ cell(list, 11, "depname") + " " + cell(list, 11, "jobname") + " " + cell(list, 11, "immediate"));

		// 已到最后一页：再上拉得到空页，列表不变
		LeaveOvertimeTest.loaded(layout);
		// Two idle seconds between the loaded calls let the layout settle before the next pull-up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pullUp(layout, list);
		LeaveOvertimeTest.loaded(layout);
		// The empty last page leaves the count at 12.
		assertEquals(12, list.getCount());
	}
}
