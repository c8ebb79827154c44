package com.norrobex.account2;

/**
 * Plain holder. userId is boxed and stays null until a login fills it.
 */
public class AccountInfo {
	public Long userId;
	/**
	 * go account go id
	 */
	public String goId;
	/**
	 * nick name
	 */
	public String nickname;
	/**
	 * gold count
	 */
	public int gold;
}
