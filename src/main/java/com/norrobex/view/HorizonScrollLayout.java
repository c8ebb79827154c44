package com.norrobex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one screen, as wide as the layout (or the page width set).
 * Screens change by dragging, flinging or from code; listeners hear the scroll position while it
 * moves and the screen reached when it settles.
 */
public class HorizonScrollLayout extends ViewGroup {

	/** Told the screen reached and the one before it when a scroll settles. */
	public interface ScrollPositionListener {
		void onScrollCompleted(int screen, int previousScreen);
	}

	/** Follows the scroll while it moves (tab indicators, menus that close on a swipe). */
	public interface OnScrollPositionListener {
		void onScrollPosition(int pageWidth, int pageHeight, int pageStartX, int scrollX, int pageStartY, int scrollY);
	}

	/**
	 * Host of the pages: asked before a drag is taken over (mode 0 drags towards the next screen,
	 * 1 towards the previous one) and told when a scroll settles.
	 */
	public interface ScrollCompleteListener {
		void onScrollCompleted(int screen, int previousScreen);

		boolean canbeIntercept(float x, float y, int screen, int mode);
	}

	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_REST = 0;
	private static final int TOUCH_SCROLLING = 1;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private int touchState = TOUCH_REST;
	private float lastMotionX;
	private float lastMotionY;
	private float downX;

	private int currentScreen = 0;
	private int nextScreen = -1;
	private int pageWidth = 0;
	private int menuWidth = 0;
	private boolean circular = false;
	private boolean scrollEnabled = true;
	private boolean overScrollEnabled = true;
	private boolean bounceEnabled = true;
	private boolean flingEnabled = true;
	private boolean switchAnimation = true;
	private boolean firstLayout = true;

	private Drawable shadowDrawable;
	private int shadowWidth = 0;
	private boolean shadowEnabled = true;

	private ScrollPositionListener scrollPositionListener;
	private OnScrollPositionListener onScrollPositionListener;
	private ScrollCompleteListener scrollCompleteListener;
	private OnScrollPositionListener navigationView;

	public HorizonScrollLayout(Context context) {
		this(context, null);
	}

	public HorizonScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	// ---- listeners

	public void setScrollPositionListener(ScrollPositionListener listener) {
		this.scrollPositionListener = listener;
	}

	public void setScrollListener(ScrollPositionListener listener) {
		setScrollPositionListener(listener);
	}

	public void setOnScrollPositionListener(OnScrollPositionListener listener) {
		this.onScrollPositionListener = listener;
	}

	public void setScrollCompleteListener(ScrollCompleteListener listener) {
		this.scrollCompleteListener = listener;
	}

	public void setNavigationView(NavigationView view) {
		this.navigationView = view;
	}

	public void bindNavigationView(NavigationView view) {
		setNavigationView(view);
	}

	// ---- settings

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public void setCycleEnabled(boolean enabled) {
		setCircular(enabled);
	}

	public void setCycleScroll(boolean enabled) {
		setCircular(enabled);
	}

	public void setLoopEnabled(boolean enabled) {
		setCircular(enabled);
	}

	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

	public void setGestureEnabled(boolean enabled) {
		setScrollEnabled(enabled);
	}

	public void setOverScrollEnabled(boolean enabled) {
		this.overScrollEnabled = enabled;
	}

	public void setBounceEnabled(boolean enabled) {
		this.bounceEnabled = enabled;
	}

	public void setFlingEnabled(boolean enabled) {
		this.flingEnabled = enabled;
	}

	/** With false, screens change at once instead of sliding. */
	public void setSwitchAnimation(boolean animate) {
		this.switchAnimation = animate;
	}

	public void setPageWidth(int width) {
		this.pageWidth = width;
		requestLayout();
	}

	/** How far a drag must go before releasing it turns the screen; 0 means half a screen. */
	public void setMenuWidth(int width) {
		this.menuWidth = width;
	}

	public void setShadowDrawable(Drawable drawable) {
		this.shadowDrawable = drawable;
		invalidate();
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
		invalidate();
	}

	public void setShadowEnabled(boolean enabled) {
		this.shadowEnabled = enabled;
		invalidate();
	}

	// ---- screens

	public int getCurrentScreen() {
		return currentScreen;
	}

	private int getPageWidth() {
		return pageWidth > 0 ? pageWidth : getWidth();
	}

	private int clamp(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		return Math.max(0, Math.min(screen, count - 1));
	}

