/*
 * Stand-in for MPAndroidChart 2.1's LineDataSet (a chart renderer no registry serves): the points of a line, its width
 * and circle size (dp) and the colour of the line marking a selected point.
 */
package com.github.mikephil.charting.data;

import java.util.List;

import android.graphics.Color;

public class LineDataSet extends DataSet<Entry> {
	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mHighLightColor = Color.rgb(255, 187, 115);

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}
}
