/*
 * Builds a date picker, with optional hour and minute wheels, from WheelViews found by id in the
 * caller's view. initDateTimePicker must run first, after screenheight is set; it attaches
 * NumericWheelAdapters and selects the starting values, and getTime or getShowTime then read the
 * wheels back. Wheel positions are zero-based indexes, so each value is recovered by adding the
 * start of its range. A listener on the year and month wheels rebuilds the day wheel whenever
 * either one moves, so the days follow the length of the chosen month.
 */
package com.zenriria.ghr.wheel.widget.picker;

import android.content.Context;
import android.view.View;

import com.zenriria.ghr.R;
import com.zenriria.ghr.wheel.widget.menu.OnWheelChangedListener;
import com.zenriria.ghr.wheel.widget.menu.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期（时间）选择：用传入视图里 id 为 year、month、day（及 hour、min）的 WheelView 拼成。
 * 月份按 0-11 传入，取出时是 1-12。
 */
public class WheelMain {
	/** 年份滚轮的范围 */
	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;
	/** 只选年月日 */
	private static final int SHOW_DATE = 0;
	/** 只选时分 */
	private static final int SHOW_TIME = 3;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度（像素），由调用者在 initDateTimePicker 之前设置，用来定字号 */
	public int screenheight;
	private boolean hasSelectTime;
	private int showType;
	private int textSize;

	/**
	 * 只选年月日
	 */
	public WheelMain(View view) {
		this(view, false, SHOW_DATE);
	}

	/**
	 * @param hasSelectTime
	 *            是否显示时、分滚轮
	 * @param showType
	 *            getShowTime 的内容：0 年-月-日，3 时-分，其它 年-月-日-时-分
	 */
	public WheelMain(View view, boolean hasSelectTime, int showType) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		this.showType = showType;
	}

	/**
	 * @param month
	 *            0-11
	 */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/**
	 * @param month
	 *            0-11
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		Context context = view.getContext();
		// The integer division runs first: a 1920 px screen gives 19 * 3 = 57 px. Below 100 px the
		// size is 0, and the adapters keep their default size.
		textSize = (screenheight / 100) * 3;
		// Clamping keeps the selected index inside the 1950-2100 adapter; for example, 2200
		// selects 2100.
		year = Math.max(START_YEAR, Math.min(END_YEAR, year));

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setViewAdapter(new NumericWheelAdapter(context, START_YEAR, END_YEAR, null, textSize));
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setCyclic(true);
		wv_month.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d", textSize));
		// The 0-11 month index selects items 1-12 directly, because the adapter starts at 1.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// getDays takes the 0-based month just as GregorianCalendar does, so month 1 of 2024 gives
		// 29 days.
		wv_day.setViewAdapter(new NumericWheelAdapter(context, 1, getDays(year, month), "%02d", textSize));
		wv_day.setCurrentItem(day - 1);

		// 年、月变了，天数跟着变
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		// Only the time-only type hides the date wheels; every other type shows them.
		int dateVisibility = showType == SHOW_TIME ? View.GONE : View.VISIBLE;
		wv_year.setVisibility(dateVisibility);
		wv_month.setVisibility(dateVisibility);
		wv_day.setVisibility(dateVisibility);

		// 只选日期的布局里可以没有时、分滚轮
		int timeVisibility = hasSelectTime && showType != SHOW_DATE ? View.VISIBLE : View.GONE;
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		if (wv_hours != null) {
			wv_hours.setCyclic(true);
			wv_hours.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d", textSize));
			wv_hours.setCurrentItem(h);
			wv_hours.setVisibility(timeVisibility);
		}
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (wv_mins != null) {
			wv_mins.setCyclic(true);
			wv_mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d", textSize));
			wv_mins.setCurrentItem(m);
			wv_mins.setVisibility(timeVisibility);
		}
	}

	private void updateDays() {
		int maxDay = getDays(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
		wv_day.setViewAdapter(new NumericWheelAdapter(view.getContext(), 1, maxDay, "%02d", textSize));
		// Shrinking the range could leave the selection past the end. For example, day 31 followed
		// by a switch to February 2023 (28 days) moves the selection to index 27, which is day 28.
		if (wv_day.getCurrentItem() > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	private static int getDays(int year, int month) {
		// getActualMaximum follows the Gregorian leap-year rules, so February has 29 days in 2024
		// and 28 in 2100.
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return "年-月-日"，月、日不补零，如 "2016-5-1"
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(wv_month.getCurrentItem() + 1).append("-")
				.append(wv_day.getCurrentItem() + 1);
		return sb.toString();
	}

	/**
	 * @return 按 showType：0 "年-月-日"，3 "时-分"，其它 "年-月-日-时-分"；都不补零
	 */
	public String getShowTime() {
		if (showType == SHOW_DATE) {
			return getTime();
		}
		// Hour and minute indexes equal their values because both ranges start at 0, so 9:05 reads
		// "9-5".
		String time = wv_hours.getCurrentItem() + "-" + wv_mins.getCurrentItem();
		if (showType == SHOW_TIME) {
			return time;
		}
		return getTime() + "-" + time;
	}
}
