/*
 * Stand-in for MPAndroidChart 2.1's BarData (a chart renderer no registry serves): a bar chart's labels and data sets.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
