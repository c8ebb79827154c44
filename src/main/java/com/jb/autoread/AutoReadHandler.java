/*
 * Turns the controller's messages into listener callbacks and bar changes on the handler's thread.
 * Negative what codes select start, pause, stop, show, hide and the pause icon, and start can also
 * come in arg1. Non-negative codes are progress values, where 0 also means reset and 100 also
 * means page complete.
 */
package com.jb.autoread;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AutoReadHandler extends Handler{
	
	final AutoReadController controller;
	
	AutoReadHandler(AutoReadController controller){
		this.controller = controller;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// startTimer's start message leaves what at 0, so it also triggers onReset and, with state
		// already AUTO, a progress-0 update.
		if(controller.listener != null && (msg.arg1 == -10000 || msg.what == -10000)){
			controller.listener.onStart(msg.arg2 == 0);
		}
		// -10001 is posted by pause(), so a pause reaches the listener as onResume.
		if(controller.listener != null && msg.what == -10001){
			controller.listener.onResume();
		}
		if(controller.listener != null && msg.what == -10002){
			controller.listener.onStop();
		}
		if(controller.bar != null && msg.what == -10003){
			controller.bar.setVisibility(View.GONE);
		}
		if(controller.bar != null && msg.what == -10005){
			controller.bar.setVisibility(View.VISIBLE);
		}
		if(controller.bar != null && msg.what == -10004){
			controller.bar.showPauseIcon();
		}
		
		if(msg.what == 0 && controller.listener != null){
			controller.listener.onReset();
		}
		// The bar is updated for every message while AUTO, control codes too, and ignores values
		// outside 0–100; the listener only gets values within 0–100.
		if(controller.listener != null && controller.state == AutoReadController.AutoState.AUTO){
			controller.updateBarProgress(msg.what);
			if(msg.what >= 0 && msg.what <= 100){
				controller.listener.onProgress(msg.what);
			}
		}
		if(msg.what == 100 && controller.listener != null){
			controller.listener.onComplete();				
		}
	}
}
