/*
 * Shows one ad image full screen with a countdown and a close button. The constructor inflates the
 * layout, then bindAd picks and loads the image. A GIF arrives later through onLoaded, which
 * starts frame rotation and shows the dialog, while a still image comes from cache and the caller
 * shows the dialog. show() schedules CountdownTask on the Timer, and the handler carries both the
 * countdown messages and the frame task. dismiss() tears both down and clears the manager's shown
 * flag.
 */
package com.norrobex.fullscreenad;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.DecodedImage;
import com.norrobex.util.ImageFetcher;
import com.norrobex.util.ImageLoader;

import java.util.Timer;

/**
 * 
 * 开机全屏广告dialog
 *
 */

public class FullscreenAdDialog extends Dialog implements View.OnClickListener,
		ImageFetcher.LoadCallback {

	private ImageButton closeButton;
	ImageView adImage;
	
	FullscreenAd adData;
	BaseActivity activity;

	TextView timeText = null; // 时间文本
	/**
	 * Built without a Looper argument, so it runs on the thread that constructs the dialog;
	 * CountdownTask posts from the Timer thread and the views are updated here.
	 */
	Handler handler = new CountdownHandler(this); // 处理倒计时显示
	Timer timer = new Timer();
	
	protected LayoutInflater inflater = null;
	private Runnable imageRunnable = null;
	private ImageFetcher imageLoader = ImageFetcher.getInstance();
	int imageIndex = 0;
	DecodedImage decodedImage; // 图片信息
	Bitmap currentBitmap = null;
	
	private int clickType; // 点击统计类型
	public FullscreenAdDialog(BaseActivity activity, int themeResId) {
		super(activity, themeResId);
		this.activity = activity;
		this.inflater = getLayoutInflater();
		setupWindow();
	}
	
	
	private void logClick() {
		switch(clickType) {
		case 1:
			StatReporter.countEvent("fullscreen_ad_click_bs");
			break;
		case 2:
			StatReporter.countEvent("fullscreen_ad_click_bc");
			break;
		case 3:
			StatReporter.countEvent("fullscreen_ad_click_br");
			break;
		}		
	}


	protected void setupWindow() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createView());
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	/**
	 * 图片加载完毕
	 */
	@Override
	public void onLoaded(DecodedImage image, String tag) {
		this.decodedImage = image;
		delayDismiss();
		show();
	}

	/**
	 * 绑定数据，type为3时使用cimg图片，否则使用rimg图片
	 * @param adData
	 * @return 是否有可显示的图片地址
	 */
	public boolean bindAd(FullscreenAd adData, int type) {
		this.adData = adData;
		this.clickType = type;
		
		boolean isBinded = true;
		String imgUrl = "";
		if (type == 3) {
			imgUrl = adData.getCImage();
		} else {
			imgUrl = adData.getRImage();
		}
		if (imgUrl != null && (imgUrl.endsWith("gif") || imgUrl.endsWith("GIF"))) {
			imageLoader.loadAsync(AppConfig.baseUrl, imgUrl, this);
		} else if (imgUrl != null){
			// A still image is set from memory, else from disk; if neither has it, a download is
			// started but nothing is set, which fills the cache for a later attempt.
			Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(imgUrl);
			if (bitmap != null) {
				adImage.setImageBitmap(bitmap);
			} else {
				// 读取本地缓存，同步读取图片速度比较慢
				boolean cached = ImageLoader.getInstance().isCached(AppConfig.baseUrl, imgUrl);
				if (cached) {
					bitmap = ImageLoader.getInstance().loadFromDisk(AppConfig.baseUrl, imgUrl);
					if (bitmap != null) {
						adImage.setImageBitmap(bitmap);
					}
				} else {
					ImageLoader.getInstance().loadImageByUrl(AppConfig.baseUrl, imgUrl, null);
				}
			}
		} else {
			// Only a null URL fails binding; canShow has already rejected an empty URL before
			// tryShow gets here.
			isBinded = false;
		}
		
		return isBinded;
	}

	protected View createView() {
		View mainView = inflater.inflate(R.layout.mb_fullscreen_ad_layout, null);
		timeText = (TextView) mainView.findViewById(R.id.time);
		closeButton = (ImageButton) mainView.findViewById(R.id.close_image);
		adImage = (ImageView) mainView.findViewById(R.id.ad_image);
		closeButton.setOnClickListener(this);
		adImage.setOnClickListener(this);
		return mainView;
	}
	
	/**
	 * 开始循环播放动图帧
	 */
	public void delayDismiss() {
		if (imageRunnable == null) {
			imageRunnable = new ImageRotateTask(this);
		}

		// Removing before posting keeps a single rotation loop if onLoaded fires more than once.
		handler.removeCallbacks(imageRunnable);
		handler.post(imageRunnable);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
		FullscreenAdManager.getInstance().setShown(false);
		decodedImage = null;
		timer.cancel();
		// A cancelled java.util.Timer cannot schedule again, so a fresh one is needed for the next
		// show().
		timer = new Timer();
		// Null removes every pending countdown message and the frame task, so no late tick updates
		// or dismisses a closed dialog.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.ad_image: {
			ProtocolActionHandler.handleUrl(activity, null, adData.getUrl(), 0);			
			// The click is counted under the type passed to bindAd; types outside 1 to 3 are not
			// counted.
			logClick();
			dismiss();
		}
			break;
		case R.id.close_image:
			dismiss();
			break;
		default:
			break;
		}
	}


	@Override
	public void show() {
		super.show();
		
		// The first tick runs at once, so the full showTime appears immediately, then one tick
		// follows every 1000 ms.
		timer.schedule(new CountdownTask(this), 0, 1000);
	}
}
