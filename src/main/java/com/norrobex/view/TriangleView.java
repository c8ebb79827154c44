/*
 * Draws a filled triangle with its apex at the top center and its base along the bottom edge,
 * using a default Paint.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

	private Path path;
	private Paint paint;
	public TriangleView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		initPaint();
	}
	public TriangleView(Context context,AttributeSet attrs){
		super(context, attrs);
		initPaint();
	}
	private void initPaint() {
		path=new Path();
		paint=new Paint();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The path is rebuilt on every draw so the triangle follows the view's current size.
		path.reset();
		path.moveTo(getWidth()/2, 0);
		path.lineTo(0, getHeight());
		path.lineTo(getWidth(), getHeight());
		canvas.drawPath(path, paint);
	}
}
