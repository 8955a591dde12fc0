/*
 * Stand-in for MPAndroidChart 2.1's BarChart (a chart renderer no registry serves): plain bars, one per entry in the
 * slot of its x index, narrowed by the data set's bar space; values written above (or inside) the bars while there
 * are fewer entries than the max visible value count; a selected bar drawn darker.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
	private boolean mDrawBarShadow;
	private boolean mDrawValueAboveBar = true;
	private int mMaxVisibleValueCount = 100;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}

	/** The stand-in's axis always runs from 0 (see BarLineChartBase). */
	public void setAutoScaleMinMaxEnabled(boolean enabled) {
	}

	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
	}

	/** The stand-in does not zoom. */
	public void setPinchZoom(boolean enabled) {
	}

	@Override
	protected void drawValues(Canvas canvas) {
		RectF c = content();
		float slot = slot();
		for (int d = 0; d < mData.getDataSets().size(); d++) {
			BarDataSet set = mData.getDataSets().get(d);
			float space = slot * set.getBarSpacePercent() / 100f;
			boolean values = set.isDrawValuesEnabled() && set.getYVals().size() < mMaxVisibleValueCount;
			for (int i = 0; i < set.getYVals().size(); i++) {
				BarEntry e = set.getYVals().get(i);
				float left = c.left + e.getXIndex() * slot + space / 2f;
				if (mDrawBarShadow) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(left, c.top, left + slot - space, c.bottom, mPaint);
				}
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getColor(i));
				if (isHighlighted(e.getXIndex(), d)) {
					mPaint.setColor(Color.rgb(Color.red(set.getColor(i)) * 3 / 4, Color.green(set.getColor(i)) * 3 / 4,
							Color.blue(set.getColor(i)) * 3 / 4));
				}
				float top = yOf(e.getVal());
				canvas.drawRect(left, top, left + slot - space, c.bottom, mPaint);
				if (values) {
					float y = mDrawValueAboveBar ? top - 3 * mDensity : top + mData.getValueTextSize() * mDensity;
					drawValue(canvas, mData.format(e.getVal(), e, d), left + (slot - space) / 2f, y);
				}
			}
		}
	}
}
