/*
 * Stand-in for MPAndroidChart 2.1's PercentFormatter (a chart renderer no registry serves): one decimal and " %".
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

import com.github.mikephil.charting.data.Entry;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
		return mFormat.format(value) + " %";
	}
}
