/*
 * Drives the salary screens against the test server, where a gesture pad guards the payslip list,
 * which can be filtered by text, opened into a detail screen, or searched by month. Each test logs
 * in a staff number, starts the salary activity, waits for the activity it launches and follows it
 * to the pad. draw turns a digit string into touch events on the pad's GestureDrawline. The pad's
 * result code is then handed back to the salary activity with receiveResult. Helpers read list
 * rows as maps, find dialog buttons by their text and read the custom toast's message view.
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.zenriria.ghr.entity.GestureDrawline;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

import ghr.server.GhrServer;

/** the payslips behind the gesture password. */
@Config(qualifiers = "zh-rCN")
public class SalaryTest extends GhrTestBase {

	static String text(Activity a, int id) {
		// Reads a view's text by id; the view must be a TextView or the cast throws.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static String cell(ListView list, int row, String key) {
		// Rows are HashMaps keyed by column name ("title", "smail", "big", "key", "value"); a
		// missing key makes toString throw NullPointerException.
		return ((HashMap<String, Object>) list.getItemAtPosition(row)).get(key).toString();
	}

	/** Draws a gesture on the pad through the points given as digits (1 top left .. 9 bottom right). */
	static void draw(Activity pad, String code) {
		GestureDrawline line = find((ViewGroup) pad.findViewById(R.id.gesture_container));
		// Waits for layout, since a zero width would put every point at the origin.
		waitFor(() -> line.getWidth() > 0);
		// Treats the top-left square of side min(width, height) as a 3×3 grid. On a 300×400 view
		// each cell is 100, so digit 5 (p = 4) lands at (150, 150) and digit 9 (p = 8) at (250,
		// 250).
		float cell = Math.min(line.getWidth(), line.getHeight()) / 3f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < code.length(); i++) {
			int p = code.charAt(i) - '1';
			float x = (p % 3 + 0.5f) * cell;
			float y = (p / 3 + 0.5f) * cell;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event shares one down time so the view sees one stroke: the first point is a
			// DOWN, later ones are MOVEs spaced 50 ms apart.
			line.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
			if (i == code.length() - 1) {
				// The UP at the last point, 20 ms after it, ends the stroke so the pad can judge
				// it.
				line.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 20, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static GestureDrawline find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof GestureDrawline) {
				return (GestureDrawline) v;
			}
			// Depth-first search; a match in a nested group is searched a second time to return
			// it.
			if (v instanceof ViewGroup && find((ViewGroup) v) != null) {
				return find((ViewGroup) v);
			}
		}
		return null;
	}

	/** Clicks the button of that text in the dialog shown last. */
	static void clickInDialog(String label) {
		// Expects a shown dialog holding that button, so callers poll dialogHas first.
		Dialog d = ShadowDialog.getLatestDialog();
		View b = button(d.getWindow().getDecorView(), label);
		b.performClick();
	}

	/** Whether the dialog shown last has a button of that text. */
	static boolean dialogHas(String label) {
		// Returns false instead of throwing when no dialog exists yet, so it can be polled by
		// waitFor.
		return ShadowDialog.getLatestDialog() != null && button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label) != null;
	}

	private static View button(View v, String label) {
		// Matches the whole text exactly, so labels are given in the language on screen.
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the latest CustomToast ("" when the latest toast is none or a plain one). */
	static String customToast() {
		Toast t = ShadowToast.getLatestToast();
		// Gives "" rather than null so callers can poll with equals.
		return t == null || t.getView() == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/** The salary screen of a logged-in user. */
	private Activity_04me_money openSalary(String staffNo) {
		loginAs(staffNo);
		return start(Activity_04me_money.class, new Intent());
	}

	private static Intent asked(Activity a) {
		// Polls because the screen launches the pad only after some work; peek leaves the intent
		// queued.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Passes the pad with the right gesture and hands its result back; the list then loads. */
	private ListView unlock(Activity_04me_money m, String code) {
		// The request intent is kept because receiveResult matches the result to it.
		Intent asked = asked(m);
		Activity_04me_shoushi_onoff pad = follow(m, Activity_04me_shoushi_onoff.class);
		draw(pad, code);
		waitFor(pad::isFinishing);
		// Relays whatever code the pad set; callers pass only a correct gesture.
		shadowOf(m).receiveResult(asked, shadowOf(pad).getResultCode(), null);
		ListView list = (ListView) m.findViewById(R.id.me_money_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	@Test
	public void gestureGuardsPayslipsWhichFilterAndOpen() {
		Activity_04me_money m = openSalary("A001");
		Intent asked = asked(m);
		// A001 has a gesture, so the screen asks the pad with PARAM 0 to check the existing one.
		assertEquals(0, asked.getIntExtra("PARAM", -1));
		Activity_04me_shoushi_onoff pad = follow(m, Activity_04me_shoushi_onoff.class);
		assertEquals("请绘制原手势密码", text(pad, R.id.tip));

		// 少于 4 个点：本地拒绝，不问服务器
		draw(pad, "147");
		// Three points are refused on the pad itself; the tip text includes the quote marks.
		assertEquals("'至少连接4个点，请重新绘制'", text(pad, R.id.tv_tip));
		// 画错：服务器拒绝，再画
		draw(pad, "1235");
		waitFor(() -> text(pad, R.id.tip).equals("手势密码错误，请重新绘制"));
		assertFalse(pad.isFinishing());
		draw(pad, "14789");
		waitFor(pad::isFinishing);
		// -31 is the code the pad sets after this correct check; it is fed back to the salary
		// screen unchanged.
		assertEquals(-31, shadowOf(pad).getResultCode());

		shadowOf(m).receiveResult(asked, -31, null);
		ListView list = (ListView) m.findViewById(R.id.me_money_listview);
		// A001 has five payslips, newest first.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 5);
		assertEquals("2016-02 13950.00 17000.00", cell(list, 0, "title") + " " + cell(list, 0, "smail") + " " + cell(list, 0, "big"));
		waitFor(() -> texts(m).contains("2016-02 | 实发： | 13950.00 | 应发： | 17000.00"));

		m.findViewById(R.id.btn_search_a).performClick();
		((EditText) m.findViewById(R.id.ed_searchtext)).setText("2016");
		// Typing in the search box filters straight away: "2016" keeps two rows, the second being
		// 2016-01.
		assertEquals(2, list.getCount());
		assertEquals("2016-01", cell(list, 1, "title"));

		// The position refers to the filtered list, so row 1 opens 2016-01.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity_04me_money_detial d = follow(m, Activity_04me_money_detial.class);
		// The header takes the row's title, smail (net) and big (gross).
		assertEquals("2016-01 15000.00 18200.00", text(d, R.id.top_name) + " " + text(d, R.id.value_after) + " " + text(d, R.id.value_before));
		ListView items = (ListView) d.findViewById(R.id.listview_money_detial);
		waitFor(() -> items.getAdapter() != null && items.getCount() == 5);
		assertEquals("加班费 1200.00", cell(items, 2, "key") + " " + cell(items, 2, "value"));
		waitFor(() -> texts(d).contains("个人所得税"));
	}

	@Test
	public void backingOutOfThePadClosesTheSalaryScreen() {
		Activity_04me_money m = openSalary("A001");
		Intent asked = asked(m);
		Activity_04me_shoushi_onoff pad = follow(m, Activity_04me_shoushi_onoff.class);
		pad.findViewById(R.id.bt_shoushionoff_back).performClick();
		assertTrue(pad.isFinishing());
		shadowOf(m).receiveResult(asked, shadowOf(pad).getResultCode(), null);
		// Backing out of the pad closes the salary screen too, so the list is never shown.
		assertTrue(m.isFinishing());
	}

	@Test
	public void userWithoutGestureSetsOneAndThenSeesTheList() {
		// A002 has no gesture: a dialog offers to set one, and choosing it opens the pad with
		// PARAM 1.
		Activity_04me_money m = openSalary("A002");
		waitFor(() -> dialogHas("去设置"));
		clickInDialog("去设置");
		Intent asked = asked(m);
		assertEquals(1, asked.getIntExtra("PARAM", -1));
		Activity_04me_shoushi_onoff pad = follow(m, Activity_04me_shoushi_onoff.class);

		draw(pad, "2589");
		// The first drawing is only stored; the pad asks for it again.
		assertEquals("请再次绘制手势密码", text(pad, R.id.tip));
		// 第二次画得不一样：再画
		draw(pad, "2587");
		// A second drawing that differs is refused and the pad waits for a matching one.
		assertEquals("'与上次绘制不一致，请重新绘制'", text(pad, R.id.tv_tip));
		draw(pad, "2589");
		waitFor(pad::isFinishing);
		assertEquals(-32, shadowOf(pad).getResultCode());
		JsonObject c = server.find("secondConfirm", "UserID", "502");
		// Setting the gesture turns confirmation on for UserID 502 and stores the digits drawn.
		assertEquals("Y 2589", GhrServer.str(c, "NeedSecondConfirm") + " " + GhrServer.str(c, "ConfirmPwd"));

		shadowOf(m).receiveResult(asked, -32, null);
		ListView list = (ListView) m.findViewById(R.id.me_money_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		assertEquals("2016-02 8600.00", cell(list, 0, "title") + " " + cell(list, 0, "smail"));

		// 下次打开薪资：要验证刚设的手势
		Activity_04me_money again = start(Activity_04me_money.class, new Intent());
		assertEquals(3, unlock(again, "2589").getCount());
	}

	@Test
	public void userWithoutGestureMaySkipSettingOne() {
		Activity_04me_money m = openSalary("A002");
		waitFor(() -> dialogHas("暂不设置"));
		clickInDialog("暂不设置");
		ListView list = (ListView) m.findViewById(R.id.me_money_listview);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		// Skipping shows the list with no pad started.
		assertEquals(null, shadowOf(m).peekNextStartedActivity());
	}

	@Test
	public void payslipPickedByMonthShowsItsItemsOrTheServersMessage() {
		Activity_04me_money m = openSalary("A001");
		unlock(m, "14789");
		m.findViewById(R.id.btn_dwell).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		Button date = (Button) search.findViewById(R.id.btn_date);
		date.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// 选择器打开在今天：年份滚轮往回拨到 2015
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		// The picker starts on today's date; if the current year is Y, the wheel moves back Y −
		// 2015 items.
		year.setCurrentItem(year.getCurrentItem() - (LocalDate.now().getYear() - 2015));
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(10);
		// Month index 10 shows as 11, as the wheel counts from January at index 0.
		assertEquals("2015-11", shown(year) + "-" + shown(picker.findViewById(R.id.month)));
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("2015-11", date.getText().toString());
		// The search dialog has its own btn_dwell, distinct from the one on the screen.
		search.findViewById(R.id.btn_dwell).performClick();
		Activity_04me_money_detial d = follow(m, Activity_04me_money_detial.class);
		assertEquals("2015-11", text(d, R.id.top_name));
		ListView items = (ListView) d.findViewById(R.id.listview_money_detial);
		waitFor(() -> items.getAdapter() != null && items.getCount() == 5);
		assertEquals("加班费 800.00", cell(items, 2, "key") + " " + cell(items, 2, "value"));

		// 没有工资单的月份：显示服务器的消息
		Intent none = new Intent().putExtra("title", "2014-01").putExtra("smail", "0.00").putExtra("big", "0.00");
		Activity_04me_money_detial empty = start(Activity_04me_money_detial.class, none);
		waitFor(() -> customToast().equals("没有2014-01的工资单"));
		// On the server's refusal no adapter is set, only the message toast.
		assertEquals(null, ((ListView) empty.findViewById(R.id.listview_money_detial)).getAdapter());
	}
}
