package com.norrobex.bookshelf;

/**
 * Callback interface for bookshelf actions.
 */
public interface ShelfActionListener {

	public void onRefresh();

	public void onItemAction(int position, String type);

}
