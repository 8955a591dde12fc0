/*
 * Stand-in for MPAndroidChart 2.1's YAxis (a chart renderer no registry serves): the room above the highest value
 * (percent). The stand-in writes only the highest value and 0 beside the axis, so the label settings are not kept.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private float mSpaceTop = 10f;

	public void setLabelCount(int count, boolean force) {
	}

	public void setShowOnlyMinMax(boolean enabled) {
	}

	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	public float getSpaceTop() {
		return mSpaceTop;
	}

	public void setPosition(YAxisLabelPosition pos) {
	}
}
