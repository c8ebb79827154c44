/*
 * Implemented by list footers, which BaseListPage sets to states 0 to 3.
 */
package com.norrobex.listpage;

/**
 * 列表底部接口
 *
 */
public interface FooterView {
	public void setState(int state);
}
