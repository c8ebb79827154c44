/*
 * A pair of public int bounds, start and end, both zero by default.
 */
package com.norrobex.protocol.messages;

public class Range {
	public int start = 0;
	public int end = 0;
}
