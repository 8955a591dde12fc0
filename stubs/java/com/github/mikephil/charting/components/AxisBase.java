/*
 * Stand-in for MPAndroidChart 2.1's AxisBase (a chart renderer no registry serves): the axis line on or off (the
 * stand-in draws no grid lines).
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
	private boolean mDrawAxisLine = true;

	/** The stand-in draws no grid lines. */
	public void setDrawGridLines(boolean enabled) {
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}
}
