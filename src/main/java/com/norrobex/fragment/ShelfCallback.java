/*
 * Declares an interface with no methods, constants or nested types.
 */
package com.norrobex.fragment;

public interface ShelfCallback {
}
