/*
 * Turns a long press into a drag when dragging is enabled and the item under the recorded
 * touch-down point may be dragged, then passes the event on to any listener the grid holds.
 */
package jb.activity.mbook.widget.supergridview;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener
{

	final SuperGridView gridView;

	ItemLongClickHandler(SuperGridView gridView)
	{
		this.gridView = gridView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (gridView.dragEnabled)
		{
			// The dragged item comes from the recorded touch-down point, not from position.
			gridView.dragPosition = gridView.pointToPosition((int) gridView.downX, (int) gridView.downY);
			if (gridView.canDrag(gridView.dragPosition))
			{
				gridView.startDrag(gridView.downX, gridView.downY);
				gridView.dragging = true;
				gridView.dragInProgress = true;
			}
		}
		if (gridView.onItemLongClickListener != null)
		{
			gridView.onItemLongClickListener.onItemLongClick(parent, view, position, id);
		}
		// Always reports the press as handled, whatever the forwarded listener returns.
		return true;
	}
}
