/*
 * Turns wheel items into views whose only content is text. A subclass supplies the item count and
 * getItemText, and getItem either reuses the passed view or builds one: a bare TextView when
 * itemResourceId is NO_RESOURCE, or an inflated layout otherwise. The text then goes into that
 * view itself or into the child found by itemTextResourceId. Only bare TextViews get the default
 * styling from configureTextView.
 */
package com.zenriria.ghr.wheel.widget.menu.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字为主的滚轮适配器：条目由布局资源生成（或直接是一个 TextView），文字放进指定的 TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 不用资源：条目本身就是一个 TextView */
	protected static final int NO_RESOURCE = 0;

	/** 自建 TextView 的默认文字颜色 */
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** 自建 TextView 的默认字号（sp） */
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private LayoutInflater inflater;

	/** 条目布局 */
	private int itemResourceId;
	/** 条目中放文字的 TextView */
	private int itemTextResourceId;

	/**
	 * @param context
	 *            上下文
	 * @param itemResource
	 *            条目布局，NO_RESOURCE 表示直接用 TextView
	 * @param itemTextResource
	 *            条目布局中放文字的 TextView 的 id，NO_RESOURCE 表示条目本身是 TextView
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置条目中放文字的 TextView 的 id
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * @return 第 index 条的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing attachToRoot false lets the parent supply layout params but returns the
			// item's own root rather than the parent. A reused convertView skips this step.
			convertView = itemResourceId == NO_RESOURCE ? new TextView(context)
					: inflater.inflate(itemResourceId, parent, false);
		}
		// With NO_RESOURCE as the text id, the item view must itself be a TextView, as the one
		// built above is.
		TextView textView = itemTextResourceId == NO_RESOURCE ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		textView.setText(getItemText(index));
		// Styling is applied on every call, reused views included, while inflated layouts keep the
		// styles their layout gives them.
		if (itemResourceId == NO_RESOURCE) {
			configureTextView(textView);
		}
		return convertView;
	}

	/**
	 * 设置自建 TextView 的样式
	 */
	protected void configureTextView(TextView view) {
		// Turns 8 density-independent pixels into whole pixels; at a density of 3.0 this is 24 px
		// above and below the text.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(DEFAULT_TEXT_SIZE);
		view.setLines(1);
		view.setPadding(0, padding, 0, padding);
	}
}
