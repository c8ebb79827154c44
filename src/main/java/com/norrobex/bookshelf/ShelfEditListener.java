package com.norrobex.bookshelf;

/**
 * Callback interface for bookshelf editing events.
 */
public interface ShelfEditListener {

	public void onItemSelected(int position);

	public void onSelectionCleared();

	public void onSelectionConfirmed();

}
