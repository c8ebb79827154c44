package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Three panes side by side: child 0 is a left pane, child 1 the main panel, child 2 a right pane.
 * The panel slides right to show the left pane (80% of the width) or left to show the right pane
 * (the full width), by a drag or from code.
 *
 * The listener's slide offset is openFraction - 1 (-1 closed .. 0 open) while the left pane
 * moves, and openFraction (0 closed .. 1 open) while the right pane moves.
 */
public class BilateralPaneLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, View leftPanel, View rightPanel, float slideOffset);

		void onPanelClosed(View panel, View leftPanel, View rightPanel);

		void onLeftOpened(View panel, View leftPanel, View rightPanel);

		void onRightOpened(View panel, View leftPanel, View rightPanel);
	}

	private static final float LEFT_WIDTH_FRACTION = 0.8f;
	private static final int MIN_FLING_VELOCITY = 400;
	private static final long DURATION = 250;

	private final List<View> rightCheckViews = new ArrayList<View>();
	private final int touchSlop;
	private PanelSlideListener listener;
	/** Horizontal position of the panel: 0 closed, > 0 left pane showing, < 0 right pane showing. */
	private float panelX = 0;
	/** Whether the left pane (rather than the right) was the one last moved. */
	private boolean leftMoving;
	private ValueAnimator animator;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;

	public BilateralPaneLayout(Context context) {
		this(context, null);
	}

	public BilateralPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	/** A view (e.g. a pager in the right pane) that keeps drags to the right while it can still scroll left. */
	public void addRightCheckView(View view) {
		if (view != null && !rightCheckViews.contains(view)) {
			rightCheckViews.add(view);
		}
	}

	public void openLeft() {
		animateTo(leftWidth());
	}

	public void openRight() {
		animateTo(-getWidth());
	}

	public void closePane() {
		animateTo(0);
	}

	private View panel() {
		return getChildAt(1);
	}

	private View leftPane() {
		return getChildAt(0);
	}

	private View rightPane() {
		return getChildAt(2);
	}

	private int leftWidth() {
		return (int) (getWidth() * LEFT_WIDTH_FRACTION);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// the panel is drawn over both panes
		if (childCount < 3) {
			return i;
		}
		if (i == childCount - 1) {
			return 1;
		}
		return i >= 1 ? i + 1 : i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			int w = i == 0 ? (int) (width * LEFT_WIDTH_FRACTION) : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), height);
		}
		if (changed && panelX != 0) {
			// keep an open pane open at the new size
			setPanelX(panelX > 0 ? leftWidth() : -width);
		} else {
			setPanelX(panelX);
		}
	}

	private void setPanelX(float x) {
		panelX = x;
		if (x != 0) {
			leftMoving = x > 0;
		}
		View panel = panel();
		if (panel != null) {
			panel.setTranslationX(x);
		}
		View left = leftPane();
		View right = rightPane();
		if (left != null) {
			left.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		}
		if (right != null) {
			right.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		}
		if (listener != null && panel != null && getWidth() > 0) {
			float offset = leftMoving ? x / leftWidth() - 1f : -x / getWidth();
			listener.onPanelSlide(panel, left, right, offset);
		}
	}

	private void animateTo(final float target) {
		if (animator != null) {
			animator.cancel();
		}
		if (getWidth() == 0) {
			panelX = target;
			return;
		}
		animator = ValueAnimator.ofFloat(panelX, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPanelX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					setPanelX(target);
					dispatchSettled();
				}
			}
		});
		animator.start();
	}

	private void dispatchSettled() {
		if (listener == null) {
			return;
		}
		if (panelX == 0) {
			listener.onPanelClosed(panel(), leftPane(), rightPane());
		} else if (panelX > 0) {
			listener.onLeftOpened(panel(), leftPane(), rightPane());
		} else {
			listener.onRightOpened(panel(), leftPane(), rightPane());
		}
	}

	private boolean checkViewsCanScrollLeft() {
		for (View v : rightCheckViews) {
			if (v.getVisibility() == VISIBLE && v.canScrollHorizontally(-1)) {
				return true;
			}
		}
		return false;
	}

	private boolean canDrag(float dx) {
		if (getChildCount() < 3) {
			return false;
		}
		if (panelX < 0) {
			// right pane open: only a drag to the right closes it, unless its content scrolls
			return dx > 0 && !checkViewsCanScrollLeft();
		}
		if (panelX > 0) {
			return dx < 0;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			if (animator != null && animator.isRunning()) {
				animator.cancel();
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return getChildCount() >= 3;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!dragging && Math.abs(x - downX) > touchSlop && canDrag(x - downX)) {
				dragging = true;
			}
			if (dragging) {
				float next = Math.max(-getWidth(), Math.min(leftWidth(), panelX + (x - lastX)));
				setPanelX(next);
			}
			lastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				dragging = false;
				settle(vx);
			}
			return true;
		}
		return true;
	}

	private void settle(float vx) {
		if (panelX > 0) {
			boolean open = vx > MIN_FLING_VELOCITY || (vx > -MIN_FLING_VELOCITY && panelX > leftWidth() / 2f);
			animateTo(open ? leftWidth() : 0);
		} else if (panelX < 0) {
			boolean open = vx < -MIN_FLING_VELOCITY || (vx < MIN_FLING_VELOCITY && -panelX > getWidth() / 2f);
			animateTo(open ? -getWidth() : 0);
		} else {
			dispatchSettled();
		}
	}
}
