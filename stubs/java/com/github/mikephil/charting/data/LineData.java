/*
 * Stand-in for MPAndroidChart 2.1's LineData (a chart renderer no registry serves): a line chart's labels and data sets.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
