/*
 * Runs a pull state machine inside dispatchTouchEvent. A move past the touch slop adds half the
 * finger distance to pullDownY or pullUpY, and onLayout shifts the header, content and footer by
 * their sum. Once the layout takes over a gesture, it sends the child a CANCEL and keeps the rest
 * of that gesture. Releasing past the threshold animates to a held position and calls the
 * listener. The finish calls show a result, then hideRunnable animates back and the state returns
 * to INIT.
 */
package com.zenriria.ghr.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriria.ghr.R;

/**
 * 下拉刷新、上拉加载更多的布局。
 * XML 里只放一个子 View，即内容（实现了 Pullable 的 View，或普通的 ListView/GridView/ScrollView），
 * 头部和底部的提示由本类自己加上。内容到顶时下拉超过头部高度再松手调用 onRefresh，
 * 到底时上拉超过底部高度再松手调用 onLoadMore；刷新/加载期间不再响应新的拉动，
 * 直到调用方用 refreshFinish/loadmoreFinish 报告结果（0 成功，1 失败）。
 */
public class PullToRefreshLayout extends RelativeLayout {

	// 状态
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	// 结果
	private static final int SUCCEED = 0;

	/** 头部、底部的高度，也是触发刷新、加载的距离 (dp) */
	private static final int HEAD_HEIGHT_DP = 60;
	/** 拉动的阻力：手指移动两像素，布局移动一像素 */
	private static final float RESISTANCE = 2f;
	/** 结果提示停留的时间 (ms) */
	private static final int RESULT_SHOW_TIME = 500;
	private static final int BACK_DURATION = 200;

	private int state = INIT;
	private OnRefreshListener mListener;

	private TextView headView;
	private TextView loadmoreView;
	private View pullableView;

	/** 下拉的距离（>= 0） */
	private float pullDownY = 0;
	/** 上拉的距离（<= 0） */
	private float pullUpY = 0;
	private final int refreshDist;
	private final int loadmoreDist;
	private final int touchSlop;

	private float downY;
	private float lastY;
	/** 本次手势是否已由本布局接管（子 View 已收到 CANCEL） */
	private boolean pulling;
	/** 多点触控后下一次 MOVE 只更新 lastY */
	private boolean skipMove;

