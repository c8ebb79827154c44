package jb.activity.mbook.widget.supergridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AdapterView;

/**
 * Grid whose items can be rearranged by dragging: a long press lifts an item (when dragging is on),
 * the picture follows the finger, and dropping it on another item's cell tells the drag listener
 * to move it there. Other long presses still reach the long-click listener.
 */
public class SuperGridView extends HeaderFooterGridView {

	/** Told to move the item at from to to; it may refuse through the state. */
	public interface OnDragListener {
		void onDrag(int from, int to, DragState state);
	}

	/** Ways the deletion of a shelf item can end, chosen by the delete confirmation. */
	public interface DeleteCallback {
		void cancelDelete();

		void deleteWithAnimation();

		void deleteWithoutAnimation();
	}

	/** The answer of the drag listener for one drop. */
	public class DragState {
		private boolean accepted = true;

		void reset() {
			accepted = true;
		}

		/** The move was not made; the item goes back to its cell. */
		public void refuse() {
			accepted = false;
		}

		public boolean isAccepted() {
			return accepted;
		}
	}

	int dragPosition = INVALID_POSITION;
	float downX;
	float downY;
	boolean dragging = false;
	boolean dragInProgress = false;
	boolean animating = false;
	boolean dragEnabled = false;
	DragState dragState;
	OnDragListener onDragListener;
	AdapterView.OnItemLongClickListener onItemLongClickListener;
	final GridAnimation dragAnimator;
	private final GestureDetector gestureDetector;

	public SuperGridView(Context context) {
		this(context, null);
	}

	public SuperGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragAnimator = new GridAnimation(this);
		dragAnimator.setListener(new AnimationCallback(this));
		gestureDetector = new GestureDetector(context, new FlingScrollListener(this));
		super.setOnItemLongClickListener(new ItemLongClickHandler(this));
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	public void setOnDragListener(OnDragListener listener) {
		this.onDragListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	/** Whether the item at a grid position may be dragged or dropped on. */
	boolean canDrag(int position) {
		return dragEnabled && !animating && position != INVALID_POSITION && position < getCount()
				&& getItemType(position) == GridItems.ItemType.NORMAL;
	}

	/** Lifts the item at dragPosition from the touch point. */
	void startDrag(float x, float y) {
		dragAnimator.start(getChildAt(dragPosition - getFirstVisiblePosition()), x, y);
	}

	/** The cell under the drag, or the dragged item's own cell when there is none. */
	int getTargetPosition() {
		int position = pointToPosition((int) dragAnimator.getLastX(), (int) dragAnimator.getLastY());
		return position == INVALID_POSITION ? dragPosition : position;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragging) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragging || dragInProgress) {
			gestureDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE && dragging) {
				dragAnimator.moveTo(ev.getX(), ev.getY());
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
				// a fling has already dropped it; otherwise it drops here
				dragAnimator.drop();
			}
			if (dragging || dragInProgress) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
