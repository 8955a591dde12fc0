/*
 * Stand-in for MPAndroidChart 2.1's AxisBase (a chart renderer no registry serves): grid lines and axis line on or off.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
	private boolean mDrawGridLines = true;
	private boolean mDrawAxisLine = true;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}
}
