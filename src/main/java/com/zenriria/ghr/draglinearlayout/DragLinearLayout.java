/*
 * A vertical layout whose children, added with addDragView, can be reordered by dragging a handle.
 * The handle's touch listener marks pendingView on press. onInterceptTouchEvent or onTouchEvent
 * then starts the drag once the finger moves past touchSlop. updateDrag moves dragView by
 * translationY and swaps it with neighbours, and while the finger is near an edge of the
 * containing ScrollView, autoScrollRunnable scrolls it and reruns updateDrag. endDrag animates the
 * view back into its slot. downY, lastY and dragStartTop are kept in this layout's own coordinates
 * and are shared by all of these paths.
 */
package com.zenriria.ghr.draglinearlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可拖动排序的竖直 LinearLayout。用 addDragView(child, handle) 加入的子 View，
 * 按住它的把手上下拖动，越过相邻 View 的一半就与之交换，并回调 OnViewSwapListener。
 * 拖到外层 ScrollView（setContainerScrollView）的上下边缘 scrollSensitiveHeight 以内时自动滚动。
 * 属性：placeholderView（拖动时原位置画的 drawable 或颜色），scrollSensitiveHeight（尺寸）。
 */
public class DragLinearLayout extends LinearLayout {

	/**
	 * These dp values are multiplied by density in the constructor; SETTLE_DURATION is in
	 * milliseconds.
	 */
	private static final int DEFAULT_SCROLL_SENSITIVE_DP = 48;
	private static final int AUTO_SCROLL_STEP_DP = 6;
	private static final int SETTLE_DURATION = 150;
	private static final int DRAG_ELEVATION_DP = 4;

	private OnViewSwapListener swapListener;
	private ScrollView containerScrollView;
	private Drawable placeholder;
	private final int scrollSensitiveHeight;
	private final int autoScrollStep;
	private final float dragElevation;
	private final int touchSlop;

	/** 按下了把手、还没开始拖的 View */
	private View pendingView;
	/** 正在拖动的 View */
	private View dragView;
	private float downY;
	private float lastY;
	/**
	 * The dragged view's top when the drag began. desiredTop adds the finger's travel to it, so it
	 * stays fixed while swaps change the view's real top.
	 */
	private int dragStartTop;
	private boolean autoScrolling;

