/*
 * Draws the image clipped to a circle with a BitmapShader, plus an optional stroked ring. onDraw
 * works out the padded content box and asks getBitmap for a bitmap. It then scales and centres the
 * shader so the image covers the inner circle, fills that circle, and strokes the border over the
 * outer band. getBitmap clears cachedShader whenever it produces a new bitmap, so onDraw rebuilds
 * the shader only after the image changes.
 */
package com.zenriria.ghr.CusView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 centerCrop 裁进圆里，外面可加一圈边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;

	/** 上次画的图，图没换时不重新生成 */
	private Drawable cachedDrawable;
	private Bitmap cachedBitmap;
	private BitmapShader cachedShader;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.zenriria.ghr.app.R.styleable.CircleImageView);
		// With no border_width the width is 0, and no ring is drawn.
		borderWidth = a.getDimensionPixelSize(
				com.zenriria.ghr.app.R.styleable.CircleImageView_border_width, 0);
		int borderColor = a.getColor(
				com.zenriria.ghr.app.R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// Example: a 100x80 view with no padding and a border of 4 gives centre (50,40), radius 40
		// and inner radius 36.
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		float inner = radius - borderWidth;

		Bitmap bitmap = getBitmap(w, h);
		if (bitmap != null && inner > 0) {
			if (cachedShader == null) {
				cachedShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			}
			// centerCrop 到内圆的外接正方形
			float scale = Math.max(inner * 2 / bitmap.getWidth(), inner * 2 / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
					cy - bitmap.getHeight() * scale / 2f);
			cachedShader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(cachedShader);
			canvas.drawCircle(cx, cy, inner, bitmapPaint);
		}
		if (borderWidth > 0) {
			// A stroke is centred on its path. Drawing at radius minus half the width fills
			// exactly the band between inner and radius.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(int w, int h) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		// Reuse needs both the same drawable and, for bitmap drawables, the same Bitmap, since a
		// BitmapDrawable's bitmap can change under the same object.
		if (drawable == cachedDrawable && cachedBitmap != null) {
			if (!(drawable instanceof BitmapDrawable)
					|| ((BitmapDrawable) drawable).getBitmap() == cachedBitmap) {
				return cachedBitmap;
			}
		}
		cachedDrawable = drawable;
		cachedShader = null;
		if (drawable instanceof BitmapDrawable) {
			cachedBitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// 非位图（颜色、形状等）：按固有大小（没有则按控件大小）画成位图
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
			cachedBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(cachedBitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(c);
		}
		return cachedBitmap;
	}
}
