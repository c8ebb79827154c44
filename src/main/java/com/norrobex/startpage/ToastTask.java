/*
 * A Runnable that StartActivity posts to the UI thread to show a server reply as a toast. Only
 * result type 30001 is handled: the reply is cast to ToastPage and, if its message is non-empty,
 * shown for the reply's own duration. Any other type does nothing.
 */
package com.norrobex.startpage;

import android.content.Context;
import android.widget.Toast;

import com.norrobex.protocol.messages.ToastPage;
import com.norrobex.protocol.response.ProtocolElement;

class ToastTask implements Runnable{
        final StartActivity activity;
    	private final Context context;
		private final int resultCode;
    	private final ProtocolElement result;

		ToastTask(StartActivity act,int type,ProtocolElement res,Context ctx){
        	activity = act;
        	resultCode = type;
        	result = res;
        	context = ctx;
        }
		@Override public void run()
		{
			switch( resultCode )
			{
			case 30001: // 提示消息
				ToastPage entity = (ToastPage) result;
				String message = entity.getMessage();
				if (message.length() > 0) {
					Toast.makeText(context, message, entity.getDuration()).show();
				}
				break;
			}
		}
	}
