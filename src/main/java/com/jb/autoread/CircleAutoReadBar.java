/*
 * Draws the auto-read bar as a circular pie-style indicator at one of nine spots in the view.
 * Setters store the colours, position, progress and size, and most of them request a redraw.
 * onDraw moves the canvas to the chosen spot and draws the outline ring, then a filled disc when
 * reversed, then a progress wedge or, after showPauseIcon, two pause bars. A new in-range progress
 * value clears the pause icon.
 */
package com.jb.autoread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 圆形的进度条
 */
public class CircleAutoReadBar extends AutoReadBar{

	/**
	 * 进度栏显示的位置
	 */
	private Position position = Position.bottom_center;
	/**
	 * 外框是圆的，提前设置一个空间，所以现在必须给出一个外框需要使用的宽度值，单位px
	 */
	private int size = 20;

	/**
	 * 边界离view的距离;单位是px
	 */
	private int padding = 10;

	/**
	 * 绘制需要使用的画笔
	 */
	private Paint paint;

	private int outlineColor;
	private int progressColor;
	/**
	 * 显示那部分的颜色
	 */
	private int fillColor;

	/**
	 * 边框的宽度，单位像素
	 */
	private int strokeWidth;

	/**
	 * Taken off the outer size to get the drawn radius: drawR = size/2 - iconSize/2, so size 100
	 * gives r 50 and drawR 40.
	 */
	private int iconSize;

	/**
	 * 弧形的边界
	 */
	private RectF arcBounds;

	/**
	 * 最大进度
	 */
	private int maxProgress; 

	/**
	 * 最小进度
	 */
	private int minProgress;

	/**
	 * 当前进度,在最小进度和最大进度之间任意变动
	 */
	private int progress;

	/**
	 * 是否已经显示暂停按钮了
	 */
	private boolean pauseShown = false;

	/**
	 * 当进度到某个节点的时候控件需要颠倒颜色的时候使用
	 */
	private boolean reversed = false;

	public CircleAutoReadBar(Context context){
		super(context);
		init();
	}

	private void init(){
		paint = new Paint();
		arcBounds = new RectF();
		outlineColor = 0xffff0000; 
		fillColor = 0xff00ff00;
		progressColor = 0xff0000ff;
		iconSize = 20;
		strokeWidth = 5;
		// minProgress stays at its default 0, so setProgress accepts 0–100.
		maxProgress = 100;
	}

	@Override
	public void showPauseIcon(){
		pauseShown = true;
		invalidate();
	}

	@Override
	public void setOutlineColor(int outlineColor){
		this.outlineColor = outlineColor;
		invalidate();
	}

	@Override
	public void setColors(int fillColor, int progressColor){
		this.fillColor = fillColor;
		this.progressColor = progressColor;
		invalidate();
	}

	@Override
	public synchronized void setPosition(Position position){
		this.position = position;
		invalidate();
	}

	@Override
	public void setStrokeWidth(int strokeWidth){
		// No invalidate here, so the new width appears at the next redraw; setSize behaves the
		// same way.
		this.strokeWidth = strokeWidth;
	} 

	@Override
	public synchronized void setProgress(int progress){
		// Drops values outside minProgress–maxProgress, including the negative control codes the
		// handler passes on, and repeated values, which would redraw for nothing.
		if(!(progress < minProgress || progress > maxProgress) && (this.progress != progress)){
			this.progress = progress;
			if(progress == 0 && reversed){
				// Swaps fillColor and progressColor by addition and subtraction; int wraparound
				// still gives the exact swap.
				fillColor = fillColor + progressColor;
				progressColor = fillColor - progressColor;
				fillColor = fillColor - progressColor;
			}
			if(pauseShown){
				// A new progress value replaces the pause bars with the wedge on the next draw.
				pauseShown = false;
			}
			invalidate();
		}
	}

	@Override
	public synchronized void setSize(int size){
		this.size = size;
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);

		//cache before translate
		canvas.save();
		// size/2 is integer division before the float conversion, so an odd size such as 25 gives
		// r 12.
		float r = size/2;
		float drawR = r - iconSize/2;

		//布局位置:取得左上角的坐标
		if(position == Position.bottom_center){
			// For width 1080, height 1920, size 100 and padding 10, this translates by (500,
			// 1810), putting the circle centre at (550, 1860).
			canvas.translate(getWidth()/2 - drawR, getHeight() - size - padding);
		} else if(position == Position.bottom_left){
			canvas.translate(padding, getHeight() - size  - padding);
		} else if(position == Position.bottom_right){
			canvas.translate(getWidth() - size - padding, getHeight() - size - padding);
		} else if(position == Position.top_left){
			canvas.translate(padding, padding);
		} else if(position == Position.top_center){
			canvas.translate(getWidth()/2 - drawR, padding);
		} else if(position == Position.top_right){
			canvas.translate(getWidth() - size - padding, padding);
		} else if(position == Position.center_left){
			canvas.translate(padding, getHeight()/2 - drawR);
		}else if(position == Position.center_center){
			canvas.translate(getWidth()/2 - drawR, getHeight()/2 - drawR);
		}else if(position == Position.center_right){
			canvas.translate(getWidth() - size - padding, getHeight()/2 - drawR);
		}

		//画轮廓
		paint.setColor(outlineColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(r, r, drawR, paint);

		//满屏颜色,如果需要颠倒颜色
		if(reversed){
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Shrunk by strokeWidth so the disc sits inside the outline ring.
			canvas.drawCircle(r, r, drawR - strokeWidth, paint);
		}

		//进度
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		if(!pauseShown){
			// The wedge is inset by strokeWidth from the ring and sweeps the integer angle
			// progress*360/maxProgress clockwise from the top (-90), so 25 gives 90°; useCenter
			// true makes it a pie slice.
			arcBounds.set(r-drawR+strokeWidth, r-drawR+strokeWidth, r+drawR-strokeWidth, r+drawR-strokeWidth);
			if(progress != 0)
				canvas.drawArc(arcBounds, -90, progress*360/maxProgress, true, paint);
		}else{
			//两个竖杠的暂停按钮
			float _w = (drawR-strokeWidth)/5;
			// With drawR 40 and stroke 5, _w is 7 and _h is 8.75, which gives two bars 14 wide and
			// 35 tall on either side of the centre.
			float _h = (drawR-strokeWidth)/4;
			//left
			canvas.drawRect(r - 3*_w, r - 2*_h, r - _w, r + 2*_h, paint);
			//right
			canvas.drawRect(r + _w, r - 2*_h, r + 3*_w, r + 2*_h, paint);
		}
		//restore after drawing
		canvas.restore();
	}
}
