/*
 * Stand-in for MPAndroidChart 2.1's Legend (a chart renderer no registry serves): the stand-in draws no legend, so
 * its settings are taken and not kept.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendPosition {
		RIGHT_OF_CHART, BELOW_CHART_LEFT
	}

	public enum LegendForm {
		SQUARE
	}

	public void setPosition(LegendPosition position) {
	}

	public void setForm(LegendForm shape) {
	}

	public void setFormSize(float size) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}
}
