/*
 * Draws a progress overlay: a shaded rectangle with rounded top corners, clipped inside the
 * padding, and a ring. Inside the ring is a pie wedge for determinate progress, or two bars while
 * indeterminate. Setters store colours and sizes, and setProgress also leaves indeterminate mode.
 */
package jb.activity.mbook.business.setting.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class SkinProgressView extends View
{
	/**
	 * 绑定的数据。
	 */
	private float progress;
	/**
	 * Diameter of the ring's box in pixels; the circle radius is size/2 minus half of
	 * indicatorSize.
	 */
	private float size = 20;

	/**
	 * 画笔对象。
	 */
	private Paint paint;

	/**
	 *ringcolor.
	 */
	private int ringColor;
	private int fillColor;
	private int progressColor;
	private float indicatorSize;
	private float strokeWidth;

	private int minProgress;
	private int maxProgress;

	private boolean filled;
	private boolean indeterminate = false;
	private RectF arcBounds;
	
	private int backgroundColor;
	private float cornerRadius;
	private RectF cornerRect = null,cornerRectRight = null;
	Path clipPath = new Path();

	
	
	public SkinProgressView(Context context)
    {
    	super(context);
    	init();
    }
	
	private void init()
	{
		paint = new Paint();
		arcBounds = new RectF();
		cornerRect = new RectF();
		cornerRectRight = new RectF();
		ringColor = 0xffff0000;
		fillColor = 0xff00ff00;
		progressColor = 0xff0000ff;
		backgroundColor = 0x50000000;
		indicatorSize = 10;
		strokeWidth = 5;
		cornerRadius = 80;
		maxProgress = 100;
	}

	
	public void startIndeterminate()
	{
		indeterminate = true;
		invalidate();
	}

	
	public void setStrokeWidth(float w)
	{
		strokeWidth = w;
	}
	
	public void setRingColor(int color)
	{
		ringColor = color;
		invalidate();
	}
	
	public void setColors(int backgroundColor, int progressColor)
	{
	    this.fillColor = backgroundColor;
		this.progressColor = progressColor;
		invalidate();
	}
	

	/**
	 * Sets the progress; values outside the range or equal to the current one are ignored.
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(float progress)
	{
		if (progress < minProgress || progress > maxProgress)
		{
			return;
		}

		if (this.progress == progress)
		{
			return;
		}
		this.progress = progress;

		// When filled and progress reaches 0, the fill and progress colours are swapped in place
		// by three XORs: 0b1100 and 0b1010 become 0b1010 and 0b1100.
		if(progress == 0 && filled){
			fillColor = fillColor ^ progressColor;
			progressColor = fillColor ^ progressColor;
			fillColor = fillColor ^ progressColor;
		}

		// Any accepted progress value ends indeterminate mode, so the two bars give way to the
		// wedge.
		if(indeterminate){
			indeterminate = false;
		}

		invalidate();
	}

	
	public void setCanvasBackground(int color)
	{
		backgroundColor = color;
	}
	
	
	public void setCornerRadius(int r)
	{
		cornerRadius = r;
	}
	
	public synchronized void setSize(int size) {
	    this.size = size;
	}

	@Override
	public void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);
		canvas.save();
		
		try {
		clipPath.reset();
		// Outline: a quarter arc from the top edge round to the left edge, down and across the
		// bottom, up the right side, then a quarter arc back to the top; close joins the arcs
		// along the top.
		cornerRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft()+cornerRadius*2, getPaddingTop()+cornerRadius*2);
		clipPath.arcTo(cornerRect, -90, -90);
		clipPath.lineTo(getPaddingLeft(), getHeight() - getPaddingBottom());
		clipPath.lineTo(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.lineTo(getWidth() - getPaddingRight(), getPaddingTop()+cornerRadius);
		cornerRectRight.set(getWidth() - getPaddingRight()-cornerRadius*2, getPaddingTop(), 
				getWidth() - getPaddingRight(), getPaddingTop()+cornerRadius*2);
		clipPath.arcTo(cornerRectRight, 0, -90);
		clipPath.close();
		canvas.clipPath(clipPath);
		canvas.drawColor(backgroundColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		float tl = size / 2f;
		// The radius leaves half the indicator width inside size: with size 50 and indicatorSize
		// 10, tl is 25 and radius is 20.
		float radius = tl - indicatorSize / 2;
        
        
        
		// Shifts the origin by half the padded width and height minus radius; the circles below
		// are drawn around (tl, tl) in this shifted space.
		canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight())/2 - radius, (getHeight() - getPaddingTop() - getPaddingBottom())/2 - radius);
		paint.setColor(ringColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(tl, tl, radius, paint);
		if (filled)
		{
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(tl, tl, radius - strokeWidth, paint);
		}
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(progressColor);
		if (!indeterminate)
		{
			// The wedge sits strokeWidth inside the ring and sweeps clockwise from the top:
			// progress 25 of 100 gives 90 degrees.
			arcBounds.set(tl - radius + strokeWidth,
					tl - radius + strokeWidth,
					tl + radius - strokeWidth,
					tl + radius - strokeWidth);
				if (progress != 0)
					canvas.drawArc(arcBounds, -90, 360 * progress / maxProgress, true, paint);
		}
		else
		{
			// Two vertical bars, each 2w wide and 4h tall, with a gap of w on each side of the
			// centre.
			float w = (radius - strokeWidth) / 5;
			float h = (radius - strokeWidth) / 4;
			canvas.drawRect(tl - 3 * w, tl - 2 * h, tl - w, tl + 2 * h, paint);
			canvas.drawRect(tl + w, tl - 2 * h, tl + 3 * w, tl + 2 * h, paint);
		}
		canvas.restore();
	}
}
