/*
 * Pairs an id with label text, both set through the setters; only the label can be read back.
 */
package com.norrobex.protocol.data;

public class Label{
	private int id;
	private String label;
	
	public Label(int id,String label){
		setId(id);
		setLabel(label);
	}
	
	public String getLabel() {
		return label;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
}
