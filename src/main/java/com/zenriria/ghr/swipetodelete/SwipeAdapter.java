/*
 * Base adapter for rows that contain a SwipeLayout. Each SwipeLayout reports opening and closing
 * here. In Mode.Single, a row opening closes the others. closeItem finds open rows by their
 * adapter position, so it can close a row the caller only knows by index.
 */
package com.zenriria.ghr.swipetodelete;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行里带 SwipeLayout 的适配器。子类给出 SwipeLayout 的 id，自己写 getView。
 * 打开着的行由 SwipeLayout 报告给本适配器，Mode.Single 时同一时刻只开一行，closeItem 合上指定位置的行。
 */
public abstract class SwipeAdapter extends BaseAdapter {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Multiple;
	/**
	 * Layouts that are logically open; entries are added in onLayoutOpened and removed in
	 * onLayoutClosed.
	 */
	private final List<SwipeLayout> openLayouts = new ArrayList<SwipeLayout>();

	/** 行里 SwipeLayout 的 id */
	public abstract int getSwipeLayoutResourceId(int position);

	/** 生成一行（子类的 getView 自己生成，本类不调用） */
	public abstract View generateView(int position, ViewGroup parent);

	/** 把第 position 行的数据填进 convertView（同上，本类不调用） */
	public abstract void fillValues(int position, View convertView);

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** 合上第 position 行 */
	public void closeItem(int position) {
		// Iterates over a copy because close(true) calls back into onLayoutClosed, which removes
		// from openLayouts during the loop.
		for (SwipeLayout layout : new ArrayList<SwipeLayout>(openLayouts)) {
			// getItemPosition excludes list headers, so it matches this adapter's own positions.
			if (layout.getItemPosition() == position) {
				layout.close(true);
			}
		}
	}

	/**
	 * SwipeLayout calls this only when it changes from closed to open; in Single mode the others
	 * are closed first, so at most one stays open.
	 */
	void onLayoutOpened(SwipeLayout layout) {
		if (mode == Mode.Single) {
			closeAllExcept(layout);
		}
		// Guards against adding the same layout twice.
		if (!openLayouts.contains(layout)) {
			openLayouts.add(layout);
		}
	}

	void onLayoutClosed(SwipeLayout layout) {
		openLayouts.remove(layout);
	}

	private void closeAllExcept(SwipeLayout keep) {
		for (SwipeLayout layout : new ArrayList<SwipeLayout>(openLayouts)) {
			if (layout != keep) {
				layout.close(true);
			}
		}
	}
}
