/*
 * Bottom-anchored dialog offering a new version, with HTML message text, a download button and a
 * close button. It closes itself after 10,000 ms. The timer, the close button and a cancel all
 * call dismissTip, which sends message 1 to DismissHandler, where the timer is stopped and the
 * dialog cancelled. Cancelling the dialog calls dismissTip again, but by then the timer is null,
 * so that second message does nothing instead of looping.
 */
package com.norrobex.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrobex.overseas.R;

import java.util.Timer;

public class VersionTipDialog extends Dialog {
	Timer timer=null;
	/**
	 * Created while the dialog is constructed, so it runs on that thread's looper. This lets the
	 * Timer thread's dismissTip reach the dialog there.
	 */
	private Handler handler = new DismissHandler(this);

	final void dismissTip(){
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	protected void setupViews(Context context, final String url, String msg) {
		View conentView;
		TextView upversion_str;
		Button upversion_button;
		Button up_version_close;

		conentView = LayoutInflater.from(context).inflate(R.layout.mb_version_tip_sgl, null);
		up_version_close = (Button) conentView.findViewById(R.id.up_version_close);
		upversion_str = (TextView) conentView.findViewById(R.id.upversion_str);
		upversion_button = (Button) conentView.findViewById(R.id.upversion_button);
		upversion_str.setText(Html.fromHtml(msg));
		up_version_close.setOnClickListener(new CloseClickListener(this));
		upversion_button.setOnClickListener(new DownloadClickListener(this, url, context));
		// 多久后退出
		timer = new Timer();
		timer.schedule(new DismissTimerTask(this), 10000L);
		
		setOnCancelListener(new CancelListener(this));
		// Android requires requestWindowFeature to come before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(conentView);
		WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public VersionTipDialog(Context context, int theme, String version_updated_link, String version_base_tip) {
		super(context, theme);
		getWindow().setGravity(Gravity.BOTTOM);
		setupViews(context, version_updated_link, version_base_tip);
	}
}
