/*
 * Stand-in for org.achartengine.GraphicalView of AChartEngine, a chart renderer that no package
 * registry serves. It keeps the slice values and colours it is given and draws them as a plain
 * pie; it has only what com.zenriria.ghr.utils.GraphUtils uses.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class GraphicalView extends View {
	private final double[] values;
	private final int[] colors;
	private final Paint paint = new Paint();
	private final RectF oval = new RectF();

	/**
	 * @param values
	 *            one slice per value, sized by its share of the total (negative values count as 0)
	 * @param colors
	 *            slice colours, reused in turn
	 */
	public GraphicalView(Context context, double[] values, int[] colors) {
		super(context);
		this.values = values.clone();
		this.colors = colors.clone();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double total = 0;
		for (double value : values) {
			total += Math.max(value, 0);
		}
		if (total <= 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight()) * 0.9f;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left, top, left + size, top + size);
		float start = -90;
		for (int i = 0; i < values.length; i++) {
			float sweep = (float) (360 * Math.max(values[i], 0) / total);
			paint.setColor(colors[i % colors.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
