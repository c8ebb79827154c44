/*
 * Carries a name, a type string and a list of SimpleInfo items as a request reporting the fixed
 * code 22, which is unrelated to the type string. Values are only set, through the full
 * constructor or the setters, and the list is stored as passed.
 */
package com.norrobex.protocol.messages;

import java.util.List;

import com.norrobex.protocol.data.SimpleInfo;
import com.norrobex.protocol.response.ProtocolElement;

public class ListRequest implements ProtocolElement
{

	private String name;
	private String type;
	private List<SimpleInfo> items;

	public ListRequest()
	{
	}

	public ListRequest(String name, String type, List<SimpleInfo> items)
	{
		this.setName(name);
		this.setType(type);
		this.setItems(items);
	}

	@Override
	public int getType()
	{
		return 22;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setItems(List<SimpleInfo> items)
	{
		this.items = items;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
