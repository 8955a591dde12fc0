/*
 * Wraps one GestureDrawline in a container that sizes it. setParentView adds this view to a parent
 * as a square, onMeasure forces the grid to exactly this view's measured size, and onLayout makes
 * the grid fill it edge to edge. Each finished gesture goes straight to the callback, and
 * clearDrawlineState only forwards to the grid.
 */
package com.zenriria.ghr.entity;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码盘：九宫格（GestureDrawline）放进页面的容器，大小按屏幕宽度定。
 */
public class GestureContentView extends ViewGroup {
	private final GestureDrawline gestureDrawline;

	/**
	 * @param isVerify
	 *            调用方都传 false：每画完一次都交给 callBack.onGestureCodeInput，不在本地比较
	 * @param passWord
	 *            调用方都传 ""
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, callBack);
		addView(gestureDrawline);
	}

	/**
	 * 放进容器：容器左右各留屏幕宽度的十分之一，密码盘是余下宽度的正方形
	 */
	public void setParentView(ViewGroup parent) {
		int width = AppUtil.getScreenDispaly(getContext())[0];
		// Example: a width of 1080 gives margins of 108 each, so size = 1080 - 216 = 864; width /
		// 10 is integer division.
		int size = width - 2 * (width / 10);
		parent.addView(this, new ViewGroup.LayoutParams(size, size));
	}

	/** 延时（毫秒）清掉画出的手势 */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		gestureDrawline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		gestureDrawline.layout(0, 0, r - l, b - t);
	}
}
