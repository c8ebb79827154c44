package com.norrobex.util;

/**
 * Base of the load callbacks. A recycled callback (its view or page is gone) gets no result, and
 * loaders stop work that only it waits for.
 */
public interface BaseCallback {
	boolean isRecycle();
}
