/*
 * Draws the 27 LETTERS evenly down the view's height and maps the touch Y to one of them. Only the
 * letter under the finger is highlighted. The listener hears about each new letter while the
 * finger slides, and the highlight clears on release.
 */
package com.zenriria.ghr.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：竖排 A-Z 和 #，手指按到或滑到一个字母时通知监听者。
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot; for example height 540 gives 540 / 27 = 20 px, and the
		// text size is the smaller of 80% of the slot and 80% of the width.
		float single = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(single * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits 20% of a slot above the slot's bottom, so the glyph stays inside
			// its own slot.
			canvas.drawText(LETTERS[i], x, single * (i + 1) - single * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Same mapping as onDraw: for example y 100 with height 540 gives 100 / 540 * 27 = 5,
		// which is "F".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		// Release or cancel only clears the highlight; the listener is not called.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[c]);
			}
		}
		invalidate();
		// Every event is consumed so this view keeps receiving the whole gesture.
		return true;
	}
}
