/*
 * Stand-in for MPAndroidChart 2.1's PieChart (a chart renderer no registry serves): plain slices sized by their share
 * of the total, clockwise from the rotation angle, a transparent hole of the hole radius (percent of the pie's
 * radius), the values written in the slices, a selected slice standing out by the data set's selection shift.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
	private boolean mUsePercentValues;
	private boolean mDrawHole = true;
	private boolean mHoleTransparent;
	private float mHoleRadius = 50f;
	private int mTransparentCircleColor = Color.WHITE;
	private int mTransparentCircleAlpha = 100;
	private float mTransparentCircleRadius = 55f;
	private boolean mDrawCenterText = true;
	private String mCenterText = "";
	private Typeface mCenterTextTypeface;
	private float mRotationAngle = 270f;
	private final RectF mOval = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		mHoleTransparent = enabled;
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		mTransparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		mTransparentCircleAlpha = alpha;
	}

	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	public void setCenterTextTypeface(Typeface tf) {
		mCenterTextTypeface = tf;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	/** The stand-in's pie is not turned by touch. */
	public void setRotationEnabled(boolean enabled) {
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f - mData.getDataSet().getSelectionShift() * mDensity;
	}

	private float total() {
		float total = 0;
		for (Entry e : mData.getDataSet().getYVals()) {
			total += Math.max(0, e.getVal());
		}
		return total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null || total() <= 0 || radius() <= 0) {
			return;
		}
		PieDataSet set = mData.getDataSet();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		float hole = mDrawHole ? r * mHoleRadius / 100f : 0;
		float total = total();
		float angle = mRotationAngle;
		for (int i = 0; i < set.getYVals().size(); i++) {
			Entry e = set.getYVals().get(i);
			float sweep = Math.max(0, e.getVal()) / total * 360f;
			float outer = isHighlighted(e.getXIndex(), 0) ? r + set.getSelectionShift() * mDensity : r;
			float drawn = Math.max(0, sweep - set.getSliceSpace());
			mPaint.setColor(set.getColor(i));
			if (hole > 0) {
				// a ring: the hole stays transparent
				float mid = (outer + hole) / 2f;
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(outer - hole);
				mOval.set(cx - mid, cy - mid, cx + mid, cy + mid);
				canvas.drawArc(mOval, angle, drawn, false, mPaint);
			} else {
				mPaint.setStyle(Paint.Style.FILL);
				mOval.set(cx - outer, cy - outer, cx + outer, cy + outer);
				canvas.drawArc(mOval, angle, drawn, true, mPaint);
			}
			// Only the values are written in the slices; this stub never writes the x labels in
			// the slices, as the library's PieChart does by default.
			if (set.isDrawValuesEnabled() && sweep > 0) {
				double mid = Math.toRadians(angle + sweep / 2f);
				float at = hole > 0 ? (r + hole) / 2f : r * 0.65f;
				float value = mUsePercentValues ? e.getVal() / total * 100f : e.getVal();
				drawValue(canvas, mData.format(value, e, 0), cx + at * (float) Math.cos(mid),
						cy + at * (float) Math.sin(mid));
			}
			angle += sweep;
		}
		mPaint.setStyle(Paint.Style.FILL);
		if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
			mPaint.setColor(mTransparentCircleColor);
			mPaint.setAlpha(mTransparentCircleAlpha);
			canvas.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, mPaint);
		}
		// The hole is always filled white in this stub, while the library's PieChart takes its
		// hole colour from setHoleColor, with white only as the default.
		if (hole > 0 && !mHoleTransparent) {
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, hole, mPaint);
		}
		// The centre text is always black at 12 dp here, whereas the library's PieChart lets its
		// size and colour be set.
		if (mDrawCenterText && mCenterText != null && !mCenterText.isEmpty()) {
			mPaint.setColor(Color.BLACK);
			mPaint.setTypeface(mCenterTextTypeface);
			mPaint.setTextSize(12 * mDensity);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mCenterText, cx, cy, mPaint);
		}
	}

	@Override
	protected Highlight getHighlightByTouchPoint(float x, float y) {
		float r = radius();
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		if (total() <= 0 || distance > r || (mDrawHole && distance < r * mHoleRadius / 100f)) {
			return null;
		}
		// clockwise from the rotation angle, as drawn
		double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle) % 360 + 360) % 360;
		float total = total();
		float start = 0;
		for (Entry e : mData.getDataSet().getYVals()) {
			start += Math.max(0, e.getVal()) / total * 360f;
			if (angle < start) {
				return new Highlight(e.getXIndex(), 0);
			}
		}
		return null;
	}
}
