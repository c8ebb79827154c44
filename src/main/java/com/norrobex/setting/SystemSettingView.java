/*
 * Builds a settings screen from a layout and keeps its controls in step with AppConfig and
 * LocalSettingStore: page-turn mode, picture download mode, volume and status-bar switches, a
 * backlight bar and a cancel-auto-buy entry. initView wires the controls in order, then sends a
 * statistics request whose StatisticsCallback decides whether cancel-auto-buy is clickable. Taps
 * go through onClick, and the download options open in a SystemSettingChooseView whose picks come
 * back through onItemClick. Replies to the cancel request are posted to the UI thread via
 * HandleDataRunnable or NetErrorToast.
 */
package com.norrobex.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.UrlParams;
import com.app.storage.UiConstants;

import java.util.ArrayList;

public class SystemSettingView extends RelativeLayout implements View.OnClickListener,
		DataListener, SystemSettingChooseView.ItemClickListener {
	/** 翻页模式-水平 */
	private TextView horizontalScrollText;
	/** 下载设置 */
	private TextView downloadSettingText;
	/** 图片下载设置选择器(模拟下拉菜单) */
	private SystemSettingChooseView chooseView;
	/** 音量开关 */
	private ImageView volumeSwitch;
	/** 状态栏开关 */
	private ImageView statusSwitch;
	/** 翻页模式-仿真 */
	private TextView flipScrollText;
	/** 翻页模式-上下 */
	private TextView verticalScrollText;
	/** 图片下载设置选项 */
	private ArrayList<String> downloadOptions;
	private M_ProgressBar backlightBar;
	/** 用户当前下载选项 */
	public static int downloadMode = 0;
	/** 是否启用“关闭自动购买” */
	boolean cancelAutoBuyEnabled = false;

	/**
	 * The whole screen, including the statistics request, is built during construction.
	 */
	public SystemSettingView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}

	/**
	 * Indices 0, 1 and 2 select flipScrollText, verticalScrollText and horizontalScrollText and
	 * reset the other two; any other index changes nothing.
	 */
	private void highlightPageMode(int selectedIndex) {
		switch (selectedIndex) {
		case 0:
			applyNormalStyle(verticalScrollText);
			applyNormalStyle(horizontalScrollText);
			applySelectedStyle(flipScrollText);
			break;
		case 1:
			applyNormalStyle(flipScrollText);
			applyNormalStyle(horizontalScrollText);
			applySelectedStyle(verticalScrollText);
			break;
		case 2:
			applyNormalStyle(flipScrollText);
			applyNormalStyle(verticalScrollText);
			applySelectedStyle(horizontalScrollText);
			break;
		default:
			break;
		}
	}

	private void applyNormalStyle(TextView textView) {
		textView.setTextColor(Color.parseColor("#ff333333"));
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	private void applySelectedStyle(TextView textView) {
		textView.setTextColor(Color.parseColor("#ff099cf0"));
		// The selection mark is a right-hand drawable; applyNormalStyle clears all four drawables
		// to remove it.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.systemsettng_sel), null);
	}

	/**
	 * 进度条初始化
	 * 
	 */
	private void initBacklightBar() {
		backlightBar = (M_ProgressBar) findViewById(R.id.backlightPro);
		backlightBar.setMode(1);
		backlightBar.setLevelFromSetting(UiConstants.columnCount);
	}

	/**
	 * 翻页模式初始化
	 * 
	 */
	private void initScrollModes() {
		flipScrollText = (TextView) this.findViewById(R.id.flip_scroll);
		verticalScrollText = (TextView) this.findViewById(R.id.vertical_scroll);
		horizontalScrollText = (TextView) findViewById(R.id.horizontal_scroll);
		// pageTurnStyle is compared against the same constants onClick writes for vertical and
		// horizontal mode; any other value, null included, falls back to index 0.
		highlightPageMode("\u4e0a\u4e0b\u6ed1\u5c4f".equals(AppConfig.pageTurnStyle) ? 1
				: "\u6c34\u5e73\u6ed1\u5c4f".equals(AppConfig.pageTurnStyle) ? 2 : 0);
		flipScrollText.setOnClickListener(this);
		verticalScrollText.setOnClickListener(this);
		horizontalScrollText.setOnClickListener(this);
	}

	/**
	 * 音量开关初始化
	 */
	private void initVolumeSwitch() {
		volumeSwitch = (ImageView) this.findViewById(R.id.volume_setting_iv);
		if (AppConfig.volumeSwitch) {
			volumeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
		} else {
			volumeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
		}
		volumeSwitch.setOnClickListener(this);
	}

	/**
	 * 状态栏开关初始化
	 */
	private void initStatusSwitch() {
		statusSwitch = (ImageView) this.findViewById(R.id.status_setting_iv);
		if (AppConfig.statusShow) {
			statusSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
		} else {
			statusSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
		}
		statusSwitch.setOnClickListener(this);
	}

	/**
	 * 更新图片下载状态显示列表
	 */
	private void updateDownloadSettingText() {
		// downloadMode is either 0 or the last index, so only the first or last option is shown;
		// with the two options built in initDownloadSetting these are indices 0 and 1.
		StringBuffer sb = new StringBuffer();
		String baseString = getResources().getString(R.string.mb_page_systemset_basic_3);
		sb.append(baseString);
		if (downloadMode == 0) {
			sb.append("\n");
			sb.append(downloadOptions.get(0));
		} else {
			sb.append("\n");
			sb.append(downloadOptions.get(downloadOptions.size() - 1));
		}
		SpannableString ss = new SpannableString(sb.toString());
		AbsoluteSizeSpan normalTextSize = new AbsoluteSizeSpan(14, true);
		AbsoluteSizeSpan smallTextSize = new AbsoluteSizeSpan(11, true);
		// The first four characters get 14dp dark text and everything from index 5 on gets 11dp
		// grey, so the label must be four characters followed by the newline at index 4.
		ss.setSpan(normalTextSize, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(smallTextSize, 5, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan normalTextColor = new ForegroundColorSpan(Color.parseColor("#FF333333"));
		ForegroundColorSpan smallTextColor = new ForegroundColorSpan(Color.parseColor("#FF999999"));
		ss.setSpan(normalTextColor, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(smallTextColor, 5, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		downloadSettingText.setText(ss);
	}
	
	/**
	 * 保存翻页模式
	 * 
	 */
	private void savePageMode() {
		// Callers must assign AppConfig.pageTurnStyle first; this stores that value through the
		// setter, persists it and then sends the broadcast_pagemode_change intent.
		AppConfig.setPageTurnStyle(AppConfig.pageTurnStyle);
		LocalSettingStore.getInstance().setPageMode(AppConfig.pageTurnStyle);
		this.getContext().sendBroadcast(new Intent("broadcast_pagemode_change"));
	}

	/**
	 * 界面初始化
	 * 
	 */
	protected void initView() {
		// Inflation must come first, because every init method calls findViewById.
		// initDownloadSetting builds downloadOptions before onClick or onItemClick can read it.
		// The entry starts disabled, since the field is still false, until the statistics reply
		// arrives.
		inflate(getContext(), R.layout.mb_page_systemset_basic_new, this);
		initDownloadSetting();
		initVolumeSwitch();
		initStatusSwitch();
		initScrollModes();
		initBacklightBar();
		setCancelAutoBuyEnabled(cancelAutoBuyEnabled);
		requestStatistics();
	}

	@Override
	public void onItemClick(View v) {
		// A pick changes the setting only when it has a tag equal to one of the options and the
		// chooser is in mode 2; the chooser is hidden in every case.
		if (v.getTag() != null) {
			String tag = v.getTag().toString();
			if (2 == this.chooseView.mode) {
				for (int i = 0; i < downloadOptions.size(); i++) {
					if (tag.equals(downloadOptions.get(i))) {
						// Index 0 maps to AppConfig.downloadMode 0. Any other match maps to 1 and
						// sets the view's downloadMode to the last index, e.g. the second of two
						// options gives 1.
						if (i == 0) {
							StatReporter.countEvent("setting_wifi_down_img");
							AppConfig.downloadMode = 0;
							LocalSettingStore.getInstance().setGetImgInWifi(AppConfig.downloadMode);
							downloadMode = 0;
						} else {
							StatReporter.countEvent("setting_all_down_img");
							AppConfig.downloadMode = 1;
							LocalSettingStore.getInstance().setGetImgInWifi(AppConfig.downloadMode);
							downloadMode = downloadOptions.size() - 1;
						}
						updateDownloadSettingText();
						break;
					}
				}
			}
		}
		chooseView.setVisibility(View.GONE);
	}

	/**
	 * 图片下载选择菜单初始化
	 */
	protected void initDownloadSetting() {
		chooseView = (SystemSettingChooseView) findViewById(R.id.sysSettingChoose);
		chooseView.setItemClickListener((SystemSettingChooseView.ItemClickListener) this);
		downloadSettingText = (TextView) findViewById(R.id.img_download_setting_tv);
		// downloadMode is derived from AppConfig.downloadMode by the same rule onItemClick uses: 0
		// stays 0, anything else becomes the last index.
		downloadOptions = new ArrayList<String>();
		downloadOptions.add(getResources().getString(R.string.systemsettingview_1));
		downloadOptions.add(getResources().getString(R.string.systemsettingview_2));
		if (AppConfig.downloadMode == 0) {
			downloadMode = 0;
		} else {
			downloadMode = downloadOptions.size() - 1;
		}
		updateDownloadSettingText();
		downloadSettingText.setOnClickListener(this);
	}

	/** 隐藏图片下载选择菜单 */
	public boolean dismissChooser() {
		// Returns true only when the chooser was visible and this call hid it.
		if (chooseView.getVisibility() == View.VISIBLE) {
			chooseView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * 请求统计数据
	 */
	public void requestStatistics() {
		// The reply is handled by StatisticsCallback, not by this view. Nothing else holds the
		// callback, so the request keeps it strongly.
		BaseRequest request = new BaseRequest(4529);
		request.setParseMode(ProtocolType.STATSICS);
		request.setListener(new StatisticsCallback(this), true);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void error(BaseRequest request) {
		// Errors take the same path as a missing connection, so they can also show the toast.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		// Both this method and notNetConnection cast the context to Activity, so the view must be
		// hosted in an Activity.
		Activity activity = (Activity) getContext();
		activity.runOnUiThread(new HandleDataRunnable(this, request, response));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		Activity activity = (Activity) getContext();
		activity.runOnUiThread(new NetErrorToast(this, request));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each page-mode tap highlights its entry, writes the matching constant to
		// AppConfig.pageTurnStyle, then saves it; savePageMode depends on that order.
		if (id == R.id.flip_scroll) {
			highlightPageMode(0);
			AppConfig.pageTurnStyle = "\u4eff\u771f\u7ffb\u9875";
			savePageMode();
			StatReporter.countEvent("setting_page_3d");
		} else if (id == R.id.vertical_scroll) {
			highlightPageMode(1);
			AppConfig.pageTurnStyle = "\u4e0a\u4e0b\u6ed1\u5c4f";
			savePageMode();
			StatReporter.countEvent("setting_page_vertical");
		} else if (id == R.id.horizontal_scroll) {
			highlightPageMode(2);
			AppConfig.pageTurnStyle = "\u6c34\u5e73\u6ed1\u5c4f";
			savePageMode();
			StatReporter.countEvent("setting_page_horizontal");
		} else if (id == R.id.img_download_setting_tv) {
			// onItemClick applies a pick only in mode 2. The list is rebuilt from downloadOptions
			// on every open, and the entry at index downloadMode is marked selected.
			chooseView.mode = 2;
			chooseView.clearItems();
			chooseView.refreshItems();
			chooseView.setTitle(getResources().getString(R.string.systemsettingview_5));
			for (int i = 0; i < downloadOptions.size(); i++) {
				if (downloadMode == i) {
					chooseView.addItem(downloadOptions.get(i), true);
				} else {
					chooseView.addItem(downloadOptions.get(i), false);
				}
			}
			chooseView.setVisibility(View.VISIBLE);
		} else if (id == R.id.volume_setting_iv) {
			// Flips the flag and swaps the icon to match before persisting the new value.
			if (AppConfig.volumeSwitch) {
				AppConfig.volumeSwitch = false;
				volumeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
				StatReporter.countEvent("setting_on_volume");
			} else {
				AppConfig.volumeSwitch = true;
				volumeSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
				StatReporter.countEvent("setting_off_volume");
			}
			LocalSettingStore.getInstance().setVolumeSwitch(AppConfig.volumeSwitch);
		} else if (id == R.id.status_setting_iv) {
			if (AppConfig.statusShow) {
				AppConfig.statusShow = false;
				statusSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
				StatReporter.countEvent("setting_on_status_bar");
			} else {
				AppConfig.statusShow = true;
				statusSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
				StatReporter.countEvent("setting_off_status_bar");
			}
			LocalSettingStore.getInstance().setStatusShow(AppConfig.statusShow);
		} else if (id == R.id.cancelAutoBuy) {
			// The request carries auto=2. The entry is disabled before sending, so it ignores taps
			// until a reply or statistics refresh enables it again.
			String url = UrlParams.setParam(UrlParams.buildFunUrl(4023),
					"auto", "2");
			this.setCancelAutoBuyEnabled(false);
			BaseRequest requeset = new BaseRequest(url);
			requeset.setWeakListener(this);
			requeset.execute();
			StatReporter.countEvent("account_cancel_renew");
		}
	}

	/**
	 * Enabling attaches this view as click listener and uses system_text1; disabling removes the
	 * listener and uses system_text2. Its callers are initView, onClick, HandleDataRunnable and
	 * RefreshRunnable, and the last two reach it through runOnUiThread.
	 */
	void setCancelAutoBuyEnabled(boolean enabled) {
		TextView cancelAutoBuyText = (TextView) findViewById(R.id.cancelAutoBuy);
		if (enabled) {
			cancelAutoBuyText.setOnClickListener(this);
			cancelAutoBuyText.setTextColor(getContext().getResources().getColor(
					R.color.system_text1));
		} else {
			cancelAutoBuyText.setOnClickListener(null);
			cancelAutoBuyText.setTextColor(getContext().getResources().getColor(
					R.color.system_text2));
		}
	}

}
