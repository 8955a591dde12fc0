package com.zenriria.ghr.section;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header rows (view types the adapter marks as pinned) stay at the top while
 * their section scrolls under them; the next header pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView: tells which view types are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedType = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		int section = -1;
		for (int p = Math.min(first, adapter.getCount() - 1); p >= 0; p--) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(p))) {
				section = p;
				break;
			}
		}
		// the header itself is fully shown at the top: nothing to pin
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		int type = adapter.getItemViewType(section);
		pinnedView = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
		pinnedType = type;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int p = first + i;
			if (p < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(p))) {
				offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - pinnedView.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
