package com.norrobex.recharge;

public abstract class CommandBridge {
	public abstract void do_command(String data);
}
