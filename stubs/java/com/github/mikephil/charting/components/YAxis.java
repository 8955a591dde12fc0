/*
 * Stand-in for MPAndroidChart 2.1's YAxis (a chart renderer no registry serves): label count, room above the highest
 * value (percent), where the labels go.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private int mLabelCount = 6;
	private boolean mForceLabels;
	private boolean mShowOnlyMinMax;
	private float mSpaceTop = 10f;
	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

	public void setLabelCount(int count, boolean force) {
		mLabelCount = count;
		mForceLabels = force;
	}

	public void setShowOnlyMinMax(boolean enabled) {
		mShowOnlyMinMax = enabled;
	}

	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	public float getSpaceTop() {
		return mSpaceTop;
	}

	public void setPosition(YAxisLabelPosition pos) {
		mPosition = pos;
	}
}
