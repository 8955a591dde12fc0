/*
 * Stand-in for MPAndroidChart 2.1's DataSet (a chart renderer no registry serves): the entries of one series, its
 * colours (reused in turn) and whether its values are written on the chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

public abstract class DataSet<T extends Entry> {
	private final List<T> mYVals;
	private List<Integer> mColors = new ArrayList<Integer>();
	private boolean mDrawValues = true;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return mYVals;
	}

	/** The entry at that x index, or null. */
	public T getEntryForXIndex(int xIndex) {
		for (T e : mYVals) {
			if (e.getXIndex() == xIndex) {
				return e;
			}
		}
		return null;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}
}
