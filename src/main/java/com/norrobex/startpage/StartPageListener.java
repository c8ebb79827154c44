/*
 * Callbacks the start page view uses to hand navigation back to its activity: goInto for an ad
 * link, next to move on.
 */
package com.norrobex.startpage;

//自定义监听接口
public abstract interface StartPageListener
{
	public abstract void goInto( String gotoUrl );
	
	public abstract void next();
}
