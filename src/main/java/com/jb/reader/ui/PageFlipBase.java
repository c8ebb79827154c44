package com.jb.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.view.MotionEvent;

import com.jb.cache.ReadView;
import com.jb.f.layout.PageRenderer;
import com.jb.f.scroll.InterpolatedScroller;
import com.jb.f.scroll.Scroller;

/**
 * Page turning by whole pages: a drag or a tap on the left or right third turns to the previous
 * or next page with a slide animation, a tap in the middle asks for the menu, a long press starts
 * a text selection.
 *
 * While a turn runs the queue holds two slots: first the page that moves (the current page when
 * turning forward, the previous page when turning back), then the page under it. Subclasses draw
 * the slots; vertical subclasses set {@link #vertical} so that the pages move along y.
 */
public abstract class PageFlipBase extends PageView {

	/** Message: one animation step. */
	protected static final int MSG_ANIMATE = 7;
	/** Messages from setHandleMode: a selection handle rests at the bottom (5) or top (6) corner. */
	protected static final int MSG_SELECT_NEXT = 5;
	protected static final int MSG_SELECT_PREVIOUS = 6;

	private static final int TURN_DURATION = 350;

	/** Pages move along y instead of x. */
	protected boolean vertical = false;

	/** The page on screen when no turn runs. */
	protected PageRenderer current = null;

	/** Page the turn goes to, and whether it is the next one. */
	protected PageRenderer target = null;
	protected boolean forward = true;
	/** Offset of the moving page, 0 .. -size. */
	protected float offset = 0;

	private boolean dragging = false;
	private boolean selecting = false;
	private boolean longPressed = false;
	private Scroller scroller;
	private float animFrom = 0;
	private boolean animCommit = true;

	public PageFlipBase(Context context) {
		super(context);
		scroller = new InterpolatedScroller(context);
		gestureDetector.setIsLongpressEnabled(true);
	}

	protected float pageSize() {
		return vertical ? getViewHeight() : getViewWidth();
	}

	/**
	 * Draws what lies over the page bitmap: the text selection and its handles, with the page's
	 * left edge at x.
	 */
	protected void drawPageAt(Canvas canvas, PageRenderer page, int x) {
		if (page == null) {
			return;
		}
		RemarkSelector selector = RemarkSelector.getInstance();
		if (selector.hasSelection()) {
			int count = canvas.save();
			canvas.translate(x, 0);
			selector.drawSelection(canvas, page, 0, 0);
			selector.drawCursorLayer(canvas, page);
			// while a handle is dragged, the lens above the finger
			selector.drawMagnifier(canvas, page, 0, 0);
			canvas.restoreToCount(count);
		}
	}

	@Override
	protected void onLayoutPages() {
		if (adapter == null) {
			return;
		}
		// A turn in progress keeps its slots; pages come only from a laid-out window.
		if (target != null || !adapter.isReady()) {
			invalidate();
			return;
		}
		if (current == null || pageQueue.size() == 0) {
			current = adapter.nextSection(null);
		} else {
			current.acquireBuffer();
		}
		setSlots();
		invalidate();
	}

	/** Rebuilds the queue from current, target and offset. */
	protected void setSlots() {
		float w = getViewWidth(), h = getViewHeight();
		while (pageQueue.size() > 0) {
			PageSlot slot = pageQueue.poll();
			PageRenderer p = slot.getPage();
			if (p != current && p != target) {
				recycleItem(slot);
			}
		}
		if (current == null) {
			return;
		}
		if (target == null) {
			pageQueue.add(new PageSlot(current, w, h));
			return;
		}
		PageRenderer moving = forward ? current : target;
		PageRenderer under = forward ? target : current;
		PageSlot top = new PageSlot(moving, w, h);
		if (vertical) {
			top.setOffsetY(offset);
		} else {
			top.setOffsetX(offset);
		}
		pageQueue.add(top);
		pageQueue.add(new PageSlot(under, w, h));
	}

	/**
	 * Starts a turn: finds the neighbour page and sets the moving page's start offset. When the
	 * window has no neighbour, asks for the next or previous chapter and returns false.
	 */
	protected boolean beginTurn(boolean next) {
		if (adapter == null || current == null || target != null) {
			return false;
		}
		PageRenderer neighbour = null;
		if (next) {
			if (adapter.hasNext(current)) {
				neighbour = adapter.nextSection(current);
			}
		} else {
			if (adapter.hasPrevious(current)) {
				neighbour = adapter.previousSection(current);
			}
		}
		if (neighbour == null) {
			if (listener != null) {
				if (next) {
					listener.onLoadEnd();
				} else {
					listener.onLoadStart();
				}
			}
			return false;
		}
		if (listener != null) {
			listener.onPageTurnEnd();
		}
		target = neighbour;
		forward = next;
		offset = next ? 0 : -pageSize();
		setSlots();
		return true;
	}

