/*
 * Stand-in for MPAndroidChart 2.1's BarLineChartBase (a chart renderer no registry serves): what bar and line charts
 * share: the x axis and two y axes, and the plot area: one slot per x label, values from 0 up to the highest value
 * plus the left axis' space on top; x labels under it, the left axis' highest and lowest value beside it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private boolean mDrawGridBackground = true;

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	/** The plot area. */
	protected RectF content() {
		float pad = 8 * mDensity;
		float left = mAxisLeft.isEnabled() ? 48 * mDensity : pad;
		float bottom = mXAxis.isEnabled() && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? 20 * mDensity : pad;
		return new RectF(left, pad + 12 * mDensity, getWidth() - pad, getHeight() - bottom);
	}

	protected float slot() {
		return content().width() / Math.max(1, mData.getXVals().size());
	}

	/** The value at the top of the plot area. */
	protected float yMax() {
		float max = 0;
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		return max <= 0 ? 1 : max * (1 + mAxisLeft.getSpaceTop() / 100f);
	}

	/** The y of a value in the plot area. */
	protected float yOf(float value) {
		RectF c = content();
		return c.bottom - value / yMax() * c.height();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		RectF c = content();
		mPaint.setStyle(Paint.Style.FILL);
		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(c, mPaint);
		}
		drawValues(canvas);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(mXAxis.getTextSize() * mDensity);
		if (mXAxis.isEnabled()) {
			mPaint.setTypeface(mXAxis.getTypeface());
			mPaint.setTextAlign(Paint.Align.CENTER);
			float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom + 14 * mDensity : c.bottom - 4 * mDensity;
			for (int i = 0; i < mData.getXVals().size(); i += mXAxis.getSpaceBetweenLabels() + 1) {
				canvas.drawText(mData.getXVals().get(i), c.left + (i + 0.5f) * slot(), y, mPaint);
			}
			if (mXAxis.isDrawAxisLineEnabled()) {
				canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
			}
		}
		if (mAxisLeft.isEnabled()) {
			mPaint.setTypeface(mAxisLeft.getTypeface());
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mData.format(yMax(), null, 0), c.left - 4 * mDensity, c.top + 4 * mDensity, mPaint);
			canvas.drawText("0", c.left - 4 * mDensity, c.bottom, mPaint);
		}
	}

	/** Draws the data sets into the plot area. */
	protected abstract void drawValues(Canvas canvas);

	/** The value of data set 0 in the slot under x. */
	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		RectF c = content();
		if (mData.getDataSets().isEmpty() || x < c.left || x > c.right) {
			return null;
		}
		int xIndex = (int) ((x - c.left) / slot());
		return mData.getDataSets().get(0).getEntryForXIndex(xIndex) == null ? null : new Highlight(xIndex, 0);
	}
}
