/*
 * Draws its drawable through an image matrix built from fitScale (fit inside the view), scale
 * (user zoom, 1 to MAX_SCALE) and the top-left offset imageX/imageY. Touches go to a
 * ScaleGestureDetector and, when no pinch is in progress, to a GestureDetector. Pinches and
 * animated zooms end in zoomBy, while drags and flings end in the mover. Every change passes
 * through apply, which clamps the offset and rebuilds the matrix. Timed effects run one at a time
 * through animate and the frame runnable, and any touch-down drops the running one.
 */
package com.zenriria.ghr.gestureimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放，放大后拖动、惯性滑动（FlingAnimation），双击放大/还原，单击触发 OnClickListener。
 * 图片先按比例缩放到适合视图并居中，缩放倍数 1~MAX_SCALE。
 * 放大后能横向拖动时 canScrollHorizontally 为 true，ViewPager 因此把横向拖动留给图片。
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private float scale = 1f;// 相对适合视图时的倍数
	private float imageX, imageY;// 图片左上角在视图中的位置
	private GestureImageViewListener gestureImageViewListener;

	private Animation animation;
	private long lastFrame;

	/**
	 * Shifts the image by one drag or fling step; apply then clamps it, so any part of a step that
	 * goes past an edge is lost.
	 */
	private final MoveAnimationListener mover = new MoveAnimationListener() {
		@Override
		public void onMove(float clampMoveX, float clampMoveY) {
			imageX += clampMoveX;
			imageY += clampMoveY;
			apply();
		}
	};

	private final ZoomAnimationListener zoomer = new ZoomAnimationListener() {
		@Override
		public void onZoom(float stepZoom, float originX, float originY) {
			zoomBy(stepZoom, originX, originY);
		}

		@Override
		public void onComplete() {
		}
	};

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Clearing the animation stops a running fling or zoom, because the frame runnable
				// sees the change and stops posting.
				animation = null;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// GestureDetector reports distance as the old position minus the new one, so it is
				// negated to move the image with the finger.
				mover.onMove(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (scale > 1f) {
					FlingAnimation fling = new FlingAnimation();
					fling.setVelocityX(velocityX);
					fling.setVelocityY(velocityY);
					fling.setListener(new FlingAnimationListener() {
						@Override
						public void onMove(float moveX, float moveY) {
							mover.onMove(moveX, moveY);
						}

						@Override
						public void onComplete() {
						}
					});
					animate(fling);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles between fit size and 2x around the tap point; from any zoom above 1,
				// even 4x, a double tap returns to 1.
				animate(new Zoom(scale > 1f ? 1f : 2f, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		gestureImageViewListener = listener;
	}

	/** 是否已放大 */
	public boolean isZoomed() {
		return scale > 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/** 按比例适合视图并居中 */
	private void reset() {
		Drawable d = getDrawable();
		// Returns without change while there is no drawable with a size or the view is not laid
		// out yet; onSizeChanged calls this again later.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 2000×1000 drawable in a 1000×1000 view gives fitScale 0.5, a 1000×500 image,
		// imageX 0 and imageY 250.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		scale = 1f;
		imageX = (getWidth() - d.getIntrinsicWidth() * fitScale) / 2;
		imageY = (getHeight() - d.getIntrinsicHeight() * fitScale) / 2;
		apply();
	}

	private float imageWidth() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() * fitScale * scale;
	}

	private float imageHeight() {
		return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() * fitScale * scale;
	}

	/** 以 (originX, originY) 为中心缩放 factor 倍，倍数限制在 1~MAX_SCALE */
	private void zoomBy(float factor, float originX, float originY) {
		float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		float f = next / scale;
		scale = next;
		// Keeps the point under the focus fixed: with origin 100, imageX 0 and f 2, the new imageX
		// is 100 - 200 = -100, so the pixel that was at 100 stays at 100. f is the clamped ratio,
		// so zooming at a limit moves nothing.
		imageX = originX - (originX - imageX) * f;
		imageY = originY - (originY - imageY) * f;
		apply();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onScale(scale);
		}
	}

	/** 限制位置（比视图小的方向居中，大的方向不露边）后更新 matrix */
	private void apply() {
		imageX = clamp(imageX, imageWidth(), getWidth());
		imageY = clamp(imageY, imageHeight(), getHeight());
		matrix.setScale(fitScale * scale, fitScale * scale);
		matrix.postTranslate(imageX, imageY);
		setImageMatrix(matrix);
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onPosition(imageX, imageY);
		}
	}

	private static float clamp(float pos, float size, int viewSize) {
		if (size <= viewSize) {
			return (viewSize - size) / 2;
		}
		// Example: an image 2000 wide in a view 1000 wide may sit anywhere from -1000 to 0.
		return Math.max(viewSize - size, Math.min(0, pos));
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (imageWidth() <= getWidth()) {
			return false;
		}
		// direction < 0 checks for hidden content on the left (imageX < 0); otherwise it checks
		// whether the right edge still lies beyond the view.
		return direction < 0 ? imageX < 0 : imageX + imageWidth() > getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && gestureImageViewListener != null) {
			gestureImageViewListener.onTouch(event.getX(), event.getY());
		}
		scaleDetector.onTouchEvent(event);
		// Drag, fling and tap handling pause during a pinch, so the moving focus is not also
		// applied as a scroll.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** 逐帧执行动画，直到 update 返回 false */
	private void animate(Animation next) {
		animation = next;
		lastFrame = SystemClock.uptimeMillis();
		postOnAnimation(frame);
	}

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (animation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			Animation current = animation;
			// Keeps posting frames while update returns true and no other animation has replaced
			// this one; the second check stops an old chain after animate or onDown changes the
			// animation.
			if (current.update(GestureImageView.this, now - lastFrame) && animation == current) {
				lastFrame = now;
				postOnAnimation(this);
			} else if (animation == current) {
				animation = null;
			}
		}
	};

	/** 双击缩放：约 200ms 内从当前倍数缩放到目标倍数 */
	private class Zoom implements Animation {
		private final float target, originX, originY;
		private long elapsed;
		private final float start = scale;

		Zoom(float target, float originX, float originY) {
			this.target = target;
			this.originX = originX;
			this.originY = originY;
		}

		@Override
		public boolean update(GestureImageView v, long deltaMs) {
			elapsed += deltaMs;
			float t = Math.min(1f, elapsed / 200f);
			// Turns the absolute scale wanted at time t into a factor relative to the current
			// scale. Example: start 1, target 2 and t 0.5 ask for 1.5, so from a scale of 1.2 the
			// factor is 1.25.
			zoomer.onZoom((start + (target - start) * t) / scale, originX, originY);
			if (t >= 1f) {
				zoomer.onComplete();
				return false;
			}
			return true;
		}
	}
}
