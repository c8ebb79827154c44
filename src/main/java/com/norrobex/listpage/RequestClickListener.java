package com.norrobex.listpage;

import android.view.View;

/**
 * 重试按钮回掉接口
 *
 */
public interface RequestClickListener {
	/**
	 * 按钮被点击
	 */
	public void onRequestClick(View button);
}
