/*
 * Runs on the dialog's Timer once per second after show(), and posts the seconds left to the
 * dialog's handler, or -1 once time is up.
 */
package com.norrobex.fullscreenad;

import java.util.TimerTask;

/**
 * 定时器倒计时，每隔一秒钟发送一次消息给handler进行界面显示
 *
 */
class CountdownTask extends TimerTask {
	final FullscreenAdDialog dialog;

	int elapsedSeconds = 0;

	CountdownTask(FullscreenAdDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		int left = (dialog.adData.getShowTime() - elapsedSeconds);
		// With showTime 3 the runs send 3, 2 and 1, and the fourth run cancels the timer and sends
		// -1; showTime 0 dismisses on the first run.
		if (left > 0) {
			dialog.handler.sendEmptyMessage(left);
		} else if (left == 0 || left < 0){
			dialog.timer.cancel();
			dialog.handler.sendEmptyMessage(-1);			
		}
		
		elapsedSeconds++;
	}
}
