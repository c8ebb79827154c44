package com.norrobex.protocol.data;

/**
 * A link row of the account page, from a "title||link||textSize||extra" item of the user info's
 * links. Missing parts are empty.
 */
public class AccountLinkItem {

	private String title = "";
	private String link = "";
	private String textSize = "";
	private String extra = "";

	public AccountLinkItem(String title) {
		this.title = title;
	}

	public AccountLinkItem(String title, String link) {
		this(title);
		this.link = link;
	}

	public AccountLinkItem(String title, String link, String textSize) {
		this(title, link);
		this.textSize = textSize;
	}

	public AccountLinkItem(String title, String link, String textSize, String extra) {
		this(title, link, textSize);
		this.extra = extra;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getTextSize() {
		return textSize;
	}
}
