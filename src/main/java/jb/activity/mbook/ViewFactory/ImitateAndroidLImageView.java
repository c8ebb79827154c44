/*
 * Draws a growing circular ripple over an ImageView, starting from the point the user touches.
 * onTouchEvent records the touch point and radius limit and sets running. dispatchDraw then draws
 * the circle clipped to the view and schedules a redraw every 10 ms, adding rippleSpeed to the
 * radius until it reaches maxRadius and resetRipple stops it. On release, a quick tap lets the
 * ripple finish faster, while a long press ends it at once. The view consumes every touch event,
 * so releases are reported only through ReleaseListener.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class ImitateAndroidLImageView extends ImageView {
		
		private Paint ripplePaint;
		private Paint clearPaint;
		private int left,top,width,height;
		private boolean running;
		private int radius;
		private int maxRadius;
		private int touchX,touchY;
		/**
		 * Static, so the speed is shared by every instance: it starts at 30, becomes 60 on a quick
		 * release and 10 after each reset.
		 */
		private static int rippleSpeed = 30;
		private ReleaseListener listener;
		private long pressTime = 0;
		private static int longPressTimeout ;
		public ImitateAndroidLImageView(Context context) {
			this(context, null);
			initPaints();
			longPressTimeout = ViewConfiguration.getLongPressTimeout();
		}

		public ImitateAndroidLImageView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
			initPaints();
			longPressTimeout = ViewConfiguration.getLongPressTimeout();
		}

		public ImitateAndroidLImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initPaints();
			longPressTimeout = ViewConfiguration.getLongPressTimeout();
		}

		private void initPaints() {
			ripplePaint = new Paint();
			clearPaint = new Paint();
			ripplePaint.setColor(Color.parseColor("#4dffffff"));
			clearPaint.setColor(Color.parseColor("#00000000"));
			
		}

		private void computeMaxRadius() {
			// The limit comes from the longer side. For a 200 x 100 view touched at x 150,
			// maxRadius is 100 + 150 = 250; touched at x 50, it is 400.
			if(width > height){
				if(touchX < width/2){
					maxRadius = width * 2;
				}else{
					maxRadius = width/2 + touchX;
				}
			}else{
				if(touchY < height/2){
					maxRadius = height * 2;
				}else{
					maxRadius = height/2 + touchY;
				}
			}
		}
		
		// 处理瞬间点击一个View的情况
		private void handleRelease() {
			long now = SystemClock.elapsedRealtime();
			long deltaTime = now - pressTime;
			// A release before the long-press timeout raises the speed to 60 and keeps the ripple
			// running until it reaches maxRadius; a longer press clears it at once.
			if(deltaTime < longPressTimeout){
				rippleSpeed = 60;
				running = true;
				postInvalidate();
			}else{
				resetRipple();
			}	
		}
		
		private void resetRipple() {
			// Resetting pressTime to 0 lets the next ACTION_DOWN record a fresh press time.
			pressTime = 0;
			rippleSpeed = 10;
			running = false;
			radius = 0;
			postInvalidate();
		}
		
		public void setOnReleaseListener(ReleaseListener listener){
			this.listener = listener;
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
			if (running) {
				canvas.drawRect(left, top, left + this.width, top + this.height, clearPaint);
				canvas.save();
				// left and top keep their default 0, so the clip is the view's own bounds and the
				// ripple never paints outside it.
				canvas.clipRect(left, top, left + this.width, top + this.height);
				canvas.drawCircle(touchX, touchY, radius, ripplePaint);
				canvas.restore();
				if (radius < maxRadius) {
					this.postInvalidateDelayed(10, left, top, left
							+ this.width, top + this.height);
					this.radius += rippleSpeed;
				} else {
					resetRipple();
				}
				
			}
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
				this.width = w;
				this.height = h;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the first down after a reset sets pressTime, so hold time is measured from
				// that point.
				if(pressTime == 0){
					pressTime = SystemClock.elapsedRealtime();
				}
				this.touchX = (int)event.getX();
				this.touchY = (int)event.getY();
				computeMaxRadius();
				running = true;
				postInvalidateDelayed(10);
				break;
			case MotionEvent.ACTION_UP:
				// running is cleared before handleRelease, which turns it back on only for a quick
				// tap.
				running = false;
				handleRelease();
				if(listener != null){
					listener.onRelease(this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				handleRelease();
				break;
			}
			return true;
		}
		
 interface ReleaseListener{
	 void onRelease(View v);
 }

}
