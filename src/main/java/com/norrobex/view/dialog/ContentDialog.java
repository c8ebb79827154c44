/*
 * Base dialog that builds its content when first created: onCreate calls initWindow, which drops
 * the title, sets the view returned by createContentView and asks for a full-screen window.
 * Because this runs in onCreate, not in the constructor, fields set in subclass constructors are
 * already in place.
 */
package com.norrobex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrobex.overseas.R;

/**
 * 内容对话框，显示一个View 
 *
 */
public class ContentDialog extends Dialog
{
	public ContentDialog(Context context) {
		this(context,R.style.dialog_tran);
	}
	
	public ContentDialog(Context context, int theme) 
	{
		super(context, theme);
	}
	/**
	 * 创建子类窗口视图
	 * @return
	 */
	protected View createContentView()
	{
		// The base has no content of its own; subclasses return their view here.
		return null;
	}

	protected void initWindow()
	{
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createContentView()); 
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT; 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initWindow();
	}
}
