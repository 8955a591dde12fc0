/*
 * Stand-in for MPAndroidChart 2.1's ValueFormatter (a chart renderer no registry serves): writes a value as text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface ValueFormatter {
	String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
