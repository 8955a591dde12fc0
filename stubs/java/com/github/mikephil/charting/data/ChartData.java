/*
 * Stand-in for MPAndroidChart 2.1's ChartData (a chart renderer no registry serves): the x labels, the data sets and
 * how their values are written (formatter, text size, colour, typeface).
 */
package com.github.mikephil.charting.data;

import java.text.DecimalFormat;
import java.util.List;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
	private final List<String> mXVals;
	private final List<T> mDataSets;
	private ValueFormatter mValueFormatter;
	private float mValueTextSize = 10f;
	private int mValueTextColor = Color.BLACK;
	private Typeface mValueTypeface;

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	/** The entry a highlight points at, or null. */
	public Entry getEntryForHighlight(Highlight h) {
		if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mDataSets.size()) {
			return null;
		}
		return mDataSets.get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}

	/** A value as written on the chart. */
	public String format(float value, Entry e, int dataSetIndex) {
		return mValueFormatter != null ? mValueFormatter.getFormattedValue(value, e, dataSetIndex)
				: new DecimalFormat("0.##").format(value);
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setValueTypeface(Typeface tf) {
		mValueTypeface = tf;
	}

	public Typeface getValueTypeface() {
		return mValueTypeface;
	}
}