	/** Jumps to a screen without sliding. */
	public void setCurrentScreen(int screen) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int previous = currentScreen;
		currentScreen = clamp(screen);
		nextScreen = -1;
		scrollTo(currentScreen * getPageWidth(), 0);
		reportPosition();
		if (previous != currentScreen) {
			notifyCompleted(previous);
		}
		invalidate();
	}

	public void setCurrentPage(int page) {
		setCurrentScreen(page);
	}

	/** Screen shown first; after the first layout it is shown at once. */
	public void setDefaultScreen(int screen) {
		if (firstLayout) {
			currentScreen = Math.max(0, screen);
		} else {
			setCurrentScreen(screen);
		}
	}

	/** Slides to a screen; in circular mode an index past either end wraps round. */
	public void scrollToScreen(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		if (circular) {
			screen = ((screen % count) + count) % count;
		} else {
			screen = clamp(screen);
		}
		if (!switchAnimation || getPageWidth() == 0) {
			setCurrentScreen(screen);
			return;
		}
		nextScreen = screen;
		int delta = screen * getPageWidth() - getScrollX();
		int duration = Math.min(600, Math.abs(delta) * 2 / Math.max(1, getPageWidth() / 400) + 100);
		scroller.startScroll(getScrollX(), 0, delta, 0, duration);
		invalidate();
	}

	public void scrollToPage(int page) {
		scrollToScreen(page);
	}

	public void snapToScreen(int screen) {
		scrollToScreen(screen);
	}

	public void snapToPage(int page) {
		scrollToScreen(page);
	}

	public void smoothScrollTo(int screen) {
		scrollToScreen(screen);
	}

	private void notifyCompleted(int previous) {
		if (scrollPositionListener != null) {
			scrollPositionListener.onScrollCompleted(currentScreen, previous);
		}
		if (scrollCompleteListener != null && scrollCompleteListener != scrollPositionListener) {
			scrollCompleteListener.onScrollCompleted(currentScreen, previous);
		}
	}

	private void reportPosition() {
		int w = getPageWidth();
		if (w <= 0) {
			return;
		}
		int startX = currentScreen * w;
		if (navigationView != null) {
			navigationView.onScrollPosition(w, getHeight(), startX, getScrollX(), 0, getScrollY());
		}
		if (onScrollPositionListener != null) {
			onScrollPositionListener.onScrollPosition(w, getHeight(), startX, getScrollX(), 0, getScrollY());
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			reportPosition();
			postInvalidate();
		} else if (nextScreen != -1) {
			int previous = currentScreen;
			currentScreen = clamp(nextScreen);
			nextScreen = -1;
			reportPosition();
			if (previous != currentScreen) {
				notifyCompleted(previous);
			}
		}
	}

	// ---- layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int w = pageWidth > 0 ? pageWidth : width;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = pageWidth > 0 ? pageWidth : (r - l);
		int count = getChildCount();
		int left = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(left, 0, left + w, child.getMeasuredHeight());
			}
			left += w;
		}
		if (firstLayout || changed) {
			firstLayout = false;
			if (scroller.isFinished()) {
				currentScreen = clamp(currentScreen);
				scrollTo(currentScreen * w, 0);
				reportPosition();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowEnabled && shadowWidth > 0) {
			int w = getPageWidth();
			int count = getChildCount();
			for (int i = 1; i < count; i++) {
				int x = i * w;
				shadowDrawable.setBounds(x - shadowWidth, 0, x, getHeight());
				shadowDrawable.draw(canvas);
			}
		}
	}

	// ---- touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled || getChildCount() == 0) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_REST) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			downX = x;
			touchState = scroller.isFinished() ? TOUCH_REST : TOUCH_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) Math.abs(x - lastMotionX);
			int dy = (int) Math.abs(y - lastMotionY);
			if (dx > touchSlop && dx > dy) {
				int mode = x < lastMotionX ? 0 : 1;
				if (scrollCompleteListener == null
						|| scrollCompleteListener.canbeIntercept(x, y, currentScreen, mode)) {
					touchState = TOUCH_SCROLLING;
					lastMotionX = x;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_REST;
			break;
		}
		return touchState != TOUCH_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled || getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		int w = getPageWidth();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (lastMotionX - x);
			lastMotionX = x;
			int target = getScrollX() + delta;
			int max = (getChildCount() - 1) * w;
			if (target < 0 || target > max) {
				if (!overScrollEnabled || !bounceEnabled) {
					target = Math.max(0, Math.min(target, max));
				} else {
					// resistance past the ends
					target = getScrollX() + delta / 3;
				}
			}
			scrollTo(target, 0);
			reportPosition();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			int screen = currentScreen;
			int threshold = menuWidth > 0 ? Math.min(menuWidth, w / 2) : w / 2;
			float moved = downX - x;
			if (flingEnabled && velocityX > SNAP_VELOCITY) {
				screen = currentScreen - 1;
			} else if (flingEnabled && velocityX < -SNAP_VELOCITY) {
				screen = currentScreen + 1;
			} else if (moved > threshold) {
				screen = currentScreen + 1;
			} else if (moved < -threshold) {
				screen = currentScreen - 1;
			}
			if (!circular) {
				screen = clamp(screen);
			}
			boolean animate = switchAnimation;
			switchAnimation = true;
			scrollToScreen(screen);
			switchAnimation = animate;
			recycleTracker();
			touchState = TOUCH_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollToScreen(currentScreen);
			recycleTracker();
			touchState = TOUCH_REST;
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
