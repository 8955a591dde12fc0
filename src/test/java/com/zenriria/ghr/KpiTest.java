/*
 * Tests the team KPI screen against the seeded server. Each test logs a staff member in, starts
 * the screen and waits until all eight charts hold data, then does one of four things: checks the
 * chart figures, drags one card past its neighbour in edit mode, taps a pie slice and reads the
 * toast, or switches the stored language. The helpers read figures through the chart library's
 * getters: x labels, the first data set, and the pie entries. Expected values are mostly recounted
 * from server tables, so they follow the seed. Tests that edit server rows or preferences do so
 * before open().
 */
package com.zenriria.ghr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.zenriria.ghr.kpi.chart.Activity_03team_kpi;

/** the team KPI charts, their cards' order, and the value toast. */
public class KpiTest extends GhrTestBase {

	/**
	 * Uses an empty intent. The wait checks every one of the eight charts, so no assertion reads a
	 * chart whose data is still null.
	 */
	private Activity_03team_kpi open() {
		Activity_03team_kpi kpi = start(Activity_03team_kpi.class, new Intent());
		waitFor(() -> kpi.mChart_male.getData() != null && kpi.mChart_sen.getData() != null && kpi.mChart_edu.getData() != null
				&& kpi.mChart_lea.getData() != null && kpi.mChart_tur.getData() != null && kpi.mChart_otr.getData() != null
				&& kpi.mChart_sal.getData() != null && kpi.mChart_man.getData() != null);
		// Moves the main looper clock 100 ms forward, so work posted with a short delay runs
		// before a test measures views or sends touches.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return kpi;
	}

	/**
	 * Finds the month among the x labels and returns the y value of the first data set's entry at
	 * that x index. For example, value(chart, "2015-06") looks up the position of "2015-06" and
	 * reads the entry there.
	 */
	private static float value(BarLineChartBase<?> chart, String month) {
		int at = chart.getData().getXVals().indexOf(month);
		return chart.getData().getDataSets().get(0).getEntryForXIndex(at).getVal();
	}

	/**
	 * These are the y entries of the pie's single data set. Tests pair entry 0 with the first x
	 * label and entry 1 with the second.
	 */
	private static List<Entry> slices(PieChart pie) {
		return pie.getData().getDataSet().getYVals();
	}

	/**
	 * Builds a new event whose down time and event time are both now, with no meta state, and
	 * sends it straight to the view.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Counts staff rows of the given sex whose Outdate is the empty string, that is, staff still
	 * on the job.
	 */
	private int staff(String sex) {
		return server.rows("staff", s -> sex.equals(s.get("Sex").getAsString()) && s.get("Outdate").getAsString().isEmpty()).size();
	}

	/** The sum of a field over the rows of a table whose date field starts with the month. */
	private float total(String table, String dateField, String month, String field) {
		// The match is by string prefix. For example, month "2015-10" matches any date field
		// beginning "2015-10", whatever day or time follows.
		float sum = 0;
		for (JsonObject r : server.rows(table, r -> r.get(dateField).getAsString().startsWith(month))) {
			sum += r.get(field).getAsFloat();
		}
		return sum;
	}

	@Test
	public void chartsHoldTheFiguresTheServerComputed() {
		loginAs("A001");
		Activity_03team_kpi kpi = open();

		// gender pie: staff on the job of each sex, as shares
		assertEquals(List.of("男", "女"), kpi.mChart_male.getData().getXVals());
		// Because all is a float, the divisions give fractions. For example, 3 men and 1 woman
		// would give shares of 75 and 25.
		float all = staff("男") + staff("女");
		assertEquals(staff("男") / all * 100, slices(kpi.mChart_male).get(0).getVal(), 0.01);
		assertEquals(staff("女") / all * 100, slices(kpi.mChart_male).get(1).getVal(), 0.01);
		// seniority, degree and the reasons of the one leaver of 2015
		assertEquals(List.of("博士", "硕士", "本科", "大专", "高中"), kpi.mChart_edu.getData().getXVals());
		assertEquals(List.of("个人发展"), kpi.mChart_lea.getData().getXVals());
		// The only leave reason takes the whole pie.
		assertEquals(100f, slices(kpi.mChart_lea).get(0).getVal(), 0.01);
		// The seniority pie must have exactly one slice per label.
		assertEquals(kpi.mChart_sen.getData().getXVals().size(), slices(kpi.mChart_sen).size());
		// the months 2015-01..2015-11 the screen asks for
		assertEquals(11, kpi.mChart_tur.getData().getXVals().size());
		// The June turnover is expected to be 100/14, about 7.14.
		assertEquals(100f / 14, value(kpi.mChart_tur, "2015-06"), 0.01);
		assertEquals(0f, value(kpi.mChart_tur, "2015-07"), 0.01);
		// Overtime hours and salary totals are recomputed from server rows, so these checks follow
		// any change to the seed.
		assertEquals(total("overtime", "BeginTime", "2015-10", "SalaryHour"), value(kpi.mChart_otr, "2015-10"), 0.01);
		assertEquals(total("salary", "SalaryDate", "2015-01", "ActAmount"), value(kpi.mChart_sal, "2015-01"), 0.01);
		assertEquals(12f, value(kpi.mChart_man, "2015-01"), 0.01);
		assertEquals(13f, value(kpi.mChart_man, "2015-06"), 0.01);
	}

