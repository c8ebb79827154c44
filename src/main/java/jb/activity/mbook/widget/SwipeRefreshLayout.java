package jb.activity.mbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Layout around one scrolling view (a list). Pulling the list down past its top asks for a refresh,
 * pulling it up past its end asks for more; a coloured bar at the top or bottom edge shows the
 * pull and then the running request. It also tells which way the user last scrolled the content.
 *
 * setColorScheme sets the bars' colours; setRefreshing and setLoading show or end the top and
 * bottom bars' running request; setPullDownEnabled and setPullUpEnabled turn each pull on or off;
 * setOnRefreshListener, setOnLoadListener and setOnScrollStateListener set the listeners;
 * setScrollState sets the scroll state.
 */
public class SwipeRefreshLayout extends ViewGroup {

	/** Told to refresh (pull down). */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Told to load more (pull up). */
	public interface OnLoadListener {
		void onLoad();
	}

	/** Told when the scroll state changes: the layout, the old state and the new one. */
	public interface OnScrollStateListener {
		void onScrollStateChanged(SwipeRefreshLayout layout, ScrollState oldState, ScrollState newState);
	}

	/** Which way the content was last scrolled: towards its top, towards its bottom, or not yet. */
	public enum ScrollState {
		TOP, BOTTOM, NULL
	}

	/** Listener for animations whose only job is done at their end. */
	abstract class AnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private static final long RETURN_TO_ORIGINAL_POSITION_TIMEOUT = 300;
	private static final float MAX_SWIPE_DISTANCE_FACTOR = .6f;
	private static final int REFRESH_TRIGGER_DISTANCE = 120;
	private static final float PROGRESS_BAR_HEIGHT = 4;

	SwipeProgressBar progressA;
	SwipeProgressBar progressB;
	View target;
	int startOffset;
	int targetOffset;
	int currentTargetOffset;
	int refreshOffset;
	float currentProgress;
	float startProgress;
	/** True while the content settles back; touches are ignored until the next finger down. */
	boolean refreshing = false;
	int animationDuration;
	final Interpolator interpolator = new DecelerateInterpolator(2f);
	final Animation.AnimationListener animationListener = new ProgressResetListener(this);
	final Animation scaleUpAnimation = new ScaleDownAnimation(this);
	final Animation scaleDownAnimation = new ScaleDownToStartAnimation(this);
	private final Animation moveToTarget = new MoveToTargetAnimation(this);
	private final Animation.AnimationListener resetListener = new ResetAnimationListener(this);
	private final Runnable cancelTop = new ScaleUpRunnable(this);
	private final Runnable cancelBottom = new ScaleDownRunnable(this);
	private final Runnable returnToStart = new StartRefreshRunnable(this);

	private final int touchSlop;
	private final int progressBarHeight;
	private float distanceToTrigger = -1;
	private float downY;
	private float lastY;
	private float stateDelta;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = true;
	private boolean topRefreshing = false;
	private boolean bottomLoading = false;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadMoreListener;
	private OnScrollStateListener stateListener;
	private ScrollState state = ScrollState.NULL;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		setWillNotDraw(false);
		progressA = new SwipeProgressBar(this);
		progressB = new SwipeProgressBar(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		progressBarHeight = (int) (metrics.density * PROGRESS_BAR_HEIGHT);
	}

	// ---- public API

	/** Colours of both bars, as ARGB values. */
	public void setColorScheme(int color1, int color2, int color3, int color4) {
		progressA.setColorScheme(color1, color2, color3, color4);
		progressB.setColorScheme(color1, color2, color3, color4);
	}

	/** Shows or ends the top bar's running refresh. */
	public void setRefreshing(boolean refreshing) {
		if (topRefreshing != refreshing) {
			ensureTarget();
			currentProgress = 0;
			topRefreshing = refreshing;
			if (refreshing) {
				progressA.start();
			} else {
				progressA.stop();
			}
		}
	}

	/** Shows or ends the bottom bar's running load. */
	public void setLoading(boolean loading) {
		if (bottomLoading != loading) {
			ensureTarget();
			currentProgress = 0;
			bottomLoading = loading;
			if (loading) {
				progressB.start();
			} else {
				progressB.stop();
			}
		}
	}

