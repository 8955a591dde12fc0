package com.zenriria.ghr.view.slideexpandlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.zenriria.ghr.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 行可展开的 ListView：行里 id 为 relativate_ex 的 View 是开关，点它展开或收起
 * 同一行里 id 为 relativate_exp 的部分（收起时 GONE）。没有这两个 id 的行就是普通的行。
 * 展开状态按适配器里的位置（不含列表头）记录，可同时展开多行。
 */
public class ActionSlideExpandableListView extends ListView {

	/** 展开着的行 */
	private final Set<Integer> openPositions = new HashSet<Integer>();

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new ExpandableAdapter(adapter));
	}

	/** 收起所有行（下次取行时生效，调用方随后 notifyDataSetChanged） */
	public void collapse() {
		openPositions.clear();
	}

	/** 展开第 position 行（同上） */
	public void openWithPos(int position) {
		openPositions.add(position);
	}

	private void applyState(View row, int position) {
		View expandable = row.findViewById(R.id.relativate_exp);
		if (expandable != null) {
			expandable.setVisibility(openPositions.contains(position) ? View.VISIBLE : View.GONE);
		}
	}

	/** 包住调用方的适配器：每次取行后接上开关，按记录设展开状态 */
	private class ExpandableAdapter implements WrapperListAdapter {
		private final ListAdapter wrapped;

		ExpandableAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrapped;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = wrapped.getView(position, convertView, parent);
			View toggle = row.findViewById(R.id.relativate_ex);
			if (toggle != null) {
				toggle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!openPositions.remove(position)) {
							openPositions.add(position);
						}
						applyState(row, position);
					}
				});
			}
			applyState(row, position);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return wrapped.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return wrapped.isEmpty();
		}
	}
}
