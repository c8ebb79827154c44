/*
 * Draws its image as a filled circle. Each image setter turns its input into a bitmap, and
 * updateShader wraps that bitmap in a clamped BitmapShader. updateMatrix then scales the bitmap to
 * cover the view and centres it, and onDraw paints a circle whose radius is half the view's
 * shorter side. onSizeChanged rebuilds the shader, because the radius and the scale both depend on
 * the view's size, which is still 0 before layout.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆圈图片
 * 
 */
public class CircularImage extends ImageView {

	// Public Constructors
	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Instance Variables
	private static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Half of the view's shorter side, recomputed on each shader update.
	 */
	private float radius;
	private Matrix shaderMatrix = new Matrix();
	private Paint paint = new Paint();
	private RectF rect = new RectF();

	// Private Method
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap result = null;

		// A BitmapDrawable hands over its own bitmap. A null drawable gives a null result, and
		// onDraw then falls back to ImageView drawing.
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				result = ((BitmapDrawable) drawable).getBitmap();
			} else {
				try {
					// Other drawables are drawn onto a new bitmap at their intrinsic size (at
					// least 1px); if memory runs out the result is null.
					Bitmap created = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
							Math.max(1, drawable.getIntrinsicHeight()), CONFIG);
					Canvas canvas = new Canvas(created);
					drawable.setBounds(0, 0, canvas.getWidth(),
							canvas.getHeight());
					drawable.draw(canvas);
					result = created;
				} catch (OutOfMemoryError e) {
				}
			}
		}

		return result;
	}

	private void updateShader() {
		// With no bitmap the old shader is kept, but onDraw does not use it because it checks
		// bitmap first.
		if (bitmap == null)
			return;

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// An ImageView with its source set in attributes can call setImageDrawable from the super
		// constructor, before this class's field initializers run, so paint, rect and shaderMatrix
		// may still be null here.
		if (paint == null)
			paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		if (rect == null)
			rect = new RectF();
		// Before layout the size is 0 by 0, so the radius is 0 and updateMatrix takes the else
		// branch with a scale of 0; onSizeChanged repeats this with the real size.
		rect.set(0f, 0f, (float) getWidth(), (float) getHeight());
		radius = Math.min(rect.height() / 2, rect.width() / 2);

		updateMatrix();
		invalidate();
	}

	private void updateMatrix() {
		// 居中缩放
		float scale = 0;
		float dx = 0;
		float dy = 0;
		if (shaderMatrix == null) {
			shaderMatrix = new Matrix();
		}
		shaderMatrix.set( null );

		// 按宽高比决定以高或宽缩放
		if (bitmapWidth * rect.height() > rect.width() * bitmapHeight) {
			scale = rect.height() / (float) bitmapHeight;
			dx = (rect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = rect.width() / (float) bitmapWidth;
			dy = (rect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets are cut to whole pixels after 0.5 is added.
		shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		shader.setLocalMatrix(shaderMatrix);
	}

	// Protected Methods
	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// In the layout editor the bitmap and shader are rebuilt from the current drawable on
		// every draw.
		if (isInEditMode()) {
			if (getDrawable() != null) {
				bitmap = drawableToBitmap(getDrawable());
				updateShader();
			}

		}
		// With no drawable or bitmap, normal ImageView drawing is used instead of the shaded circle.
		if (this.getDrawable() == null || bitmap == null) {
			super.onDraw(canvas);
		} else {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
		}

	}

	/**
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs after each resize, so the radius and the centre-crop scale follow the new size.
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}

	// Public Methods

	/**
	 * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The bitmap is kept as given, with no conversion.
		this.bitmap = bm;
		updateShader();
	}

	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A drawable that cannot be rasterised for lack of memory leaves bitmap null, so plain
		// ImageView drawing is used.
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.bitmap = drawableToBitmap(this.getDrawable());
		this.updateShader();
	}
}
