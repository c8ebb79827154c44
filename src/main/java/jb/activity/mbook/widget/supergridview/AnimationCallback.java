package jb.activity.mbook.widget.supergridview;

import android.view.View;

class AnimationCallback implements GridAnimation.Listener
{
	final SuperGridView gridView;

	AnimationCallback(SuperGridView view)
	{
		gridView = view;
	}

	@Override
	public void onPrepare()
	{
		// Child indices start at the first visible position, so the adapter position is shifted
		// here. INVISIBLE hides the cell while its image moves.
		gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart()
	{
		if (gridView.onDragListener != null)
		{
			// Created once, then reset before each callback, so the listener always gets a fresh
			// state.
			if (gridView.dragState == null)
			{
				gridView.dragState = gridView.new DragState();
			}
			gridView.dragState.reset();
			gridView.onDragListener.onDrag(gridView.dragPosition, gridView.getTargetPosition(), gridView.dragState);
		}
	}

	@Override
	public void onEnd()
	{
		View view = gridView.getChildAt(gridView.dragPosition - gridView.getFirstVisiblePosition());
		if (view != null)
		{
			view.setVisibility(View.VISIBLE);
		}
		gridView.dragInProgress = false;
		gridView.animating = false;
	}
}
