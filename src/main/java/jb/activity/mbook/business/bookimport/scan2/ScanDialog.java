/*
 * Shows a bottom-docked, untitled dialog with a looping progress animation, four running counts
 * from a file scan and a cancel button that the caller wires up through getCancelButton. setCounts
 * stores the totals in package-visible fields and posts message 0 to a ScanDialogHandler. That
 * handler copies the totals into the text views on the thread that ran onCreate. Counts set before
 * onCreate are kept and shown by the refresh at the end of onCreate.
 */
package jb.activity.mbook.business.bookimport.scan2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.skin.SkinResources;

/* ScanDialog - 扫描提示框 */
public class ScanDialog extends AlertDialog {
	private View rootView;
	private ImageView progressView;
	TextView fileView;
	TextView epubView;
	TextView txtView;
	TextView umdView;
	private Button cancelButton;
	private Handler handler;

	// 各种文件计数
	long fileCount;
	long epubCount;
	long txtCount;
	long umdCount;

	@SuppressLint("InflateParams")
	public ScanDialog(Context context) {
		super(context);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.mb_book_import_scan_dialog, null);
		progressView = (ImageView) rootView.findViewById(R.id.scan_progress);
		// The scan_progress image must hold an AnimationDrawable, or this cast throws; the
		// animation starts here, before the dialog is shown.
		AnimationDrawable animationDrawable = (AnimationDrawable) progressView
				.getDrawable();
		animationDrawable.start();
		fileView = (TextView) rootView.findViewById(R.id.scan_file);
		epubView = (TextView) rootView.findViewById(R.id.scan_epub);
		txtView = (TextView) rootView.findViewById(R.id.scan_txt);
		umdView = (TextView) rootView.findViewById(R.id.scan_umd);
		cancelButton = (Button) rootView.findViewById(R.id.cancel_scan);
		cancelButton.setBackgroundDrawable(SkinResources
				.getImportScanButtonDrawable(getContext()));
	}

	/** 刷新显示数据 */
	private void refresh() {
		// The handler stays null until onCreate, so earlier calls only store counts. Skipping the
		// send while a message is pending keeps at most one queued, and the handler reads the
		// fields when it runs, so the latest counts still appear.
		if ((null != handler) && (!handler.hasMessages(0))) {
			handler.sendEmptyMessage(0);
		}
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public void setCounts(long fc, long ec, long tc, long uc) {
		fileCount = fc;
		epubCount = ec;
		txtCount = tc;
		umdCount = uc;

		refresh();
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, hence before super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(android.R.color.white);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		handler = new ScanDialogHandler(this);

		setContentView(rootView);
		refresh();
	}
}
