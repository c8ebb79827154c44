/*
 * Checks the server for a newer app version and presents the result. checkUpdate sends request 11
 * unless version checking is off or the sgl config has update flag 1. handleData unpacks the
 * TaggedRequest reply into code, tip and url, and showVersionResult splits the "sgl:" part out of
 * the tip. It then posts ShowTipRunnable when messages are shown, or ShowResultRunnable otherwise,
 * to the UI thread. Both can set and broadcast newVersionFound and open either VersionTipDialog or
 * the tip dialog built by showUpdateTip. That dialog's checkbox state is saved as checkforupdate
 * when it is clicked.
 */
package com.norrobex.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.TaggedRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.StringUtil;
import com.norrobex.util.UrlParams;
import com.norrobex.view.dialog.DialogActionListener;
import com.norrobex.PageNavigator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VersionUpdater implements View.OnClickListener, DataListener, DialogActionListener {

	/**
	 * Static and public, so one value is shared by all instances. setNewVersion updates it
	 * together with a broadcast.
	 */
	public static boolean newVersionFound = false;

	/**
	 * Checkbox state of the update tip. showUpdateTip loads it from checkforupdate, onClick(View)
	 * toggles it, and the dialog click saves it.
	 */
	private boolean checked = false;
	private ImageView checkIcon = null;
	/**
	 * Package-visible so the Runnables in this package can show toasts on it and build dialogs
	 * with it.
	 */
	Activity activity;

	private boolean showMessages;

	public VersionUpdater(PageNavigator pn, boolean versionManagerShowMessages) {
		// showUpdateTip later casts this activity to PageNavigator, so the activity returned here
		// must implement it.
		this.activity = pn.getContextActivity();
		this.showMessages = versionManagerShowMessages;
	}

	private int daysBetween(Calendar early, Calendar late) {
		// Returns whole days between the two instants: the millisecond difference divided by
		// 86,400,000, truncated toward zero and made positive. For example, 36 hours apart gives
		// 1.
		long earlyMillis = early.getTimeInMillis();
		String days = String.valueOf((late.getTimeInMillis() - earlyMillis) / (24 * 60 * 60 * 1000));
		return Math.abs(Integer.parseInt(days));
	}

	private void showVersionResult(int code, String tip, String url) {
		String sgl = "";
		// With "sgl:" present, the text after the first marker becomes sgl. For
		// "New\nsgl:<b>x</b>", sgl is "<b>x</b>", and the replace below leaves the tip as "New\n".
		// Without the marker, sgl is a default HTML font line built from a string resource, and
		// the replace changes nothing.
		if (tip.contains("sgl:")) {
			String[] tips = tip.split("sgl:");
			if (tips.length > 1 && tips[1] != null)
				sgl = tips[1];
		} else {
			sgl = "<font color=\"#444444\" size=\"6\">" + activity.getString(R.string.versionmanager_3) + "</font>";
		}
		tip = tip.replace("sgl:" + sgl, "");
		if (showMessages) {
			activity.runOnUiThread(new ShowTipRunnable(this, code, tip, url, sgl));
		} else {
			activity.runOnUiThread(new ShowResultRunnable(this, code, url, sgl, tip));
		}
	}

	void showTipDialog2(String version_updated_link, String msg) {
		// Uses the dialog_not_dim theme. The link goes to the download button and the message
		// becomes the dialog's HTML text.
		VersionTipDialog d = new VersionTipDialog(activity, R.style.dialog_not_dim, version_updated_link, msg);
		d.show();
	}

	/**
	 * 设置是否有新版本
	 */
	final void setNewVersion(boolean tem) {
		// Other components learn the result through the action_version_update broadcast, which
		// carries the isNew extra.
		newVersionFound = tem;
		Intent intent = new Intent();
		intent.setAction("action_version_update");
		intent.putExtra("isNew", tem);
		activity.sendBroadcast(intent);
	}

	// 非sgl版的版本更新提示
	final void showUpdateTip(String url, String updateDesc) {
		// Builds one row per line of updateDesc after removing CRs and splitting on LF. The first
		// line is black header text with its number label hidden. Each later line is labelled with
		// its index and trimmed. A leading character that StringUtil.isNumeric accepts is dropped,
		// then possibly a second one, and if either was dropped the next character goes too. For
		// example, "12)Crash" becomes "Crash".
		LayoutInflater inflater = LayoutInflater.from(activity);
		View vTip = inflater.inflate(R.layout.mb_version_tip, null);
		ViewGroup vg = (ViewGroup) vTip.findViewById(R.id.content);

		String[] ss = updateDesc.replaceAll("\r", "").split("\n");
		for (int i = 0; i < ss.length; i++) {
			View vItem = inflater.inflate(R.layout.mb_version_tip_item, null);
			TextView tv = (TextView) vItem.findViewById(R.id.titletid);
			TextView cv = (TextView) vItem.findViewById(R.id.content);
			String desc = ss[i];
			if (i == 0) {
				tv.setVisibility(View.GONE);
				cv.setVisibility(View.VISIBLE);
				cv.setTextColor(Color.BLACK);
			} else {
				desc = desc.trim();
				// Lines shorter than two characters after trimming are shown unchanged.
				if (desc.length() >= 2) {
					boolean isPoint = false;
					if (StringUtil.isNumeric("" + desc.charAt(0))) {
						isPoint = true;
						desc = desc.substring(1, desc.length());
					}
					if (desc.length() > 0 && StringUtil.isNumeric("" + desc.charAt(0))) {
						isPoint = true;
						desc = desc.substring(1, desc.length());
					}
					if (isPoint && desc.length() > 0) {
						desc = desc.substring(1, desc.length());
					}
				}
			}
			tv.setText(i + "" + ".");
			cv.setText(desc);
			vg.addView(vItem);
		}
		// The check row toggles checked through onClick(View), and the icon starts from the stored
		// checkforupdate value. The tip dialog is opened with request code -2041, which
		// onClick(DialogInterface, ...) matches before starting a download.
		View check = vTip.findViewById(R.id.check);
		check.setOnClickListener(this);
		checkIcon = (ImageView) vTip.findViewById(R.id.ischeck);
		checked = LocalSettingStore.getInstance().getBoolean("checkforupdate",false);
		if (checked) {
			checkIcon.setImageResource(R.drawable.mb_ischeck);
		} else {
			checkIcon.setImageResource(R.drawable.mb_uncheck);
		}
		((PageNavigator) activity).showTipDialog(this, -2041, vTip, 0, R.string.tip_update, R.string.update_now, R.string.cancel, url, null);
	}

	/**
	 * true=检查更新 false=跳过检查更新
	 */
	final boolean shouldCheckUpdate() {
		// If no date is stored, it records today and returns true. Otherwise it returns true only
		// when more than verupdatecycle days (default 1) have passed. A date two days back with
		// cycle 1 gives 2 > 1, true, and one day back gives false. If the stored date fails to
		// parse, the result stays true.
		boolean verupdate = true;// 是否检查更新
		String verupdatetime = LocalSettingStore.getInstance().getString("verupdatetime", "");
		if (verupdatetime.equals("")) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
			String updateTime = updateTimeFormat.format(calendar.getTime());
			LocalSettingStore.getInstance().putString("verupdatetime", updateTime);
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date lastUpdate = format.parse(verupdatetime);
				Calendar initTime = Calendar.getInstance();
				initTime.setTime(lastUpdate);
				Calendar currTime = Calendar.getInstance();
				currTime.setTime(new Date());
				int days = daysBetween(initTime, currTime);
				verupdate = (days > LocalSettingStore.getInstance().getInt(
						"verupdatecycle", 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return verupdate;
	}

	public void checkUpdate() {
		if (AppConfig.versionCheckEnabled) {
			// 非sgl版，检测更新
			if (!AppConfig.getProductType().equals("sgl")||AppConfig.sglConfig==null) {
				if (showMessages) {
					if (AppConfig.getProductType().equals("sgl")) {
						Toast.makeText(activity, activity.getString(R.string.versionmanager_2),Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, activity.getString(R.string.versionmanager_2),Toast.LENGTH_SHORT).show();
					}
				}
				BaseRequest request = new BaseRequest(11);
				request.setListener(this, true);
				RequestManager.getInstance().execute(request);
			}else{
				if(AppConfig.sglConfig.getUpdateFlag()==1){
					Toast.makeText(activity, activity.getString(R.string.versionmanager_1),Toast.LENGTH_SHORT).show();
				}else{
					if (showMessages) {
						if (AppConfig.getProductType().equals("sgl")) {
							Toast.makeText(activity, activity.getString(R.string.versionmanager_2),Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, activity.getString(R.string.versionmanager_2),Toast.LENGTH_SHORT).show();
						}
					}
					BaseRequest request = new BaseRequest(11);
					request.setListener(this, true);
					RequestManager.getInstance().execute(request);
				}
			}
		}
	}

	@Override
	public void error(BaseRequest request) {
		// An error is handled like a missing connection and shows the same toast.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public Object getData(String key) {
		return null;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		// Replies of any other type are ignored. The code comes from the id, the tip from the name
		// and the url from the value.
		if (response.getType() == 11) {
			TaggedRequest resp = (TaggedRequest) response;
			int code = resp.getId();
			String tip = resp.getName();
			String url = resp.getValue();
			showVersionResult(code, tip, url);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		activity.runOnUiThread(new NoNetRunnable(this));
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(DialogInterface dialog, int reqCode, int selectedItem, String url) {
		// 保存checked,再次检测更新时据此决定是否弹出提示框
		LocalSettingStore.getInstance().putBoolean("checkforupdate", checked);
		// Only button 1 of the -2041 dialog starts a download: the URL is decoded with outx and
		// broadcast as update_url. Any button still saves the checkbox state and cancels the
		// dialog.
		if (selectedItem == 1 && reqCode == -2041) {
			url = UrlParams.getDecodedString(url, "outx");
			Intent intent = new Intent();
			intent.setAction("action_slidemeu_update_app");
			intent.putExtra("update_url", url);
			if (activity != null) {
				activity.sendBroadcast(intent);
			}
		}
		dialog.cancel();
	}

	@Override
	public void onClick(View v) {
		// Flips the checkbox in the update tip. Nothing is saved until the dialog's onClick runs.
		if (checked) {
			checked = false;
			checkIcon.setImageResource(R.drawable.mb_uncheck);
		} else {
			checked = true;
			checkIcon.setImageResource(R.drawable.mb_ischeck);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
}
