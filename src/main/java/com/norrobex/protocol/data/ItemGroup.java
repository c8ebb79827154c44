/*
 * Mutable holder for a list of Label items with a count and start and end times; count is set
 * apart from items, so nothing here keeps it equal to the list size.
 */
package com.norrobex.protocol.data;

import java.util.List;

public class ItemGroup{
	private List<Label> items;
	private int count;
	private long startTime;
	private long endTime;
	public long getStartTime() {
		return startTime;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setItems(List<Label> items) {
		this.items = items;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getCount() {
		return count;
	}
	public List<Label> getItems() {
		return items;
	}
	
}
