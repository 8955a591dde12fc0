package com.zenriria.ghr.wheel.widget.dialog;

/**
 * dialog 包滚轮的当前项变化监听。它也是一个菜单包的监听器，
 * 所以可以直接交给 WheelView.addChangingListener。
 */
public interface OnWheelChangedListener extends com.zenriria.ghr.wheel.widget.menu.OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

	@Override
	default void onChanged(com.zenriria.ghr.wheel.widget.menu.WheelView wheel, int oldValue, int newValue) {
		onChanged((WheelView) wheel, oldValue, newValue);
	}
}
