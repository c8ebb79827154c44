/*
 * Draws a horizontal slider from bitmaps: a track tiled from left, center and right pieces, a
 * rounded fill up to the cursor, and a cursor bitmap. Progress is kept on a 0 to 10000 scale and
 * mapped to a pixel offset progressX across trackWidth, which is the view width less a
 * density-scaled margin on each side. onLayout recomputes this geometry whenever the width
 * changes. Touches move the cursor and report through ProgressListener. In mode 1 the cursor snaps
 * to one of four stops, which are stored in UiConstants.columnCount and saved through
 * LocalSettingStore.
 */
package com.norrobex.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ScreenUtil;
import com.app.storage.UiConstants;

public class M_ProgressBar extends View {
	public static boolean sEnabled = false;
	public interface ProgressListener{
		void onProgressChanged(int value);
		void onProgressReleased(int value);
	}
	private Context context = null;
	/**
	 * Side margin in dp, scaled by ScreenUtil.density into leftOffset in onLayout.
	 */
	private int baseDp = 16;
	public ProgressListener listener;
	private Bitmap bgLeft;
	private Bitmap bgRight;
	private Bitmap bgCenter;
	private Bitmap cursor;
	private Bitmap mark;
	private int rightWidth;
	private int leftWidth;
	private int centerWidth;
	
	/**
	 * Number of whole center tiles that fit between the end pieces.
	 */
	private int segments;
	/**
	 * Mode 1 turns on the four-stop snapping and the two tick marks; any other value gives a free
	 * slider.
	 */
	public int mode = 0;
	
    protected RectF rect;
    private float cornerRadius = 0;
    
	/**
	 * Horizontal offset that centers the cursor bitmap on leftOffset + progressX.
	 */
	private float cursorX = 0;
	
	/**
	 * Built lazily in onDraw, and recycled and cleared in onLayout when the width changes.
	 */
	private Bitmap cachedBackground;
	private Paint paint;
	private int bitmapHeight = 0;
	private int trackWidth = 0;
	private int offsetY = 0;
	
	/**
	 * Fill length in pixels from the start of the track, clamped to 0..trackWidth.
	 */
	private int progressX = 0;
	private float cursorY = 0;

	private int viewWidth;
	private int viewHeight;
	private int leftOffset;