	@Test
	public void editModeDragSwapsCardsAndFinishSendsTheOrder() {
		// Seeds a kept order row for user 501 before login. The test ends by waiting for that
		// user's rows to disappear from chartSort.
		JsonObject saved = new JsonObject();
		saved.addProperty("UserID", "501");
		saved.addProperty("ChartRepSetupNo", "MonthManCounts");
		saved.addProperty("RowSortNo", "1");
		saved.addProperty("ColSortNo", "1");
		server.table("chartSort").add(saved);
		loginAs("A001");
		Activity_03team_kpi kpi = open();
		TextView edit = (TextView) kpi.findViewById(R.id.title_edit);
		ViewGroup cards = (ViewGroup) kpi.findViewById(R.id.noteContainer);
		View first = cards.getChildAt(0);
		View second = cards.getChildAt(1);
		View handle = first.findViewById(R.id.chart_drag);
		// The drag handle stays hidden until edit mode starts.
		assertEquals(View.GONE, handle.getVisibility());

		// The first click switches the title to the finish text. The 100 ms that follow let the
		// handles become visible.
		edit.performClick();
		assertEquals(kpi.getString(R.string.finish), edit.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, handle.getVisibility());
		// The touch lands on the middle of the handle, in the container's coordinates. y adds the
		// card's top to the handle's top, which holds when the handle sits directly in the card.
		float x = handle.getWidth() / 2f;
		float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
		touch(cards, MotionEvent.ACTION_DOWN, x, y);
		// Ten equal moves that end half the second card's height plus 20 px lower. For a 400 px
		// card that is 10 steps of 22 px, 220 px in all.
		for (int i = 1; i <= 10; i++) {
			touch(cards, MotionEvent.ACTION_MOVE, x, y + i * (second.getHeight() / 2f + 20) / 10);
		}
		touch(cards, MotionEvent.ACTION_UP, x, y + second.getHeight() / 2f + 20);
		// Lets delayed work queued by the drop run before the card order is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The same view objects must swap places, and their tags must now hold their new
		// positions, 1 and 0.
		assertSame(second, cards.getChildAt(0));
		assertSame(first, cards.getChildAt(1));
		assertEquals(1, first.getTag());
		assertEquals(0, second.getTag());

		// The second click leaves edit mode, and the handles hide again.
		edit.performClick();
		assertEquals(kpi.getString(R.string.edit), edit.getText().toString());
		assertEquals(View.GONE, handle.getVisibility());
		// the screen sends an empty order, which drops the one kept for the user
		waitFor(() -> server.rows("chartSort", r -> "501".equals(r.get("UserID").getAsString())).isEmpty());
	}

	@Test
	public void tappingAValueShowsItInTheCentreToast() {
		loginAs("A001");
		Activity_03team_kpi kpi = open();
		PieChart pie = kpi.mChart_male;
		// slices run clockwise from 3 o'clock: just below that lies the first slice, the men
		float r = Math.min(pie.getWidth(), pie.getHeight()) / 4f;
		float x = pie.getWidth() / 2f + r;
		float y = pie.getHeight() / 2f + r / 8;
		// A down and an up at the same point make a tap.
		touch(pie, MotionEvent.ACTION_DOWN, x, y);
		touch(pie, MotionEvent.ACTION_UP, x, y);

		// Reads the latest toast's custom view. The message is the label plus the percentage, and
		// the child line is the head count plus 人.
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("男 " + slices(pie).get(0).getVal() + "%", ((TextView) toast.findViewById(R.id.toast_message)).getText().toString());
		assertEquals(staff("男") + "人", ((TextView) toast.findViewById(R.id.toast_mag_child)).getText().toString());
	}

	@Test
	public void piesCountTheStaffOnTheJobInTheUsersLanguage() {
		// Giving A002 an Outdate takes that staff off the job before the screen loads, which
		// changes every pie's total.
		server.find("staff", "StaffNo", "A002").addProperty("Outdate", "2020-01-31");
		loginAs("A001");
		// Overwrites the LangID that loginAs stored, so the screen loads its labels in that
		// language.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("LangID", "16")
				.commit();
		Activity_03team_kpi kpi = open();

		assertEquals(List.of("Male", "Female"), kpi.mChart_male.getData().getXVals());
		// 14 men of the 20 still on the job give 70 per cent.
		assertEquals(14f / 20 * 100, slices(kpi.mChart_male).get(0).getVal(), 0.01);
		assertEquals(List.of("Doctorate", "Master", "Bachelor", "Associate", "High school"), kpi.mChart_edu.getData().getXVals());
		// The second degree slice is 3 of 20, that is, 15 per cent.
		assertEquals(3f / 20 * 100, slices(kpi.mChart_edu).get(1).getVal(), 0.01);
	}
}
