package com.zenriria.ghr.wheel.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 对话框里用的滚轮。与菜单滚轮是同一个实现，只是类名在 dialog 包；
 * 接受菜单包的适配器（AbstractWheelTextAdapter），监听器见本包的两个接口。
 */
public class WheelView extends com.zenriria.ghr.wheel.widget.menu.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
