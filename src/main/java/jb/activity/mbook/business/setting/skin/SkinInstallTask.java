/*
 * Drives the download of one skin package for the skin settings screen, with a bounded number of
 * attempts. It reports progress, messages, pause, success and failure to a SkinInstallCallback,
 * tagged with the skin and its grid position. State changes go to the UI thread as a
 * SkinDownloadCheckTask; result and progress codes arrive through the SkinDownloadTask callback
 * methods. The context must be a SkinSettingActivity, since it is cast to one.
 */
package jb.activity.mbook.business.setting.skin;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.download.DownloadTaskListener;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.DownloadTask;
import com.norrobex.download.FileDownloadTask;
import com.norrobex.overseas.R;

public class SkinInstallTask implements DownloadTaskListener,SkinDownloadTask.DownloadCallback{
	
	SkinInfo skin;
	SkinInstallCallback callback;
	String skinDir;
	private int position = -1;
	FileDownloadTask downloader = null;
	/**
	 * Counts calls to startDownload; it is shared by the initial start and every retry and is
	 * never reset.
	 */
	private int retries = 0;
	private SkinSettingActivity activity;
	
	protected SkinInstallTask(Context ctx, SkinInfo skin, int position, String skinDir, SkinInstallCallback callback){
		this.skin = skin;
		this.callback = callback;
		this.position = position;
		this.skinDir = ctx.getFilesDir().getPath() + "/Skin/";
		activity = (SkinSettingActivity) ctx;
	}
	
	@Override
	public void onStateChanged(DownloadTask task) {
		// The state check is posted to the activity's UI thread rather than run inside the
		// download callback.
		activity.runOnUiThread(new SkinDownloadCheckTask(this, task));
	}

	@Override
	public void onProgress(DownloadTask task, int percent) {
		if (callback != null) {
			callback.onProgress(skin, position, percent);
		}
	}

	@Override
	public void onResult(Integer result) {
		// Result 0 reports success. Codes 102 and 103 both show the redownload message and start a
		// new attempt, which counts toward the three-try limit. Null or any other code shows the
		// failure message and fails.
		if (result != null && result == 0) {
			if (callback != null) {
				callback.onFinish(skin, position);
			}
		} else if(result != null && result == 102){
			if (callback != null) {
				callback.onMassage(skin, position, R.string.mb_filedamage_redownload);
			}
			retryDownload(false);
		}else if(result != null && result == 103){
			if (callback != null) {
				callback.onMassage(skin, position, R.string.mb_filedamage_redownload);
			}
			retryDownload(false);
		} else {
			if (callback != null) {
				callback.onMassage(skin, position, R.string.mb_skinsetting_fail);
				callback.onFail(skin, position);
			}
		}
	}
	

	public void startDownload(String url, String savePath, String saveName) {
		// At most three attempts: the fourth call reports pause and then failure instead of
		// starting. For example, a first attempt plus two retries use all three.
		if(retries < 3){
			retries++;
			downloader = new FileDownloadTask(url, savePath, saveName);
			downloader.addListener(this);
			DownloadManager.getInstance().addTask(downloader.getKey(), downloader);
		}else{
			if (callback != null) {
				callback.onPause(skin, position);
				callback.onFail(skin, position);
			}
		}
	}
	
	public void retryDownload(boolean first){
		// a running download of the same zip is cancelled instead of started again
		if(first && DownloadManager.getInstance().hasTask(skin.getZip())
				&& DownloadManager.getInstance().getTask(skin.getZip()).getControl() != 2){
			DownloadManager.getInstance().getTask(skin.getZip()).setControl(2);
			DownloadManager.getInstance().removeTask(skin.getZip());
		}else{
			startDownload(skin.getZip(), AppConfig.SKIN_PATH, skin.getFileName());
		}
	}
	
	@Override
	public void onProgress(Integer... values) {
		// Only the first value is read: -2 and -1 both show the installing message, and other
		// values are ignored.
		int type = values[0];
		switch(type){
		case -2:
			if (callback != null) {
				callback.onMassage(skin, position, R.string.mb_skin_installing);
			}			
			break;
		case -1:
			if (callback != null) {
				callback.onMassage(skin, position, R.string.mb_skin_installing);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(DownloadTask task) {
		if (callback != null) {
			// Completion of the transfer is reported as onPause, not onFinish; onFinish comes only
			// from onResult with code 0.
			callback.onPause(skin, position);
		}
	}

	@Override
	public void onError(DownloadTask task, int errorCode, Exception e) {
		
	}

	public interface SkinInstallCallback {
		void onFail(SkinInfo si, int position);
		void onFinish(SkinInfo si, int position);
		void onMassage(SkinInfo si, int position, int resId);
		void onPause(SkinInfo si, int position);
		void onProgress(SkinInfo si, int position, int progress);
		void runSkinTask(SkinDownloadTask.DownloadCallback task, String url, SkinInfo si);
	}
}
