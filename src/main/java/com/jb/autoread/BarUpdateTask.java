/*
 * Reapplies the stored position to the bar; setPosition posts it to the handler's thread.
 */
package com.jb.autoread;

class BarUpdateTask implements Runnable{

	final AutoReadController controller;
	
	BarUpdateTask(AutoReadController controller){
		this.controller = controller;
	}
	
	@Override
	public void run() {
		if(controller.bar != null){
			controller.bar.setPosition(controller.getPosition());	
		}
	}
}