	/** Pull-down refresh on or off. */
	public void setPullDownEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	/** Pull-up load-more on or off. */
	public void setPullUpEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadMoreListener = listener;
	}

	public void setOnScrollStateListener(OnScrollStateListener listener) {
		stateListener = listener;
	}

	/** Sets the scroll state; with notify the listener hears the change. */
	public void setScrollState(ScrollState newState, boolean notify) {
		if (newState == state) {
			return;
		}
		ScrollState old = state;
		state = newState;
		if (notify && stateListener != null) {
			stateListener.onScrollStateChanged(this, old, newState);
		}
	}

	// ---- used by the animations and runnables beside this class

	void setTargetOffsetTopAndBottom(int offset) {
		target.offsetTopAndBottom(offset);
		currentTargetOffset = target.getTop();
	}

	void animateOffsetToCorrectPosition(int from, int to) {
		startOffset = from;
		targetOffset = to;
		moveToTarget.reset();
		moveToTarget.setDuration(animationDuration);
		moveToTarget.setAnimationListener(resetListener);
		moveToTarget.setInterpolator(interpolator);
		target.startAnimation(moveToTarget);
	}

	// ---- layout

	private void ensureTarget() {
		if (target == null && getChildCount() > 0) {
			target = getChildAt(0);
			refreshOffset = getPaddingTop();
		}
		if (distanceToTrigger == -1 && getParent() != null && ((View) getParent()).getHeight() > 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			distanceToTrigger = (int) Math.min(((View) getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR,
					REFRESH_TRIGGER_DISTANCE * metrics.density);
		}
	}

	private float triggerDistance() {
		if (distanceToTrigger > 0) {
			return distanceToTrigger;
		}
		return REFRESH_TRIGGER_DISTANCE * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		progressA.setBounds(0, 0, width, progressBarHeight);
		progressB.setBounds(0, height - progressBarHeight, width, height);
		if (getChildCount() == 0) {
			return;
		}
		ensureTarget();
		int left = getPaddingLeft();
		int top = currentTargetOffset != 0 ? currentTargetOffset : getPaddingTop();
		int w = width - getPaddingLeft() - getPaddingRight();
		int h = height - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, child == target ? top : getPaddingTop(), left + w,
					(child == target ? top : getPaddingTop()) + h);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		progressA.draw(canvas);
		progressB.draw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(cancelTop);
		removeCallbacks(cancelBottom);
		removeCallbacks(returnToStart);
	}

	// ---- touch

	private boolean canChildScrollUp() {
		return target != null && target.canScrollVertically(-1);
	}

	private boolean canChildScrollDown() {
		return target != null && target.canScrollVertically(1);
	}

	private boolean busy() {
		return topRefreshing || bottomLoading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// follows the direction the content is being scrolled in
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			stateDelta = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			stateDelta += ev.getY() - lastY;
			lastY = ev.getY();
			if (stateDelta > touchSlop) {
				setScrollState(ScrollState.TOP, true);
				stateDelta = 0;
			} else if (stateDelta < -touchSlop) {
				setScrollState(ScrollState.BOTTOM, true);
				stateDelta = 0;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		if (refreshing && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			refreshing = false;
		}
		if (!isEnabled() || refreshing || busy()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			float yDiff = ev.getY() - downY;
			if (yDiff > touchSlop && refreshEnabled && !canChildScrollUp()) {
				return true;
			}
			if (yDiff < -touchSlop && loadMoreEnabled && !canChildScrollDown()) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || busy() || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE: {
			float yDiff = ev.getY() - downY;
			float distance = triggerDistance();
			if (yDiff > touchSlop && refreshEnabled && !canChildScrollUp()) {
				if (yDiff > distance) {
					startRefresh();
				} else {
					currentProgress = yDiff / distance;
					progressA.setScale(currentProgress);
					updateContentOffsetTop((int) (yDiff - touchSlop));
					removeCallbacks(cancelTop);
					postDelayed(cancelTop, RETURN_TO_ORIGINAL_POSITION_TIMEOUT);
				}
			} else if (yDiff < -touchSlop && loadMoreEnabled && !canChildScrollDown()) {
				if (-yDiff > distance) {
					startLoadMore();
				} else {
					currentProgress = -yDiff / distance;
					progressB.setScale(currentProgress);
					updateContentOffsetTop((int) (yDiff + touchSlop));
					removeCallbacks(cancelBottom);
					postDelayed(cancelBottom, RETURN_TO_ORIGINAL_POSITION_TIMEOUT);
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (target.getTop() > refreshOffset) {
				removeCallbacks(cancelTop);
				post(cancelTop);
			} else if (target.getTop() < refreshOffset) {
				removeCallbacks(cancelBottom);
				post(cancelBottom);
			}
			return false;
		}
		return true;
	}

	private void updateContentOffsetTop(int offset) {
		int distance = (int) triggerDistance();
		offset = Math.max(-distance, Math.min(distance, offset));
		setTargetOffsetTopAndBottom(refreshOffset + offset - target.getTop());
	}

	private void startRefresh() {
		removeCallbacks(cancelTop);
		returnToStart.run();
		setRefreshing(true);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		removeCallbacks(cancelBottom);
		returnToStart.run();
		setLoading(true);
		if (loadMoreListener != null) {
			loadMoreListener.onLoad();
		}
	}
}
