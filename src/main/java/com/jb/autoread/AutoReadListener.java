package com.jb.autoread;

/**
 * 自动阅读事件监听器接口
 */
public interface AutoReadListener {
	/**
	 * 自动阅读开始,true: 第一次开始 false：继续
	 */
	void onStart(boolean first);
	
	/**
	 * 自动阅读暂停时调用
	 */
	void onResume();

	/**
	 * 自动阅读进度,0-100
	 */
	void onProgress(int progress);
	
	/**
	 * 自动阅读页面置0，页面已经刷新
	 */
	void onReset();
	
	/**
	 * 自动阅读一页结束
	 */
	void onComplete();
	
	/**
	 * 自动阅读停止
	 */
	void onStop();
}