	private ValueAnimator animator;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			animateTo(0, 0);
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 180 at density 3.0; it is both the tip view height and the
		// trigger distance.
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEAD_HEIGHT_DP,
				getResources().getDisplayMetrics());
		refreshDist = h;
		loadmoreDist = h;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child from XML must already be inflated, because it becomes the content. The header
		// is inserted before it and the footer after it, and changeState runs only once both tip
		// views exist.
		pullableView = getChildAt(0);
		headView = makeTipView(refreshDist);
		loadmoreView = makeTipView(loadmoreDist);
		addView(headView, 0);
		addView(loadmoreView);
		changeState(INIT);
	}

	private TextView makeTipView(int height) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 完成刷新
	 *
	 * @param refreshResult 0 成功，1 失败；不在刷新中时忽略
	 */
	public void refreshFinish(int refreshResult) {
		if (state != REFRESHING) {
			return;
		}
		headView.setText(refreshResult == SUCCEED ? R.string.ptr_refresh_succeed
				: R.string.ptr_refresh_fail);
		// DONE lasts until hideRunnable's return animation ends, or until the next touch-down cuts
		// it short in endPending.
		state = DONE;
		postDelayed(hideRunnable, RESULT_SHOW_TIME);
	}

	/**
	 * 完成加载
	 *
	 * @param refreshResult 0 成功，1 失败；不在加载中时忽略
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadmoreView.setText(refreshResult == SUCCEED ? R.string.ptr_load_succeed
				: R.string.ptr_load_fail);
		state = DONE;
		postDelayed(hideRunnable, RESULT_SHOW_TIME);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			headView.setText(R.string.ptr_pull_to_refresh);
			loadmoreView.setText(R.string.ptr_pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			headView.setText(R.string.ptr_release_to_refresh);
			break;
		case REFRESHING:
			headView.setText(R.string.ptr_refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText(R.string.ptr_release_to_load);
			break;
		case LOADING:
			loadmoreView.setText(R.string.ptr_loading);
			break;
		}
	}

	private boolean canPullDown() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullDown();
		}
		if (pullableView instanceof AbsListView) {
			AbsListView list = (AbsListView) pullableView;
			// An empty list counts as being at both the top and the bottom, so it can be pulled
			// either way.
			if (list.getCount() == 0) {
				return true;
			}
			// The list is at the top only when the first item is shown and its top has not
			// scrolled above the list's top padding.
			return list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return pullableView != null && !pullableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullUp();
		}
		if (pullableView instanceof AbsListView) {
			AbsListView list = (AbsListView) pullableView;
			int count = list.getCount();
			if (count == 0) {
				return true;
			}
			if (list.getLastVisiblePosition() != count - 1) {
				return false;
			}
			// getChildAt takes a position relative to the first visible item, so this maps the
			// last adapter item to its child index.
			View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
			return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return pullableView != null && !pullableView.canScrollVertically(1);
	}

	private boolean busy() {
		return state == REFRESHING || state == LOADING || state == DONE;
	}

	/** 新手势开始时，上一次的回弹或结果提示立即结束 */
	private void endPending() {
		if (animator != null && animator.isRunning()) {
			// end() jumps the animator to its final values and fires onAnimationEnd, so the
			// offsets land where the animation was heading.
			animator.end();
		}
		if (state == DONE) {
			removeCallbacks(hideRunnable);
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			endPending();
			downY = ev.getY();
			lastY = downY;
			pulling = false;
			skipMove = false;
			// DOWN always reaches the child and is always consumed, so this layout receives the
			// rest of the gesture even if the child ignores it.
			super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger is added or lifted, getY can refer to a different pointer, so the next
			// move could jump; skipping that move only re-bases lastY.
			skipMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = y - lastY;
			lastY = y;
			if (skipMove) {
				skipMove = false;
				break;
			}
			// While busy, moves pass to the child untouched; before a takeover, the finger must
			// first move a touch slop away from the DOWN point.
			if (busy() || (!pulling && Math.abs(y - downY) < touchSlop)) {
				break;
			}
			boolean moved = false;
			// Only one direction is active at a time. A pull down continues while pullDownY > 0,
			// even when the finger moves back up, and is clamped at 0; a new pull down starts only
			// on a downward move with the content at its top.
			if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && canPullDown()))) {
				// Example: dy 40 adds 20; with refreshDist 180 the state becomes
				// RELEASE_TO_REFRESH once pullDownY reaches 180, and INIT below that.
				pullDownY = Math.max(0, pullDownY + dy / RESISTANCE);
				changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				moved = true;
			} else if (pullDownY == 0 && (pullUpY < 0 || (dy < 0 && canPullUp()))) {
				// Mirrors the pull-down branch with negative offsets; pullUpY -200 with
				// loadmoreDist 180 means release to load.
				pullUpY = Math.min(0, pullUpY + dy / RESISTANCE);
				changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				moved = true;
			}
			if (moved) {
				requestLayout();
				if (!pulling) {
					// 由本布局接管，子 View 收到 CANCEL，不会当成点击
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (!pulling) {
				break;
			}
			pulling = false;
			// A CANCEL never triggers a refresh or load; it and short pulls fall back to 0 unless
			// the layout is already busy.
			if (up && state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				// Holds the header fully shown while refreshing; loading holds the footer the same
				// way, using a negative offset.
				animateTo(refreshDist, 0);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (up && state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				animateTo(0, -loadmoreDist);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (!busy()) {
				animateTo(0, 0);
			}
			return true;
		}
		if (pulling) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 回弹到指定位置；回到 0 时恢复初始状态 */
	private void animateTo(final float toDown, final float toUp) {
		if (animator != null) {
			animator.cancel();
		}
		// Interpolates both offsets together from where they are now, so it works from any
		// position, including one left by an earlier animation that was cut short.
		final float fromDown = pullDownY;
		final float fromUp = pullUpY;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(BACK_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled animation must not snap the offsets to its target, because the
				// animateTo that cancelled it has already taken over.
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				pullDownY = toDown;
				pullUpY = toUp;
				// Only INIT or DONE returns to INIT, so reaching 0 never overrides a REFRESHING or
				// LOADING state set in the meantime.
				if (toDown == 0 && toUp == 0 && (state == DONE || state == INIT)) {
					changeState(INIT);
				}
				requestLayout();
			}
		});
		animator.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pullableView == null) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		int left = getPaddingLeft();
		// The sum works because only one offset is non-zero at a time. Example: pullDownY 180 and
		// a top padding of 0 put the header from 0 to 180 and start the content at 180.
		int offset = getPaddingTop() + (int) (pullDownY + pullUpY);
		int contentHeight = pullableView.getMeasuredHeight();
		headView.layout(left, offset - headView.getMeasuredHeight(),
				left + headView.getMeasuredWidth(), offset);
		pullableView.layout(left, offset, left + pullableView.getMeasuredWidth(),
				offset + contentHeight);
		loadmoreView.layout(left, offset + contentHeight, left + loadmoreView.getMeasuredWidth(),
				offset + contentHeight + loadmoreView.getMeasuredHeight());
	}

	@Override
	protected void onDetachedFromWindow() {
		// 例如 ViewPager 移走了这一页：不留半截的回弹或结果提示
		endPending();
		super.onDetachedFromWindow();
	}

	/**
	 * 刷新加载回调接口
	 */
	public interface OnRefreshListener {
		/** 刷新操作 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载操作 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
