/*
 * Abstract base view for paged reading. It keeps a queue of page slots with the front page first,
 * a PageScheduler adapter, a shared Paint and TextMeasurer, and a gesture detector that calls this
 * view back. A MessageHandler turns message 3 into onLayoutPages, turns 4 into slot recycling and
 * a redraw, and sends every other code, including the delayed 5 and 6 from setHandleMode, to the
 * subclass's handleCustomMessage.
 */
package com.jb.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norrobex.overseas.R;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.PageScheduler;

import java.util.LinkedList;

public abstract class PageView extends View
	implements GestureDetector.OnGestureListener, RemarkSelector.RemarkView
{

	public interface PageTurnListener {
		void onLoadStart();

		void onLoadEnd();

		void onPageTurnStart();

		void onPageTurnEnd();

		void onPageCancel();

		void onChapterChanged();
	}
	
	/**
	 * Negative values mark error, cancel and interrupt states; drawing starts idle at 1, and
	 * message 4 sets it to 0.
	 */
	protected final int stateError = -1;
	protected final int stateCancelled = -2;
	protected final int stateInterrupted = -3;
	protected final int stateIdle = 1;

	protected int drawMode = stateIdle;

	protected int scrollOffset = 0;
	protected int touchSlop = 0;

	protected float lastX = 0, lastY = 0;
	protected float downX = 0, downY = 0;

	protected boolean scrolling = false;

	protected float scrollX = 0, scrollY = 0;
	protected float pageWidth = 0, pageHeight = 0;

	protected String emptyText;

	protected Paint paint = null;
	/**
	 * Ordered front to back: getFirstPage reads the head and getLastPage the tail, and both return
	 * null when the queue is empty.
	 */
	protected LinkedList<PageSlot> pageQueue = new LinkedList<PageSlot>();

	protected PageScheduler adapter = null;

	protected PageTurnListener listener = null;

	protected GestureDetector gestureDetector;
	protected TextMeasurer config = null;

	public PageView(Context context) {
		super(context);
		// The empty-book text is loaded once here and drawn by drawEmptyMessage when no slot is
		// queued.
		emptyText = context.getString(R.string.bookview_1);
		initView();
	}

	protected abstract void onLayoutPages();

	public PageRenderer getFirstPage() {
		if (pageQueue.size() > 0)
			return pageQueue.getFirst().getPage();
		else
			return null;
	}

	public PageRenderer getLastPage() {
		if (pageQueue.size() > 0)
			return pageQueue.getLast().getPage();
		else
			return null;
	}

	protected void drawEmptyMessage(Canvas canvas) {
		DrawUtils.drawBackground(canvas, paint);
		paint.setTextSize(config.getFontSize());
		paint.setColor(config.getTheme().textColor);
		DrawUtils.drawCenteredText(canvas, emptyText,
				canvas.getHeight() / 2, paint);
	}

	protected abstract void handleCustomMessage(Message msg);

	private void initView() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		paint = new Paint();
		paint.setAntiAlias(true);

		config = TextMeasurer.getInstance();

		gestureDetector = new GestureDetector(getContext(), this);
	}

	/**
	 * Field initializers run before the constructor body, so the handler exists by the time
	 * initView runs.
	 */
	protected Handler handler = new MessageHandler(this);

	public void onAnimationState(boolean scrolling, boolean flipping) {}

	/**
	 * Frees only the page's buffer; a null slot or page is ignored.
	 */
	protected void recycleItem(PageSlot slot) {
		if (slot == null)
			return;

		PageRenderer p = slot.getPage();

		if (p != null)
			p.releaseBuffer();
	}

	public void requestPageRefresh() {
		// Placed at the front of the queue, so the refresh runs before any pending layout
		// messages.
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(4));
	}

	public void requestRedraw() {
		handler.sendEmptyMessage(3);
	}

	public void setAdapter(PageScheduler source) {
		adapter = source;
	}

	@Override
	public void setHandleMode(int mode) {
		// Mode 0 cancels both pending messages. Mode -1 swaps a pending 5 for a 6 due in 500 ms,
		// and mode 1 does the reverse. A message already pending is not rescheduled, so the delay
		// counts from the first request; other modes do nothing.
		if (mode == 0) {
			handler.removeMessages(5);
			handler.removeMessages(6);
		}
		else if (mode == -1) {
			handler.removeMessages(5);
			if (!handler.hasMessages(6))
				handler.sendEmptyMessageDelayed(6, 500);
		}
		else if (mode == 1) {
			handler.removeMessages(6);
			if (!handler.hasMessages(5))
				handler.sendEmptyMessageDelayed(5, 500);
		}
	}

	public void setListener(PageTurnListener listener) {
		this.listener = listener;
	}

	public int getViewWidth() {
		int i = getMeasuredWidth();

		// Before layout the measured size is 0, so the screen size stands in.
		if (i <= 0) {
			return TextMeasurer.getInstance().getScreenWidth();
		}

		return i;
	}

	public int getViewHeight() {
		int i = getMeasuredHeight();

		if (i <= 0)
			return TextMeasurer.getInstance().getScreenHeight();

		return i;
	}

	protected void setScrollOffset(int i) {
		scrollOffset = i;
	}

	@Override
	public void updateToolbar() {
		Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// The 50 ms vibration goes through the system vibrator service and needs the app's vibrate
		// permission.
		v.vibrate(50);
	}

	@Override
	public int getScrollOffset() {
		return 0;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the gesture unconsumed for the base class.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
