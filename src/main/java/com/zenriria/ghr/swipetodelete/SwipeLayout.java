/*
 * Row container whose surface child slides left over a bottom child, driven by touch. The
 * horizontal offset is the only position state: setOffset clamps it and lays both children out
 * from it, and animateOffset tweens it. opened records the logical state, which is decided on
 * release. Opening and closing are reported to the SwipeAdapter found through the enclosing
 * AdapterView, which may close other rows in turn. Touches go through onInterceptTouchEvent and
 * then onTouchEvent. A drag starts once horizontal movement passes the touch slop, and on release
 * the row either settles open or closed, or the release counts as a row click.
 */
package com.zenriria.ghr.swipetodelete;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑露出底层按钮（如删除）的行布局。
 * 子 View：倒数第二个是底层（按钮），最后一个是表面（行内容）。
 * 从右边拖出：表面左移超过底层宽度的一半松手即打开，否则合上。
 * 点一下打开着的表面会合上；合着时点一下等同点击列表的这一行。
 * 属性 drag_edge：1 (right) 为右边拖出，其它值不可拖；show_mode：0 (lay_down) 底层不动，1 (pull_out) 底层随表面拉出。
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Right, Null
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	/**
	 * Integer values of the drag_edge and show_mode XML attributes.
	 */
	private static final int ATTR_EDGE_RIGHT = 1;
	private static final int ATTR_MODE_LAY_DOWN = 0;
	/**
	 * Settle animation length, in milliseconds.
	 */
	private static final int SETTLE_DURATION = 200;

	/**
	 * Defaults, overwritten by the constructor from the attributes.
	 */
	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;

	/** 表面的水平偏移，-底层宽度 .. 0 */
	private int offset = 0;
	/** 逻辑上的打开状态（松手即定，不等动画） */
	private boolean opened = false;
	/** 打开时报告给的适配器，合上时再告诉它 */
	private SwipeAdapter openedIn;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int startOffset;
	private boolean dragging;
	private ValueAnimator animator;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The platform touch slop: the distance a finger must move before it counts as a drag
		// rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.zenriria.ghr.app.R.styleable.SwipeLayout);
		int edge = a.getInt(com.zenriria.ghr.app.R.styleable.SwipeLayout_drag_edge, ATTR_EDGE_RIGHT);
		dragEdge = edge == ATTR_EDGE_RIGHT ? DragEdge.Right : DragEdge.Null;
		// A missing or unrecognized show_mode becomes PullOut; only 0 selects LayDown.
		int mode = a.getInt(com.zenriria.ghr.app.R.styleable.SwipeLayout_show_mode, -1);
		showMode = mode == ATTR_MODE_LAY_DOWN ? ShowMode.LayDown : ShowMode.PullOut;
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View bottom = getBottomView();
		if (bottom != null) {
			// 合着时底层不可见，也就点不到
			bottom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置拖出的边；DragEdge.Null 为不可拖。重新绑定的行从合着开始。
	 */
	public void setDragEdge(DragEdge edge) {
		dragEdge = edge;
		// Closes at once without animating, and tells the adapter if the row was open.
		close(false);
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
		// Repositions the children at the current offset.
		layoutByOffset();
	}

	private View getSurfaceView() {
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(getChildCount() - 2) : null;
	}

	/**
	 * The drag range equals the bottom child's measured width; with fewer than two children it is
	 * 0, and checkStartDrag then never starts a drag.
	 */
	private int dragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// FrameLayout stacks the children first; both are then moved to match the current offset.
		layoutByOffset();
	}

	private void layoutByOffset() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int sw = surface.getMeasuredWidth();
		surface.layout(pl + offset, pt, pl + offset + sw, pt + surface.getMeasuredHeight());
		View bottom = getBottomView();
		if (bottom != null) {
			int bw = bottom.getMeasuredWidth();
			int bh = bottom.getMeasuredHeight();
			int bl;
			// In LayDown mode the bottom stays fixed at the right edge and is uncovered as the
			// surface slides. In PullOut mode it is attached to the surface's right edge, e.g.
			// with a surface width of 400 and offset -60 it starts at pl + 340.
			if (showMode == ShowMode.LayDown) {
				bl = getWidth() - getPaddingRight() - bw;
			} else {
				bl = pl + offset + sw;
			}
			bottom.layout(bl, pt, bl + bw, pt + bh);
		}
	}

	private void setOffset(int value) {
		// Clamps to the range -dragDistance to 0; with a bottom 120 wide, -200 becomes -120 and 30
		// becomes 0.
		offset = Math.max(-dragDistance(), Math.min(0, value));
		View bottom = getBottomView();
		if (bottom != null) {
			// The bottom is hidden whenever the surface fully covers it, so it cannot take taps.
			bottom.setVisibility(offset != 0 ? View.VISIBLE : View.INVISIBLE);
		}
		layoutByOffset();
		invalidate();
	}

	private void animateOffset(int to) {
		if (animator != null) {
			// A running animation is cancelled so that two animators never write offset at once.
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, to);
		animator.setDuration(SETTLE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void open() {
		// Animates even when already open, e.g. after a partial drag, but notifies the adapter
		// only on the closed-to-open transition.
		animateOffset(-dragDistance());
		if (!opened) {
			opened = true;
			// The adapter is remembered so that the later close reports to the same one.
			openedIn = findSwipeAdapter();
			if (openedIn != null) {
				openedIn.onLayoutOpened(this);
			}
		}
	}

	/** 合上；animate 为 false 时立即合上 */
	void close(boolean animate) {
		// With animation, offset reaches 0 only when the animation ends, but opened and the
		// adapter report change right away.
		if (animate) {
			animateOffset(0);
		} else {
			if (animator != null) {
				animator.cancel();
			}
			setOffset(0);
		}
		if (opened) {
			opened = false;
			if (openedIn != null) {
				openedIn.onLayoutClosed(this);
				openedIn = null;
			}
		}
	}

	private void settle() {
		// Opens only past half the drag range: with a width of 120, offset -61 opens (61 > 60) and
		// -60 closes.
		if (-offset > dragDistance() / 2) {
			open();
		} else {
			close(true);
		}
	}

	private boolean isOnSurface(MotionEvent ev) {
		View surface = getSurfaceView();
		return surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight();
	}

	/** 水平移动超过 slop 时开始拖动 */
	private boolean checkStartDrag(MotionEvent ev) {
		if (!dragging && dragDistance() > 0) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// A drag starts once horizontal movement passes the slop and exceeds vertical
			// movement. While the row is closed it must go left; an open row can be dragged either
			// way.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (dx < 0 || offset < 0)) {
				dragging = true;
				// downX and startOffset are reset to this point, so the surface does not jump by
				// the slop distance.
				downX = ev.getX();
				startOffset = offset;
				if (animator != null) {
					animator.cancel();
				}
				ViewParent parent = getParent();
				if (parent != null) {
					// Stops the parent list from taking the gesture over as a scroll.
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragEdge == DragEdge.Null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			// 打开时点在表面上：自己处理（合上），不交给表面
			return offset != 0 && isOnSurface(ev);
		case MotionEvent.ACTION_MOVE:
			// Once a drag starts, later events are taken from the children.
			return checkStartDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragEdge == DragEdge.Null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture so that the following move and up events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkStartDrag(ev)) {
				// The new offset is the offset at drag start plus the finger's travel since then;
				// setOffset clamps it.
				setOffset(startOffset + (int) (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				settle();
			} else if (offset != 0 || opened) {
				close(true);
			} else {
				performRowClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still settles, so the row is not left half open.
			if (dragging || offset != 0) {
				settle();
			}
			dragging = false;
			return true;
		}
		return true;
	}

	/** 合着时的点按：交给所在列表当作点击这一行 */
	private void performRowClick() {
		AdapterView<?> list = findAdapterView();
		if (list == null) {
			// Outside any AdapterView the tap becomes an ordinary click on this view.
			performClick();
			return;
		}
		int position = list.getPositionForView(this);
		if (position != AdapterView.INVALID_POSITION) {
			// getPositionForView gives the list position, including headers, so subtracting the
			// first visible position yields the child index of this row.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	private AdapterView<?> findAdapterView() {
		ViewParent p = getParent();
		while (p != null && !(p instanceof AdapterView)) {
			p = p.getParent();
		}
		return (AdapterView<?>) p;
	}

	private SwipeAdapter findSwipeAdapter() {
		AdapterView<?> list = findAdapterView();
		if (list == null) {
			return null;
		}
		Adapter adapter = list.getAdapter();
		// Unwraps adapters such as the one ListView uses when it has header views, until the
		// SwipeAdapter is reached or there is nothing more to unwrap.
		while (!(adapter instanceof SwipeAdapter) && adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SwipeAdapter ? (SwipeAdapter) adapter : null;
	}

	/** 这一行在适配器里的位置（不含列表头），不在列表里时为 -1 */
	int getItemPosition() {
		AdapterView<?> list = findAdapterView();
		if (list == null) {
			return -1;
		}
		int position = list.getPositionForView(this);
		if (position == AdapterView.INVALID_POSITION) {
			return -1;
		}
		if (list instanceof ListView) {
			// Subtracts the headers, e.g. list position 3 with one header gives 2, matching the
			// adapter's indexes.
			position -= ((ListView) list).getHeaderViewsCount();
		}
		return position;
	}
}