	/** Animates the moving page to its end: over (commit) or back (cancel). */
	protected void finishTurn(boolean commit) {
		if (target == null) {
			return;
		}
		animCommit = commit;
		float end;
		if (forward) {
			end = commit ? -pageSize() : 0;
		} else {
			end = commit ? 0 : -pageSize();
		}
		animFrom = offset;
		int distance = (int) (end - offset);
		int time = (int) (TURN_DURATION * Math.abs(distance) / Math.max(1f, pageSize())) + 1;
		scroller.abortAnimation();
		scroller.startScroll(0, 0, 0, distance, 0, time);
		handler.removeMessages(MSG_ANIMATE);
		handler.sendEmptyMessage(MSG_ANIMATE);
	}

	private void stepAnimation() {
		if (target == null) {
			return;
		}
		boolean running = scroller.computeScrollOffset();
		offset = animFrom + scroller.getCurrX();
		setSlots();
		invalidate();
		if (running && !scroller.isFinished()) {
			handler.sendEmptyMessageDelayed(MSG_ANIMATE, 16);
		} else {
			endTurn();
		}
	}

	private void endTurn() {
		PageRenderer old = current;
		PageRenderer next = target;
		target = null;
		offset = 0;
		if (animCommit) {
			current = next;
			if (old != null) {
				old.releaseBuffer();
			}
		} else if (next != null) {
			next.releaseBuffer();
		}
		setSlots();
		invalidate();
		if (listener != null) {
			if (animCommit) {
				listener.onChapterChanged();
			} else {
				listener.onPageCancel();
			}
		}
		// a new page is a new reading position
		ReadView reader = ReadView.getInstance();
		if (animCommit && reader != null) {
			reader.sendPageClick();
		}
	}

	/** Turns a whole page without dragging (keys, auto-read, taps). */
	public void turnPage(boolean next) {
		if (target != null) {
			return;
		}
		if (beginTurn(next)) {
			finishTurn(true);
		}
	}

	/**
	 * scrolling: the turn is replayed after the neighbour chapter arrived; flipping: forward.
	 */
	@Override
	public void onAnimationState(boolean scrolling, boolean flipping) {
		turnPage(flipping);
	}

	@Override
	protected void handleCustomMessage(Message msg) {
		switch (msg.what) {
		case MSG_ANIMATE:
			stepAnimation();
			break;
		case MSG_SELECT_NEXT:
			turnPage(true);
			break;
		case MSG_SELECT_PREVIOUS:
			turnPage(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || current == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		RemarkSelector selector = RemarkSelector.getInstance();
		if (action == MotionEvent.ACTION_DOWN) {
			longPressed = false;
			selecting = false;
			if (selector.hasSelection()) {
				selecting = selector.handleTouchDown(current, 0, 0, event);
				if (!selecting) {
					selector.reset(true);
					return true;
				}
			}
		}
		if (selecting || longPressed) {
			if (selector.hasSelection()) {
				selector.handleAction(current, event.getX(), event.getY(), action, 0, 0);
			}
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				selecting = false;
				longPressed = false;
			}
			invalidate();
			return true;
		}
		gestureDetector.onTouchEvent(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			// A touch stops a running animation where it is.
			if (target != null && handler.hasMessages(MSG_ANIMATE)) {
				handler.removeMessages(MSG_ANIMATE);
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float d = vertical ? event.getY() - downY : event.getX() - downX;
			if (!dragging && target == null && Math.abs(d) > touchSlop) {
				dragging = beginTurn(d < 0);
			}
			if (dragging && target != null) {
				float move = vertical ? event.getY() - lastY : event.getX() - lastX;
				offset = Math.max(-pageSize(), Math.min(0, offset + move));
				setSlots();
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && target != null) {
				// A quarter of the page decides; a move back toward the start cancels.
				float moved = forward ? -offset : pageSize() + offset;
				float last = vertical ? event.getY() - lastY : event.getX() - lastX;
				boolean back = forward ? last > touchSlop : last < -touchSlop;
				finishTurn(action == MotionEvent.ACTION_UP && moved > pageSize() / 4 && !back);
			}
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (dragging || current == null || target != null) {
			return false;
		}
		if (PageTouchHelper.handleTap(current, e, 0, 0)) {
			return true;
		}
		float size = pageSize();
		float pos = vertical ? e.getY() : e.getX();
		if (pos < size / 3) {
			turnPage(false);
		} else if (pos > size * 2 / 3) {
			turnPage(true);
		} else if (listener != null) {
			// middle third: the menu
			listener.onPageTurnStart();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (dragging || current == null || target != null) {
			return;
		}
		if (RemarkSelector.getInstance().startRemark(current, 0, 0, e, this)) {
			longPressed = true;
		}
	}

	public PageRenderer getCurrentPage() {
		return current;
	}

	@Override
	public void requestPageRefresh() {
		handler.removeMessages(MSG_ANIMATE);
		scroller.abortAnimation();
		target = null;
		offset = 0;
		current = null;
		super.requestPageRefresh();
	}
}
