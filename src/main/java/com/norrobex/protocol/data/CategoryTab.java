package com.norrobex.protocol.data;

/**
 * A list tab: its title and the type (pty) of list it shows, as the rank tabs of the startup
 * reply (block 25) and the category tabs give them.
 */
public class CategoryTab {

	private String title;
	private int pty;

	public CategoryTab(String title, int pty) {
		this.title = title;
		this.pty = pty;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public int getPty() {
		return pty;
	}

	public int getType() {
		return pty;
	}

	public int getId() {
		return pty;
	}
}
