/*
 * While a drag is active, a scroll moves the dragged image to the current touch point, and a fling
 * passes that point and the release velocity to the drag animator.
 */
package jb.activity.mbook.widget.supergridview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingScrollListener extends GestureDetector.SimpleOnGestureListener
{

	final SuperGridView gridView;

	FlingScrollListener(SuperGridView gridview)
	{
		super();
		this.gridView = gridview;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (gridView.dragging)
		{
			gridView.dragAnimator.fling(e2.getX(), e2.getY(), velocityX, velocityY);
		}
		// Returns true even when no drag is active.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (gridView.dragging)
		{
			gridView.dragAnimator.moveTo(e2.getX(), e2.getY());
		}
		return true;
	}
}
