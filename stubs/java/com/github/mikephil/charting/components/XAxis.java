/*
 * Stand-in for MPAndroidChart 2.1's XAxis (a chart renderer no registry serves): where the x labels go and how many
 * labels are skipped between two written ones.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM, BOTTOM_INSIDE
	}

	private XAxisPosition mPosition = XAxisPosition.BOTTOM;
	private int mSpaceBetweenLabels = 4;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}

	public void setSpaceBetweenLabels(int characters) {
		mSpaceBetweenLabels = characters;
	}

	public int getSpaceBetweenLabels() {
		return mSpaceBetweenLabels;
	}
}
