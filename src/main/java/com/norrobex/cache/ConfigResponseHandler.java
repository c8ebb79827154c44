/*
 * Saves an access token from a text response: handleData parses the node's text as JSON into an
 * AccessToken and stores it. The error and no-connection callbacks do nothing.
 */
package com.norrobex.cache;

import com.norrobex.account.AccessToken;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

import org.json.JSONException;

class ConfigResponseHandler  implements DataListener {

	@Override
	public void error(BaseRequest request) {
		
	}

	@Override
	public void finish(BaseRequest request) {
		
	}

	@Override
	public void handleData(BaseRequest request, final ProtocolElement pmsg) {
		// Other response types are ignored. A JSONException is printed and the token is left
		// unsaved.
		if(pmsg!=null&&pmsg instanceof TextNode){
			String rawContent = ((TextNode)pmsg).getText();
			try {
				AccessToken token = new AccessToken(rawContent);
				token.saveToken();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		
	}
	
}
