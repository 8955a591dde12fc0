package com.zenriria.ghr.wheel.widget.menu;

/**
 * 滚轮滚动的监听：手指开始拖动时 onScrollingStarted，滚动停稳（已对齐到整条）后 onScrollingFinished
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
