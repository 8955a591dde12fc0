package com.zenriria.ghr.wheel.widget.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zenriria.ghr.wheel.widget.menu.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：条目竖直排列，正中的一条是当前项。拖动、甩动时滚动，松手后停在整条上；
 * 当前项变化通知 OnWheelChangedListener，开始/结束滚动通知 OnWheelScrollListener。
 * dialog 包里的 WheelView 继承本类，两者是同一个实现。
 */
public class WheelView extends View {

	/** 默认可见条目数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 对齐动画时长（毫秒） */
	private static final int SCROLLING_DURATION = 400;
	/** 动画每步的间隔（毫秒） */
	private static final int ANIMATION_STEP = 16;
	/** 剩余距离小于它就直接停下 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** 甩动中 */
	private static final int MESSAGE_SCROLL = 0;
	/** 对齐到整条中 */
	private static final int MESSAGE_JUSTIFY = 1;
	/** 中间选中框的线色 */
	private static final int CENTER_LINE_COLOR = 0xFFCCCCCC;

	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/** 条目高度，0 表示还没量出来 */
	private int itemHeight = 0;
	private boolean isCyclic = false;
	private WheelViewAdapter viewAdapter;

	/** 画在画布上的条目（不挂在窗口上） */
	private final LinearLayout itemsLayout;
	/** 回收的条目视图，重建时复用 */
	private final List<View> recycledItems = new LinkedList<View>();
	/** itemsLayout 中第一条的序号（循环时可为负，按条目数取模） */
	private int firstItem;
	/** 条目需要重建 */
	private boolean itemsDirty = true;

	/** 当前项相对正中的偏移（像素），向下为正 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private float lastTouchedY;
	private int lastScrollY;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Paint centerPaint;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/** 甩动、对齐的动画 */
	private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessageDelayed(msg.what, ANIMATION_STEP);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 拖动在 onTouchEvent 里自己处理
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				setNextMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		centerPaint = new Paint();
		centerPaint.setColor(CENTER_LINE_COLOR);
		centerPaint.setStrokeWidth(2);
	}

	/**
	 * 设置可见条目数（决定控件自然高度）
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置数据适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		recycledItems.clear();
		itemsLayout.removeAllViews();
		itemHeight = 0;
		scrollingOffset = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * @return 当前项
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（不带动画）。与原值不同时通知 OnWheelChangedListener。
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index != currentItem) {
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/**
	 * 设置是否循环（最后一条之后接第一条）
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		itemsDirty = true;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			if (itemHeight != 0) {
				return itemHeight;
			}
		}
		return getHeight() / visibleItems;
	}

	/**
	 * 按当前项、可见条数和偏移重建要画的条目。范围没变时不重建。
	 * 
	 * @return 是否重建了
	 */
	private boolean rebuildItems() {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int half = visibleItems / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		int height = getItemHeight();
		if (height > 0 && scrollingOffset != 0) {
			int extra = Math.abs(scrollingOffset) / height + 1;
			if (scrollingOffset > 0) {
				first -= extra;
			} else {
				last += extra;
			}
		}
		if (!isCyclic) {
			first = Math.max(first, 0);
			last = Math.min(last, count - 1);
		}
		int size = count == 0 ? 0 : Math.max(last - first + 1, 0);
		if (!itemsDirty && first == firstItem && size == itemsLayout.getChildCount()) {
			return false;
		}
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			recycledItems.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			int index = (first + i) % count;
			if (index < 0) {
				index += count;
			}
			View convertView = recycledItems.isEmpty() ? null : recycledItems.remove(0);
			itemsLayout.addView(viewAdapter.getItem(index, convertView, itemsLayout));
		}
		firstItem = first;
		itemsDirty = false;
		return true;
	}

	private int calculateLayoutWidth(int widthSize, int mode) {
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(width, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		rebuildItems();
		int width = calculateLayoutWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = Math.max(getItemHeight() * visibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		itemsLayout.layout(0, 0, r - l, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (rebuildItems()) {
			calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
			itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		}
		int height = getItemHeight();
		// 把当前项放到正中，再加上滚动偏移
		canvas.save();
		int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// 选中框
		int center = getHeight() / 2;
		int offset = height / 2;
		canvas.drawLine(0, center - offset, getWidth(), center - offset, centerPaint);
		canvas.drawLine(0, center + offset, getWidth(), center + offset, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			scroller.forceFinished(true);
			clearMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			int distanceY = (int) (event.getY() - lastTouchedY);
			if (distanceY != 0) {
				startScrolling();
				doScroll(distanceY);
				lastTouchedY += distanceY;
			}
			break;
		}
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 滚动 delta 像素（向下为正）：越过半条就换当前项，剩下的留在偏移里
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		if (height <= 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		int itemCount = viewAdapter.getItemsCount();
		int count = scrollingOffset / height;
		int pos = currentItem - count;
		int fixPos = scrollingOffset % height;
		if (Math.abs(fixPos) <= height / 2) {
			fixPos = 0;
		}
		if (isCyclic) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			pos %= itemCount;
			if (pos < 0) {
				pos += itemCount;
			}
		} else if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}

		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * height;
		if (!isCyclic) {
			// 两端最多拉出一条，松手后弹回
			if (currentItem == 0 && scrollingOffset > height) {
				scrollingOffset = height;
			}
			if (currentItem == itemCount - 1 && scrollingOffset < -height) {
				scrollingOffset = -height;
			}
		}
		invalidate();
	}

	/**
	 * 对齐到整条：把剩余偏移滚掉，完了通知滚动结束
	 */
	private void justify() {
		clearMessages();
		if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}
}
