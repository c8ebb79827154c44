/*
 * Applies the owner's cancelAutoBuyEnabled flag to the entry on the UI thread once statistics
 * finish.
 */
package com.norrobex.setting;

/**
 * 按统计结果刷新“关闭自动购买”的可用状态
 */
class RefreshRunnable implements Runnable {
	final StatisticsCallback callback;

	RefreshRunnable(StatisticsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.owner.setCancelAutoBuyEnabled(callback.owner.cancelAutoBuyEnabled);
	}
}
