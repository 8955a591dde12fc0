package com.zenriria.ghr.wheel.widget.menu.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {
	/**
	 * @return 条目数
	 */
	int getItemsCount();

	/**
	 * 取得第 index 条的视图
	 * 
	 * @param index
	 *            条目序号
	 * @param convertView
	 *            可复用的旧视图，可能为 null
	 * @param parent
	 *            父布局
	 * @return 条目视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
