/*
 * Callback set for dialogs: besides cancel and key events, it supplies data by type and receives
 * button clicks.
 */
package com.norrobex.view.dialog;

import android.content.DialogInterface;

/**
 *dialog的监听器，其中dialogType用于区分不同类的dialog
 */
public interface DialogActionListener extends DialogInterface.OnCancelListener,DialogInterface.OnKeyListener {
	
	/**从dialog中获取数据*/
	public Object getData(String type);
	
	/**
	 * TipDialog passes its dialogType, id 1 for OK or 2 for cancel, and that button's data string,
	 * which may be null.
	 */
	public void onClick(DialogInterface dialog, int dialogType, int id, String data);

}
