/*
 * Moves the whole layout sideways with a finger dragged on the chosen touch view. It uses raw
 * screen coordinates because the layout itself shifts under the finger. A drag starts only once it
 * goes right past the touch slop and is more sideways than vertical. On release the layout
 * animates either fully off to the right, then calls the listener, or back to zero. Once the exit
 * has begun, isFinishing swallows every later touch.
 */
package com.zenriria.ghr.entity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 向右滑动关闭界面的布局：在触摸 View 上向右滑，布局跟着手指右移；
 * 松手时移过一半宽度就滑出屏幕，滑完回调 onSildingFinish（由调用方 finish），否则滑回原位。
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {

	private static final int SCROLL_DURATION = 250;

	private OnSildingFinishListener onSildingFinishListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean isSilding;
	private boolean isFinishing;
	private ValueAnimator animator;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * 设置接收滑动手势的 View（可以是本布局自己）
	 */
	public void setTouchView(View touchView) {
		touchView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isFinishing) {
			return true;
		}
		// 本布局自己在移动，用屏幕坐标
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (animator != null) {
				animator.cancel();
			}
			downX = x;
			downY = y;
			isSilding = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			// Example: with a slop of 16, a move of dx 20 and dy 10 starts sliding, while dx 20
			// and dy 25 does not. Once sliding starts, the parent is told not to intercept, so a
			// scrolling container cannot take over the drag.
			if (!isSilding && dx > touchSlop && Math.abs(y - downY) < dx) {
				isSilding = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (isSilding) {
				// Drags that go left of the start point clamp to 0, so the layout never moves
				// left.
				setTranslationX(Math.max(0, dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isSilding) {
				isSilding = false;
				// A CANCEL never finishes, even past halfway; it only returns to the origin.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& getTranslationX() >= getWidth() / 2f) {
					scrollRight();
				} else {
					scrollOrigin();
				}
			} else if (getTranslationX() != 0) {
				scrollOrigin();
			}
			return true;
		}
		return true;
	}

	/** 滑出屏幕，完了回调 */
	private void scrollRight() {
		isFinishing = true;
		animateTo(getWidth(), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onSildingFinishListener.onSildingFinish();
			}
		});
	}

	/** 滑回原位 */
	private void scrollOrigin() {
		animateTo(0, null);
	}

	private void animateTo(float toX, Animator.AnimatorListener listener) {
		animator = ValueAnimator.ofFloat(getTranslationX(), toX);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
