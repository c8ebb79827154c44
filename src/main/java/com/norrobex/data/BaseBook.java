package com.norrobex.data;

/**
 * Base of the shelf records. kind tells where the record came from: 0 for a record built in this
 * process, as BookRecord passes it.
 */
public abstract class BaseBook {

	public final byte kind;

	public BaseBook(byte kind) {
		this.kind = kind;
	}
}
