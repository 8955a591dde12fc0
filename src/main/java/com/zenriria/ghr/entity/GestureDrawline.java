/*
 * Tracks one finger over a 3×3 grid and records, in order, the dots the finger comes within reach
 * of. When the finger lifts, that order becomes a digit string, which is stored in the static
 * lastCode and handed to the callback. onTouchEvent updates path, drawing, error and the last
 * finger position, and onDraw reads them. clearDrawlineState and the clear runnable reset them
 * later.
 */
package com.zenriria.ghr.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势：画出 3×3 的点和手指连过的线。手指抬起时把连过的点按顺序变成密码（每点一个字符，
 * 左上到右下为 1～9，如 "1235"），交给回调的 onGestureCodeInput。
 */
public class GestureDrawline extends View {
	/** 最近一次画完的手势密码（backpsw 在新建的实例上读它） */
	private static String lastCode = "";

	private static final int COLOR_DOT = 0xFFB0B0B0;
	private static final int COLOR_ON = 0xFF1E7FD8;
	private static final int COLOR_ERROR = 0xFFC70C1E;

	private GestureCallBack callBack;
	/** 按顺序连上的点（0～8） */
	private final List<Integer> path = new ArrayList<Integer>();
	private boolean drawing;
	private boolean error;
	private float fingerX, fingerY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Empties the path, clears the error flag and redraws. clearDrawlineState posts it with a
	 * delay, and each new touch-down removes it, so an old clear cannot wipe a fresh gesture.
	 */
	private final Runnable clear = new Runnable() {
		@Override
		public void run() {
			path.clear();
			error = false;
			invalidate();
		}
	};

	/** 只用来取最近一次的手势密码 */
	public GestureDrawline(Context context) {
		super(context);
	}

	GestureDrawline(Context context, GestureCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	/**
	 * @return 最近一次画完的手势密码
	 */
	public String backpsw() {
		return lastCode;
	}

	/** 延时清掉画出的线和点；延时大于 0 时先把这次的线显示成错误的颜色 */
	void clearDrawlineState(long delayMillis) {
		removeCallbacks(clear);
		if (delayMillis > 0) {
			error = true;
			invalidate();
			postDelayed(clear, delayMillis);
		} else {
			clear.run();
		}
	}

	private float cell() {
		// The smaller side sets the cell size so the grid stays square; on a 900×900 view each
		// cell is 300, and dot index 4 sits at (450, 450).
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		return (point % 3 + 0.5f) * cell();
	}

	private float centerY(int point) {
		return (point / 3 + 0.5f) * cell();
	}

	/** 手指落在某点上且这点还没连过，就连上 */
	private void touch(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			// The hit radius is 0.3 of a cell (0.09 = 0.3²), so with 300-pixel cells the finger
			// must come within 90 pixels of a centre; a dot the finger passes without coming that
			// close is not added.
			if (!path.contains(i) && dx * dx + dy * dy <= cell() * cell() * 0.09f) {
				path.add(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clear);
			path.clear();
			error = false;
			drawing = true;
			touch(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			touch(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!path.isEmpty()) {
				StringBuilder code = new StringBuilder();
				for (int point : path) {
					// Index 0..8 becomes digit 1..9, so path [0, 1, 2, 4] yields "1235".
					code.append(point + 1);
				}
				lastCode = code.toString();
				callBack.onGestureCodeInput(lastCode);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = cell();
		// Lines and selected dots share one colour, which switches to the error colour while a
		// delayed clear is pending.
		int on = error ? COLOR_ERROR : COLOR_ON;
		paint.setStrokeWidth(cell / 20f);
		paint.setColor(on);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
		}
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = path.contains(i);
			paint.setColor(selected ? on : COLOR_DOT);
			canvas.drawCircle(centerX(i), centerY(i), cell * (selected ? 0.18f : 0.1f), paint);
		}
	}

	public interface GestureCallBack {
		/** 每画完一次，inputCode 为这次的手势密码 */
		void onGestureCodeInput(String inputCode);

		void checkedSuccess();

		void checkedFail();
	}
}
