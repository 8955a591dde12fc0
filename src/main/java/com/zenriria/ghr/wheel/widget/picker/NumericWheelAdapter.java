/*
 * Supplies consecutive integers to a wheel as bare TextViews, where item index i shows minValue +
 * i. The number can go through an optional format string, and a pixel text size can replace the
 * default sp size.
 */
package com.zenriria.ghr.wheel.widget.picker;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenriria.ghr.wheel.widget.menu.adapters.AbstractWheelTextAdapter;

import java.util.Locale;

/**
 * 数字滚轮的适配器：第 index 条是 minValue + index
 */
class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int minValue;
	private final int maxValue;
	/** 显示格式，如 "%02d"；null 直接显示数字 */
	private final String format;
	/** 字号（像素），0 用默认字号 */
	private final int textSize;

	NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int textSize) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		// Both ends are inclusive, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		// Locale.US keeps the digits ASCII; with "%02d", the value 5 becomes "05".
		return format == null ? Integer.toString(value) : String.format(Locale.US, format, value);
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// A size of 0 or less keeps the 18 sp default set by the parent class.
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
}
