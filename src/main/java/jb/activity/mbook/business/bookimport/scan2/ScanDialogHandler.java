/*
 * Copies the four counts from its ScanDialog into the dialog's text views whenever any message
 * arrives; the message content is ignored, so one message always shows the latest stored values.
 */
package jb.activity.mbook.business.bookimport.scan2;

import android.os.Handler;
import android.os.Message;

/* ScanDialogHandler - 更新显示的handler */
class ScanDialogHandler extends Handler {
	final ScanDialog dialog;

	ScanDialogHandler(ScanDialog dlg) {
		super();
		dialog = dlg;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		dialog.fileView.setText(String.valueOf(dialog.fileCount));
		dialog.epubView.setText(String.valueOf(dialog.epubCount));
		dialog.txtView.setText(String.valueOf(dialog.txtCount));
		dialog.umdView.setText(String.valueOf(dialog.umdCount));
	}

}
