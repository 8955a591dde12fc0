/*
 * Blocks page swipes while more than one finger is down or the given GestureImageView is zoomed,
 * so pinches and panning reach the image; otherwise ViewPager decides.
 */
package com.zenriria.ghr.gestureimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片翻页：双指缩放时不翻页，给定的图片放大时拖动留给图片（页内放大的 GestureImageView 由
 * canScrollHorizontally 告诉 ViewPager）。
 */
public class SimpleViewPager extends ViewPager {

	private GestureImageView gestureImage;

	public SimpleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureImages(GestureImageView gestureImage) {
		this.gestureImage = gestureImage;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// gestureImage must be set through setGestureImages before any touch reaches this pager.
		if (ev.getPointerCount() > 1 || gestureImage.isZoomed()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
