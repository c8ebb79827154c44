/*
 * Callback for parsed protocol responses and for byte-coded status changes.
 */
package com.norrobex.protocol;

import com.norrobex.protocol.response.ProtocolElement;

public interface ProtocolListener {
	void onResponse(ProtocolElement response);
	
	void onStatusChanged(byte status);
}
