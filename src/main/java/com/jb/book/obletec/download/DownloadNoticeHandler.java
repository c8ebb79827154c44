/*
 * Shows a toast on the main looper for each download notice that the worker posts through the
 * manager, with the task name carried in obj.
 */
package com.jb.book.obletec.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class DownloadNoticeHandler extends Handler {

	final DownloadManager manager;
	
	DownloadNoticeHandler(DownloadManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		String name = null;
		// Each branch uses obj only when it is a non-empty String; otherwise no toast is shown.
		// The started text places the name after the downing string, wrapped in the two marks
		// strings.
		if (msg.what == 3) // download started
		{
			if(msg.obj != null && (msg.obj instanceof String)) {
				name = (String)msg.obj;
			}
			
			if (!TextUtils.isEmpty(name))
			{
				String aa = manager.appContext.getString(R.string.cmbook_downing)
						+ manager.appContext.getString(R.string.marks_1)
						+ name + manager.appContext.getString(R.string.marks_2);
				
				ToastUtil.showShortToast(manager.appContext, aa);
			}
		} else if (msg.what == 4) // download finished
		{
			// The finished text wraps the name the same way but places the status string after it.
			if(msg.obj != null && (msg.obj instanceof String)) {
				name = (String)msg.obj;
			}
			
			if (!TextUtils.isEmpty(name))
			{
				String ab = manager.appContext.getString(R.string.marks_1)
						+ name
						+ manager.appContext.getString(R.string.marks_2)
						+ manager.appContext.getString(R.string.cmbook_downfinish);
				
				ToastUtil.showShortToast(manager.appContext, ab);
			}

		} else if (msg.what == 5) // download stopped
		{
			// The stopped notice follows the finished layout, ending with the stop string.
			if(msg.obj != null && (msg.obj instanceof String)) {
				name = (String)msg.obj;
			}
			
			if (!TextUtils.isEmpty(name))
			{
				String aa = manager.appContext.getString(R.string.marks_1)
						+ name
						+ manager.appContext.getString(R.string.marks_2)
						+ manager.appContext.getString(R.string.cmbook_downstop);
				
				ToastUtil.showShortToast(manager.appContext, aa);
			}
		}
	}
}
