/*
 * Handles the server's reply to the activity report sent by StatReporter.reportVersion and sets
 * one of StatReporter's two static read flags. That method checks these flags so it stops
 * resending a state already confirmed. The other callbacks do nothing.
 */
package com.norrobex.stat;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.StringRequest;

class StatCallback implements DataListener{

	@Override
	public void finish(BaseRequest task) {
		
	}

	@Override
	public void handleData(BaseRequest task, ProtocolElement element) {
		if(element!=null&&element instanceof StringRequest){
			StringRequest sr = (StringRequest)element;
			String text = sr.getText();
			if(StatReporter.isNotEmpty(text)){
				// The "false"/"0" test runs first, so a reply such as "10" sets isReadFalse rather
				// than isReadTrue.
				if(text.contains("false")||text.contains("0")){
					StatReporter.isReadFalse = true;
				}else if(text.contains("true")||text.contains("1")){
					StatReporter.isReadTrue = true;
				}else{
					Object isread = task.getParam("isread");
					if(isread!=null){
						if(Boolean.parseBoolean(isread.toString())){
							StatReporter.isReadTrue = true;
						}else{
							StatReporter.isReadFalse = true;
						}
					}
				}
			}
		}
	}

	@Override
	public void notNetConnection(BaseRequest task) {
	}

	@Override
	public void error(BaseRequest task) {
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

}