	private final Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Stops when the drag has ended, the finger has left the edge zones, or the ScrollView
			// cannot move further. Otherwise the scrolled amount is added to lastY: scrolling down
			// 12 px moves the still finger 12 px further down this layout, so the dragged view
			// keeps up.
			int step = autoScrollStep();
			if (dragView == null || step == 0) {
				autoScrolling = false;
				return;
			}
			int before = containerScrollView.getScrollY();
			containerScrollView.scrollBy(0, step);
			int moved = containerScrollView.getScrollY() - before;
			if (moved == 0) {
				autoScrolling = false;
				return;
			}
			// 手指没动，但本布局随滚动移动了
			lastY += moved;
			updateDrag();
			postOnAnimation(this);
		}
	};

	public DragLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.zenriria.ghr.app.R.styleable.DragLinearLayout);
		// getDrawable throws when the attribute is neither a drawable nor a colour.
		try {
			placeholder = a.getDrawable(com.zenriria.ghr.app.R.styleable.DragLinearLayout_placeholderView);
		} catch (RuntimeException e) {
			// 不是 drawable 或颜色：不画占位
			placeholder = null;
		}
		scrollSensitiveHeight = a.getDimensionPixelSize(
				com.zenriria.ghr.app.R.styleable.DragLinearLayout_scrollSensitiveHeight,
				(int) (DEFAULT_SCROLL_SENSITIVE_DP * density));
		a.recycle();
		// Kept at least 1 px so edge scrolling still moves on very low densities; 6 dp at 0.75
		// gives 4 px.
		autoScrollStep = Math.max(1, (int) (AUTO_SCROLL_STEP_DP * density));
		dragElevation = DRAG_ELEVATION_DP * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContainerScrollView(ScrollView scrollView) {
		containerScrollView = scrollView;
	}

	public void setOnViewSwapListener(OnViewSwapListener listener) {
		swapListener = listener;
	}

	/**
	 * 加入一个可拖动的子 View，按住 dragHandle 拖动
	 */
	public void addDragView(final View child, View dragHandle) {
		addView(child);
		// The listener only marks the child and returns false, so the handle's own handling is
		// unchanged. It runs after this layout's onInterceptTouchEvent has already cleared
		// pendingView for the same press.
		dragHandle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragView == null) {
					pendingView = child;
					// 外层 ScrollView 不要抢走这次手势
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				return false;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 先于子 View 记下按下位置；把手的监听随后设置 pendingView
			pendingView = null;
			downY = ev.getY();
			lastY = downY;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Returning true steals the gesture: the child gets a cancel, and later events come
			// straight to onTouchEvent.
			if (dragView == null && pendingView != null && Math.abs(ev.getY() - downY) > touchSlop) {
				lastY = ev.getY();
				startDrag();
				return true;
			}
			return dragView != null;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pendingView = null;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 要这次按下时，按在把手上就由本布局接着处理
			return pendingView != null;
		case MotionEvent.ACTION_MOVE:
			lastY = ev.getY();
			if (dragView == null) {
				if (pendingView != null && Math.abs(lastY - downY) > touchSlop) {
					startDrag();
				} else {
					return pendingView != null;
				}
			}
			updateDrag();
			ensureAutoScroll();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Read before endDrag and the reset clear the state it depends on.
			boolean handled = dragView != null || pendingView != null;
			endDrag();
			pendingView = null;
			return handled;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag() {
		dragView = pendingView;
		pendingView = null;
		dragStartTop = dragView.getTop();
		// 拖动的 View 画在最上面
		dragView.setTranslationZ(dragElevation);
		invalidate();
	}

	/** 让拖动的 View 跟着手指，越过相邻 View 的一半就交换 */
	private void updateDrag() {
		if (dragView == null) {
			return;
		}
		// Example: started at top 200, pressed at y 300, finger now at 380, so desiredTop is 280.
		int desiredTop = dragStartTop + (int) (lastY - downY);
		// Allows up to one swap per child, so a fast move can pass several neighbours in one
		// update. Each pass reads the index again after the previous swap.
		for (int guard = getChildCount(); guard > 0; guard--) {
			int index = indexOfChild(dragView);
			View above = index > 0 ? getChildAt(index - 1) : null;
			View below = index < getChildCount() - 1 ? getChildAt(index + 1) : null;
			// Example: the next view has top 300 and height 100, so its midpoint is 350. A
			// 100-high dragged view with desiredTop 260 reaches 360, which is past 350, so they
			// swap.
			if (below != null && desiredTop + dragView.getHeight() > below.getTop() + below.getHeight() / 2) {
				swap(index, index + 1);
			} else if (above != null && desiredTop < above.getTop() + above.getHeight() / 2) {
				swap(index, index - 1);
			} else {
				break;
			}
		}
		// Translation is measured from the view's current layout top, which the swaps may have
		// just changed.
		dragView.setTranslationY(desiredTop - dragView.getTop());
		invalidate();
	}

	private void swap(int dragIndex, int otherIndex) {
		View other = getChildAt(otherIndex);
		if (swapListener != null) {
			// The listener is called before the reorder, with both indices as they were before the
			// swap.
			swapListener.onSwap(dragView, dragIndex, other, otherIndex);
		}
		// 只调换顺序，不触发子 View 的 attach/detach
		detachViewFromParent(otherIndex);
		attachViewToParent(other, dragIndex, other.getLayoutParams());
		// 尺寸没变，立即按新顺序排一次，后面的位置计算用新的 top
		onLayout(false, getLeft(), getTop(), getRight(), getBottom());
		requestLayout();
	}

	private void endDrag() {
		removeCallbacks(autoScrollRunnable);
		autoScrolling = false;
		if (dragView == null) {
			return;
		}
		View v = dragView;
		dragView = null;
		// The swaps have already moved the view's layout slot, so animating translation back to
		// zero settles it into its new position.
		v.animate().translationY(0).translationZ(0).setDuration(SETTLE_DURATION).start();
		invalidate();
	}

	/** 手指在外层 ScrollView 上下边缘时的滚动步长，不在边缘为 0 */
	private int autoScrollStep() {
		if (containerScrollView == null) {
			return 0;
		}
		// Adds up tops along the parent chain to get this layout's offset in the ScrollView's
		// content. Returns 0 when the ScrollView is not an ancestor.
		int top = 0;
		View v = this;
		while (v != null && v != containerScrollView) {
			top += v.getTop();
			ViewParent p = v.getParent();
			v = p instanceof View ? (View) p : null;
		}
		if (v == null) {
			return 0;
		}
		// Example: sensitive height 96 px and a ScrollView 800 px tall. y 50 scrolls up by the
		// step; y 760 is above 704 and scrolls down.
		float y = lastY + top - containerScrollView.getScrollY();
		if (y < scrollSensitiveHeight) {
			return -autoScrollStep;
		}
		if (y > containerScrollView.getHeight() - scrollSensitiveHeight) {
			return autoScrollStep;
		}
		return 0;
	}

	private void ensureAutoScroll() {
		// The flag keeps successive move events from queueing more than one runnable.
		if (!autoScrolling && dragView != null && autoScrollStep() != 0) {
			autoScrolling = true;
			postOnAnimation(autoScrollRunnable);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn at dragView's untranslated layout bounds, which mark its slot, and before the
		// children, so the dragged view paints over it.
		if (dragView != null && placeholder != null) {
			placeholder.setBounds(dragView.getLeft(), dragView.getTop(), dragView.getRight(),
					dragView.getBottom());
			placeholder.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the runnable keeps auto-scroll from running after this layout leaves the
		// window.
		removeCallbacks(autoScrollRunnable);
		autoScrolling = false;
		super.onDetachedFromWindow();
	}

	/**
	 * 拖动中两个子 View 交换时回调：firstView 是被拖动的 View，
	 * 位置都是交换前的下标。
	 */
	public interface OnViewSwapListener {
		/**
		 * Both positions are the indices before the swap; firstView is always the dragged view.
		 */
		void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
	}
}
