/*
 * Stand-in for MPAndroidChart 2.1's Chart (com.github.mikephil.charting.charts.Chart), a chart renderer no registry
 * serves: a View that keeps the data and settings it is given; the subclasses draw them plainly (no animation). A tap
 * on a value selects it and reports it to the OnChartValueSelectedListener; a tap beside the values reports none.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
	protected T mData;
	protected Highlight[] mIndicesToHighlight;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float mDensity;
	private String mDescription = "Description";
	private final Legend mLegend = new Legend();
	private OnChartValueSelectedListener mSelectionListener;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
	}

	public void setData(T data) {
		mData = data;
		mIndicesToHighlight = null;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	/** Nothing is dragged on the stand-in. */
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	/** Drawn at once: the stand-in does not animate. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	/** Selects these values (null: none). */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		invalidate();
	}

	protected boolean isHighlighted(int xIndex, int dataSetIndex) {
		if (mIndicesToHighlight != null) {
			for (Highlight h : mIndicesToHighlight) {
				if (h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
					return true;
				}
			}
		}
		return false;
	}

	/** The value under this point of the view, or null. */
	protected abstract Highlight getHighlightByTouchPoint(float x, float y);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
			Entry e = h == null ? null : mData.getEntryForHighlight(h);
			highlightValues(e == null ? null : new Highlight[] { h });
			if (mSelectionListener != null) {
				if (e == null) {
					mSelectionListener.onNothingSelected();
				} else {
					mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDescription != null && !mDescription.isEmpty()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLACK);
			mPaint.setTypeface(null);
			mPaint.setTextSize(9 * mDensity);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - 5 * mDensity, getHeight() - 5 * mDensity, mPaint);
		}
	}

	/** Writes a value centred at (x, y) in the data's value text settings. */
	protected void drawValue(Canvas canvas, String text, float x, float y) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mData.getValueTextColor());
		mPaint.setTypeface(mData.getValueTypeface());
		mPaint.setTextSize(mData.getValueTextSize() * mDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, mPaint);
	}
}
