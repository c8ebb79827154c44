package com.norrobex.image;

import android.widget.BaseAdapter;

/**
 * Adapter that knows the scroll state of its list (0 idle, 1 touch scroll, 2 fling), so rows can
 * hold back image loads while the list flings.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	public int scrollState = 0;
}
