/*
 * Intercepts overScrollBy during touch drags and resizes the linked ImageView's layout height
 * instead of over-scrolling, then animates the height back on release. The original height is
 * sampled lazily on the first drag, because before layout the view reports 0. imageHeight shadows
 * the height that was set, so successive deltas add up before a new layout happens.
 */
package com.zenriria.ghr.imagelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片可拉伸的 ScrollView：滚到顶后继续下拉，关联的图片变高（最多为原高的 zoomRatio 倍），
 * 往回推时先缩回图片，松手后图片回弹到原高。图片宜用 centerCrop。
 */
public class ParallaxScrollView extends ScrollView {

	private static final float DEFAULT_ZOOM_RATIO = 2f;
	private static final int BACK_DURATION = 300;

	private final float zoomRatio;
	private ImageView imageView;
	/** 图片原高，第一次拉动时取 */
	private int imageOriginalHeight = -1;
	/** 图片现在的高度（布局前 getHeight 还是旧值，自己记） */
	private int imageHeight = -1;
	private ValueAnimator backAnimator;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.zenriria.ghr.app.R.styleable.ParallaxScrollView);
		float ratio = a.getFloat(com.zenriria.ghr.app.R.styleable.ParallaxScrollView_zoomRatio,
				DEFAULT_ZOOM_RATIO);
		a.recycle();
		// A ratio below 1 would cap the stretched height under the original height, so such ratios
		// fall back to 2.
		zoomRatio = ratio >= 1f ? ratio : DEFAULT_ZOOM_RATIO;
	}

	/**
	 * 关联要拉伸的图片
	 */
	public void setImageViewToParallax(ImageView imageView) {
		this.imageView = imageView;
		// Both heights are reset so the new image's height is sampled on its next drag.
		imageOriginalHeight = -1;
		imageHeight = -1;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		if (imageView != null && isTouchEvent) {
			if (imageOriginalHeight <= 0) {
				imageOriginalHeight = imageView.getHeight();
				imageHeight = imageOriginalHeight;
			}
			// Skipped while the image still reports height 0, so nothing happens until it has been
			// laid out.
			if (imageOriginalHeight > 0) {
				if (backAnimator != null) {
					backAnimator.cancel();
				}
				if (deltaY < 0 && scrollY <= 0) {
					// 顶部继续下拉：拉高图片（阻力一半）
					int max = (int) (imageOriginalHeight * zoomRatio);
					// deltaY is negative when pulling down, so imageHeight - deltaY / 2 grows by
					// half the finger move. Example: original 300, ratio 2, height 580 and deltaY
					// -60 give min(600, 610) = 600.
					setImageHeight(Math.min(max, imageHeight - deltaY / 2));
					return true;
				} else if (deltaY > 0 && imageHeight > imageOriginalHeight) {
					// 往回推：先缩回图片
					setImageHeight(Math.max(imageOriginalHeight, imageHeight - deltaY));
					return true;
				}
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	private void setImageHeight(int height) {
		imageHeight = height;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			imageView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& imageView != null && imageOriginalHeight > 0 && imageHeight > imageOriginalHeight) {
			// 松手：图片回弹到原高
			if (backAnimator != null) {
				backAnimator.cancel();
			}
			backAnimator = ValueAnimator.ofInt(imageHeight, imageOriginalHeight);
			backAnimator.setDuration(BACK_DURATION);
			backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setImageHeight((Integer) animation.getAnimatedValue());
				}
			});
			backAnimator.start();
		}
		return super.onTouchEvent(ev);
	}
}
