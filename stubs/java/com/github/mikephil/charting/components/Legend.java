/*
 * Stand-in for MPAndroidChart 2.1's Legend (a chart renderer no registry serves): the legend's settings, kept; the
 * stand-in draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendPosition {
		RIGHT_OF_CHART, BELOW_CHART_LEFT
	}

	public enum LegendForm {
		SQUARE
	}

	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm mShape = LegendForm.SQUARE;
	private float mFormSize = 8f;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 0f;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public void setForm(LegendForm shape) {
		mShape = shape;
	}

	public void setFormSize(float size) {
		mFormSize = size;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}
}