	private int cursorWidth;
	public M_ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
        loadBitmaps();
	}
	
	private void updatePosition() {
		// Integer math: progress 6666 on a 300px track gives 6666*300/10000 = 199.
		progressX = progress * trackWidth / 10000;
		
		if(this.progressX < 0) {
			progressX = 0;
		} else if(this.progressX >= viewWidth - leftOffset * 2) {
			progressX = viewWidth - leftOffset * 2;
		}
		
		invalidate();
	}
	
	private Bitmap createBackground() {
		Bitmap bitmap = Bitmap.createBitmap(trackWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		
		// Drawing segments+1 center tiles from x = rightWidth covers the remainder lost by the
		// floor division. The end pieces are drawn afterwards, so they sit over the tiles.
		for(int i = 0; i <= segments; i++) {
			canvas.drawBitmap(bgCenter, i * centerWidth + rightWidth, 0, paint);
		}
		canvas.drawBitmap(bgLeft, 0, 0, paint);
		canvas.drawBitmap(bgRight, trackWidth - rightWidth, 0, paint);
		
		return bitmap;
	}
	
	public void loadBitmaps() {
		Resources resources = context.getResources();
		bgLeft = ((BitmapDrawable)resources.getDrawable(R.drawable.mb_pro_bg_left)).getBitmap();
		bgRight = ((BitmapDrawable)resources.getDrawable(R.drawable.mb_pro_bg_right)).getBitmap();
		bgCenter = ((BitmapDrawable)resources.getDrawable(R.drawable.mb_pro_bg_center)).getBitmap();
		cursor = ((BitmapDrawable)resources.getDrawable(R.drawable.mb_pro_cursor)).getBitmap();
		mark = ((BitmapDrawable)resources.getDrawable(R.drawable.mb_pro_mark)).getBitmap();
        
		bitmapHeight = bgCenter.getHeight();
		rightWidth = bgRight.getWidth();
		leftWidth = bgLeft.getWidth();
		centerWidth = bgCenter.getWidth();
		cursorWidth = cursor.getWidth();
		
        rect = new RectF();
        
	}
	
	void dispatchProgress(int value) {
		if(listener != null) {
			listener.onProgressChanged(value);}
	}
	
	void dispatchRelease(int value) {
		if(listener != null) {
			listener.onProgressReleased(value);}
	}
	
	/**
	 * Current value on the 0..10000 scale.
	 */
	private int progress = 0;
	

	public void setMode(int type) {
		this.mode = type;
	}
	
	/**
	 * Reads the static UiConstants.columnCount and sets progress to a third of the scale per
	 * level: 0, 3333, 6666 or 10000. Other values leave progress unchanged, and progressX is not
	 * recomputed here.
	 */
	public void setLevelFromSetting(int columnCount) {
		switch (UiConstants.columnCount) {
		case 0:
			progress = 0;
			break;
		case 1:
			progress = 3333;
			break;
		case 2:
			progress = 6666;
			break;
		case 3:
			progress = 10000;
			break;
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	if(cachedBackground == null) {
		cachedBackground = createBackground();
	}
	
	canvas.drawBitmap(cachedBackground, leftOffset, offsetY, paint);
	// The fill is inset one pixel at the top, bottom and left, and stops two pixels short of the
	// cursor position.
	this.rect.left=leftOffset + 1;
	this.rect.top=offsetY + 1;
	this.rect.right=leftOffset + progressX - 2;
	this.rect.bottom=offsetY + bitmapHeight - 1;  
	
	paint.setColor(this.context.getResources().getColor(R.color.system_press_color));
	paint.setAlpha(255);
	paint.setAntiAlias(true);
	canvas.drawRoundRect(rect, this.cornerRadius,  this.cornerRadius, paint);
	if(mode == 1) {
		for(int i = 1; i < 3; i++) {
			// Marks sit at one and two thirds of the track, the same points as snap levels 1 and 2
			// in onTouchEvent.
			canvas.drawBitmap(mark, leftOffset + i * trackWidth / 3, offsetY + 1, paint);
		}
	}
	canvas.drawBitmap(cursor, (float)progressX + this.cursorX, this.cursorY, paint);

	}

	@Override
	protected void onLayout(boolean isNew, int left, int top, int right, int bottom) {
		super.onLayout(isNew, left, top, right, bottom);
		
		int width = getWidth();
		// Geometry is recomputed only when the width changes, so a height-only change keeps the
		// old offsetY and cursorY.
		if (viewWidth != width) {
			viewWidth = width;
			viewHeight = getHeight();
			leftOffset = (int)(baseDp * ScreenUtil.density);
			trackWidth = viewWidth - leftOffset * 2;
			// For example, a 300px track with 10px end pieces and 20px center tiles gives
			// (300-20)/20 = 14.
			segments = (trackWidth - rightWidth - leftWidth) / centerWidth;
			offsetY = (viewHeight - bitmapHeight) / 2;
			 // bitmapHeight / 2 is integer division before it is stored as a float, so an odd
			 // height loses the half pixel.
			 this.cornerRadius = bitmapHeight / 2;
			this.cursorX = leftOffset -  cursorWidth / 2;
			this.cursorY = (viewHeight - this.cursor.getHeight()) / 2f;
			
			// The old background no longer matches the new track size, so its memory is released
			// and it is rebuilt on the next draw.
			if(cachedBackground != null) {
				cachedBackground.recycle();
				cachedBackground = null;
			}
			
			updatePosition();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		int x = (int)(evt.getX());

		switch(evt.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			// x is now relative to the start of the track.
			x -= leftOffset;

			progressX = x;
			
			if(this.progressX < 0) {
				progressX = 0;
			} else if(this.progressX >= viewWidth - leftOffset * 2) {
				progressX = viewWidth - leftOffset * 2;
			}
			// For example, progressX 150 on a 300px track gives 5000.
			this.progress = progressX * 10000 / trackWidth;
			if(progress > 10000) {
				progress = 10000;
			} else if(progress <= 0) {
				progress  = 0;
			}
			
			if (mode == 1) {
				// Snap zones: up to a sixth goes to 0, up to a half to one third, up to five
				// sixths to two thirds, and beyond that to the end. On 300px, x 120 lies in
				// 50..150 and snaps to 100. progress was already computed from the raw x, so
				// listeners receive the unsnapped value.
				if (progressX <= trackWidth / 6) {
					progressX = 0;
					if (UiConstants.columnCount == 0) {
						// When the level is unchanged, the method returns early, so nothing is
						// saved, counted, dispatched or redrawn.
						return true;
					}else {
						UiConstants.columnCount = 0;
					}
				} else if (progressX <= trackWidth / 2 && progressX >= trackWidth / 6) {
					progressX = trackWidth / 3;
					if (UiConstants.columnCount == 1) {
						return true;
					}else {
						UiConstants.columnCount = 1;
					}
				} else if (progressX <= trackWidth * 5 / 6 && progressX >= trackWidth / 2) {
					progressX = trackWidth * 2 / 3;
					if (UiConstants.columnCount == 2) {
						return true;
					}else {
						UiConstants.columnCount = 2;
					}
				} else {
					progressX = trackWidth ;
					if (UiConstants.columnCount == 3) {
						return true;
					}else {
						UiConstants.columnCount = 3;
					}
				}
				// Saves the new level and counts one stat event for that level.
				LocalSettingStore.getInstance().setLight(UiConstants.columnCount);
				if (UiConstants.columnCount == 0)
				{
					StatReporter.countEvent("setting_bg_light_one_min");
				}
				else if (1 == UiConstants.columnCount){
					StatReporter.countEvent("setting_bg_light_three_min");
				}
				else if (2 == UiConstants.columnCount) {
					StatReporter.countEvent("setting_bg_light_five_min");
				}else {
					StatReporter.countEvent("setting_bg_light_forever");
				}
			}
			
			dispatchProgress(progress);
			
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release reports the last progress value, then falls through to the default case's
			// break.
			dispatchRelease(progress);

		default:
			break;
		}

		invalidate();
		
		return true;
	}
}
