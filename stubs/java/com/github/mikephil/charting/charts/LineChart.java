/*
 * Stand-in for MPAndroidChart 2.1's LineChart (a chart renderer no registry serves): a plain line through the entries,
 * one point in the middle of the slot of its x index, circles of the data set's circle size on the points, values
 * written above them when the data set draws values, a selected point marked by a line in its highlight colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawValues(Canvas canvas) {
		RectF c = content();
		float slot = slot();
		for (int d = 0; d < mData.getDataSets().size(); d++) {
			LineDataSet set = mData.getDataSets().get(d);
			mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
			for (int i = 0; i < set.getYVals().size(); i++) {
				Entry e = set.getYVals().get(i);
				float x = c.left + (e.getXIndex() + 0.5f) * slot;
				float y = yOf(e.getVal());
				if (isHighlighted(e.getXIndex(), d)) {
					mPaint.setColor(set.getHighLightColor());
					canvas.drawLine(x, c.top, x, c.bottom, mPaint);
				}
				mPaint.setColor(set.getColor(0));
				if (i > 0) {
					Entry p = set.getYVals().get(i - 1);
					canvas.drawLine(c.left + (p.getXIndex() + 0.5f) * slot, yOf(p.getVal()), x, y, mPaint);
				}
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, set.getCircleSize() * mDensity, mPaint);
				if (set.isDrawValuesEnabled()) {
					drawValue(canvas, mData.format(e.getVal(), e, d), x, y - set.getCircleSize() * mDensity - 3 * mDensity);
				}
			}
		}
	}
}
