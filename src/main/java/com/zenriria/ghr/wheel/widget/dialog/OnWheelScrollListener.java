package com.zenriria.ghr.wheel.widget.dialog;

/**
 * dialog 包滚轮的滚动监听。它也是一个菜单包的监听器，
 * 所以可以直接交给 WheelView.addScrollingListener。
 */
public interface OnWheelScrollListener extends com.zenriria.ghr.wheel.widget.menu.OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

	@Override
	default void onScrollingStarted(com.zenriria.ghr.wheel.widget.menu.WheelView wheel) {
		onScrollingStarted((WheelView) wheel);
	}

	@Override
	default void onScrollingFinished(com.zenriria.ghr.wheel.widget.menu.WheelView wheel) {
		onScrollingFinished((WheelView) wheel);
	}
}
