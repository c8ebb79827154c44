/*
 * Wraps one Bitmap as a ProtocolElement whose getType reports 80001; the constructor stores the
 * reference as given.
 */
package com.norrobex.protocol.messages;

import android.graphics.Bitmap;

import com.norrobex.protocol.response.ProtocolElement;

public class BitmapRequest implements ProtocolElement {
	private static final int TYPE = 80001;
	
	private Bitmap bitmap;
	
	public BitmapRequest(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	public int getType() {
		return TYPE;
	}
}
