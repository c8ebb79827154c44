/*
 * Decides whether a fullscreen ad may appear on a given screen type, and shows it. requestAd asks
 * the server for ad JSON until an answer has been received, and handleData stores it in
 * LocalSettingStore. tryShow later reads that cached copy, filters it through canShow, builds and
 * binds a FullscreenAdDialog, and records the show count and time. The shown flag blocks a second
 * dialog while one is open, and the dialog's dismiss() clears it.
 */
package com.norrobex.fullscreenad;

import android.graphics.Bitmap;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.SystemUtil;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 
 * 开机广告管理类
 *
 */
public class FullscreenAdManager implements DataListener {
	
	private boolean dataLoaded = false;
	
	private boolean shown = false;
	
	/**
	 * Millisecond time of the first type 3 check in this process; canShow uses it to hold type 3
	 * back for ten minutes.
	 */
	private long lastShowTime = 0;
	
	private static FullscreenAdManager instance = null;

	private FullscreenAdManager() {
	}

	/**
	 * 参数为空时从本地读取缓存的广告数据；否则解析传入的数据并写入本地缓存，此时返回null
	 */
	private synchronized FullscreenAd loadAdData(String fullscreenAdData) {
		FullscreenAd adData = null;
		if (fullscreenAdData == null || fullscreenAdData.equals("")) {
			fullscreenAdData = LocalSettingStore.getInstance().getString(
					"fullscreen_ad_data", "");			
			
				if (fullscreenAdData != null && !fullscreenAdData.equals("")) {
					try {
						adData = new FullscreenAd(fullscreenAdData.getBytes());
					} catch (JSONException e) {
						adData = null;
						e.printStackTrace();
					}
				}
		} else {
			// New data is parsed only to validate it before caching, and this branch returns null,
			// so the ad is used by a later call that reads the cache.
			try {
				FullscreenAd parsedAd = new FullscreenAd(fullscreenAdData.getBytes());
				if (parsedAd != null) {
					// 写入缓存
					LocalSettingStore.getInstance().putString("fullscreen_ad_data", fullscreenAdData);
				}
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}
		
		return adData;
	}

	public static FullscreenAdManager getInstance() {
		if (instance == null) {
			instance = new FullscreenAdManager();
		}
		return instance;
	}

	/**
	 * 若已经有缓存了图片，并且可以展示，则返回true
	 * @param adData
	 * @param type 显示位置类型
	 * @return
	 */
	private boolean canShow(FullscreenAd adData, int type) {
		boolean flag = false;
		if (adData == null) {
			flag = false;
		} else {
			boolean shouldShowNow = true;

			// Each digit of the position names a screen type that may show the ad, so 13 allows
			// types 1 and 3 and 123 allows all. Any other position leaves shouldShowNow true.
			if (adData.getPosition() == 123) {
				shouldShowNow = true;
			} else {
				if (adData.getPosition() == 1) {
					shouldShowNow = (type == 1);
				} else if (adData.getPosition() == 2) {
					shouldShowNow = (type == 2);
				} else if (adData.getPosition() == 3) {
					shouldShowNow = (type == 3);
				} else if (adData.getPosition() == 12) {
					shouldShowNow = (type == 1 || type == 2);
				} else if (adData.getPosition() == 13) {
					shouldShowNow = (type == 1 || type == 3);
				} else if (adData.getPosition() == 23) {
					shouldShowNow = (type == 2 || type == 3);
				}
			}
			
			if (!shouldShowNow) {
				return false;
			}
			
			// 判断是否超过展示次数
			int count = LocalSettingStore.getInstance().getInt(LocalSettingStore.FULLSCREEN_AD_SHOWCOUNT_KEY + adData.getId(), 0);
			// A showcount of 0, the default when absent, blocks every show; with 2 the ad appears
			// at most twice for its id.
			if (count >= adData.getShowCount()) {
				return false;
			}
			
			// 判断是否在活动时间内
			String currentString = SystemUtil
					.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
			// Types 1 and 2 share the key suffix 12 while type 3 has its own, so the 24 hour limit
			// below is tracked separately for type 3.
			String lastShowTimeStr = LocalSettingStore.getInstance()
					.getString("fullscreen_ad_showtime" + adData.getId() + "_"
							+ (type == 3? 3: 12), "");

			Calendar now = SystemUtil.parseDate(currentString,
					"yyyy-MM-dd HH:mm:ss");
			// Without both dates flag stays false. The window is strict, so the exact start or end
			// second does not qualify.
			if (now != null && adData.getStartCalendar() != null
					&& adData.getEndCalendar() != null) {
				if (now.after(adData.getStartCalendar())
						&& now.before(adData.getEndCalendar())) {
					// 在活动时间以内
					if (lastShowTimeStr != null && !lastShowTimeStr.equals("")) {
						Calendar lastShowTime = SystemUtil.parseDate(lastShowTimeStr, "yyyy-MM-dd HH:mm:ss");
						// 86400 * 1000 is 86,400,000 ms, one day, which still fits in an int.
						if (now.getTimeInMillis() - lastShowTime.getTimeInMillis() < 86400 * 1000) {
							// 24小时内只显示一次
							return false;
						}
					}
					
					if (type == 3) {
						// This is the field, since the Calendar of the same name ends with the
						// block above. The first type 3 check sets it to now, which makes the gap
						// 0, so type 3 stays hidden until 600,000 ms (ten minutes) later.
						if (lastShowTime == 0) {
							lastShowTime = now.getTimeInMillis();
						}
						
						// 首次检查后的10分钟内不显示
						if (now.getTimeInMillis() - lastShowTime < 600000) {
							return false;
						}
					}
	
					// 判断图片是否已经缓存到本地，若没有缓存到本地则不显示
					String imgUrl = "";
					if (type == 3) {
						imgUrl = adData.getCImage();
					} else {
						imgUrl = adData.getRImage();
					}
					if (imgUrl == null || imgUrl.equals("")) {
						flag = false;
					} else {
						Bitmap bitmap = ImageLoader.getInstance()
								.getCachedBitmap(imgUrl);
						if (bitmap == null) {
							// 读取本地缓存，同步读取图片速度比较慢
							bitmap = ImageLoader.getInstance().loadFromDisk(
									AppConfig.baseUrl, imgUrl);
							// When the image is not cached anywhere, a download starts and false
							// is returned, so a later call can succeed once the image is stored.
							if (bitmap == null) {
								ImageLoader.getInstance().loadImageByUrl(
										AppConfig.baseUrl, imgUrl, null);
								flag = false;
							} else {
								flag = true;
							}
						} else {
							// 内存中已经有这个图片
							flag = true;
						}
					}
				} else {
					flag = false;
				}
			}
		}

		return flag;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
	
	/**
	 * 尝试显示广告
	 */
	public synchronized boolean tryShow(BaseActivity baseActivity, int type) {
		// The flag is cleared by the dialog's dismiss(), or below when a check fails.
		if (shown) {
			return false;
		}
		
		FullscreenAd adData = loadAdData(null);
		if (!canShow(adData, type)) {
			setShown(false);
			return false;
		}
		
		String imgUrl = "";
		FullscreenAdDialog fullscreenAdDialog = null;
		// The same image as canShow and bindAd: cimg for type 3, rimg otherwise.
		if (type == 2) {
			imgUrl = adData.getRImage();
			fullscreenAdDialog = new FullscreenAdDialog(baseActivity, R.style.dialog_tran);
		} else {
			imgUrl = type == 3 ? adData.getCImage() : adData.getRImage();
			fullscreenAdDialog = new FullscreenAdDialog(baseActivity, R.style.dialog_not_dim);
		}
		
		// 绑定数据
		boolean bindAd = fullscreenAdDialog.bindAd(adData, type);
		if (!bindAd) {
			// 绑定数据失败
			
			setShown(false);
			return false;
		}
		
		// A GIF dialog is shown by onLoaded after its download, so only still images are shown
		// here. A finishing activity returns before the count or time is recorded.
		if (imgUrl != null && !imgUrl.endsWith("gif") && !imgUrl.endsWith("GIF")) {
			// gif图需要等异步下载完才能显示
			
			if (!baseActivity.isFinishing()) {
				fullscreenAdDialog.show();
			} else {
				return false;
			}
		}
		// 记录show的次数
		int count = LocalSettingStore.getInstance().getInt(LocalSettingStore.FULLSCREEN_AD_SHOWCOUNT_KEY + adData.getId(), 0);
		LocalSettingStore.getInstance().putInt(LocalSettingStore.FULLSCREEN_AD_SHOWCOUNT_KEY + adData.getId(), count+1);

		// 记录show广告的时间
		LocalSettingStore.getInstance()
				.putString(
						"fullscreen_ad_showtime" + adData.getId() + "_"
								+ (type == 3? 3: 12),
						SystemUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
		
		setShown(true);
		
		
		return true;
	}

	/**
	 * 向服务器请求开屏广告数据
	 */
	public void requestAd() {
		// 若数据没有加载过，需请求新的

		if (!dataLoaded) {
			// Answers come back through handleData, error or notNetConnection. Only handleData
			// sets dataLoaded, so a failed request is retried on the next call.
			BaseRequest request = new BaseRequest(4624);
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			request.setListener(this, true);
			RequestManager.getInstance().execute(request);
		}

	}

	@Override
	public void error(BaseRequest request) {
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement data) {
		if (data != null) {
			// The response is cast to TextNode, and its text is the ad JSON that loadAdData
			// validates and caches.
			TextNode node = (TextNode) data;
			if (node != null && node.getText() != null) {
				// 解析并存到本地缓存
				loadAdData(node.getText());
				dataLoaded = true;
			}
		}
	}

}
