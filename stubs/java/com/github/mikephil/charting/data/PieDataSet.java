/*
 * Stand-in for MPAndroidChart 2.1's PieDataSet (a chart renderer no registry serves): the slices of a pie, with the
 * gap between slices and how far a selected slice stands out (dp).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	private float mSliceSpace = 0f;
	private float mShift = 12f;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Degrees left blank after each slice. */
	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	public void setSelectionShift(float shift) {
		mShift = shift;
	}

	public float getSelectionShift() {
		return mShift;
	}
}
