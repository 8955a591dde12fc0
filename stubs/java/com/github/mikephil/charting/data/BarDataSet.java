/*
 * Stand-in for MPAndroidChart 2.1's BarDataSet (a chart renderer no registry serves): the bars of a series and the
 * gap between bars, in percent of a bar's slot.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	private float mBarSpace = 15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		mBarSpace = percent;
	}

	public float getBarSpacePercent() {
		return mBarSpace;
	}
}
