/*
 * Keeps a single shared record of the downloadable typeface list and of the chosen typeface,
 * loading each typeface's two font files from external storage and downloading them when they are
 * missing. setCurrentTypeface stores the choice and calls applyTypeface. applyTypeface loads the
 * primary file from url first and the fallback file from reUrl only after the primary exists. Each
 * finished download re-enters applyTypeface through onStateChanged until both files are loaded and
 * the listener hears onTypefaceApplied. The list comes either from a network request or from
 * SharedPreferences in restore, which also reselects the saved typeface. findTypeface resolves
 * name-separator-style keys against that list, caches hits and otherwise returns
 * getFallbackTypeface.
 */
package com.norrobex.typeface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;

import com.norrobex.download.DownloadTaskListener;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.DownloadTask;
import com.norrobex.download.FontDownloadTask;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.data.BannerInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.TypefaceListResponse;
import com.norrobex.util.SignUtil;
import com.norrobex.util.UrlParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 文件：TypefaceManager.java
 * 说明：
 * 1.加载并下载字体文件
 * 2.解析字体列表响应并持久化
 * 3.保存用户当前选择的字体
 */

public class TypefaceManager implements DownloadTaskListener, DataListener{
	
	/** 单例锁 */
	private static byte[] LOCK = new byte[0];
	
	/** 单例 */
	private static volatile TypefaceManager instance = null;
	
	/** 持久化文件名称 */
	private static String PREFS_NAME = "TypefaceManager";
	
	/** 持久化字体列表 */
	private static String KEY_TYPEFACE_LIST = "TypefaceManager.typefaceList";
	
	/** 持久化当前字体 */
	private static String KEY_CURRENT_TYPEFACE = "TypefaceManager.currtypeface";
	
	
	/** 持久化保存 */
	private SharedPreferences prefs = null;
	
	/** 字体列表 */
	private List<BannerInfo> typefaceList = null;
	
	/** 正文字体 */
	private Typeface primaryTypeface = null;
	
	/** 字体回退 */
	private Typeface fallbackTypeface = null;
	
	/** 字体缓存 */
	private Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	
	/** 当前字体 */
	private BannerInfo currentItem = null;
	
	/** 待下载字体 */
	private BannerInfo pendingItem = null;
	
	/** 分隔符 */
	private String separator = "-";
	
	/** 是否已经初始化 */
	private boolean initialized = false;
	
	/**
	 * Weak, so the listener can be collected while the singleton lives on; each use checks get()
	 * for null first.
	 */
	private WeakReference<TypefaceListener> listener = null;
	
	/**
	 * 事件监听器
	 */
	public interface TypefaceListener{
		
		/**
		 * 开始加载
		 */
		void onLoadStart();
		
		/**
		 * 加载进度
		 * @param progress
		 * 			0~100
		 */
		void onProgress(int progress);
		
		/**
		 * 加载完成
		 */
		void onTypefaceApplied();
		
		/**
		 * 加载错误
		 * @param error
		 */
		void onError(Exception error, int errorCode);
		
	}
	
	/**
	 * constructor
	 */
	private TypefaceManager(){
		
	}
	
	/**
	 *  单体
	 * @return
	 * 			{@link TypefaceManager}
	 */
	public static TypefaceManager getInstance(){
		// Double-checked locking: because instance is volatile, the unlocked check sees a fully
		// built object, and LOCK is taken only while the first instance may still be missing.
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new TypefaceManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 通知监听器开始加载
	 */
	private void notifyListenerReady(){
		// initialized becomes true even when no listener is attached, so onLoadStart fires only
		// for the first missing file after setCurrentTypeface resets the flag.
		if (!initialized && this.listener != null && this.listener.get() != null) {
			this.listener.get().onLoadStart();
		}
		initialized = true;
	}
	
	/**
	 * 加载字体
	 * @param url
	 * @return
	 */
	protected Typeface loadTypefaceOrDownload(BannerInfo info, String url){
		// Returns the typeface if its file is already on disk; otherwise it returns null and
		// queues or restarts a download, and applyTypeface retries through onStateChanged once the
		// download finishes.
		Typeface typeface = this.loadTypefaceFile(
				Environment.getExternalStorageDirectory() + "/NorroBex/Typeface/",
				url);
		// 如果字体文件不存在，则开始下载字体
		if (typeface == null) {
			notifyListenerReady();
			DownloadManager manager = DownloadManager.getInstance();
			if(!manager.hasTask(url)){
				FontDownloadTask task = new FontDownloadTask(info, url);
				task.addListener(this);
				manager.addTask(task.getKey(), task);
				// This immediate zero report shows as 0 for the primary file and as 50 for the
				// fallback file, following onProgress.
				this.onProgress(task, 0);
			}else{
				// An existing task for this URL is restarted rather than added a second time.
				manager.startTask(url);
			}
		}
		return typeface;
	}
	
	/**
	 * 寻找字体
	 * @param key
	 * 			fontnameSeparatorfontstyle
	 * 			组成方式为：字库名称、分隔符、字型
	 * @return
	 * 			{@link Typeface}
	 */
	public Typeface findTypeface(String key){
		// The do-while(false) lets every failed check break out to the single fallback return at
		// the end.
		Typeface result = null;
		do {
			// 检测合法性
			if (instance==null) 
				break;
			if (typefaceList == null) 
				break;
			if(key==null) 
				break;
			if(key.equals("")) 
				break;
			if(!key.contains(separator)) 
				break;
			// 检测缓存
			if (typefaceCache != null) {
				// A cached key returns without touching disk; only successful loads are cached, so
				// a missing file is looked for again on the next call.
				result = typefaceCache.get(key);
				if (result != null) {
					return result;
				}
			}
			// 解析字库名称
			String[] splitResult = key.split(this.separator);
			if (splitResult.length <= 1) {
				break;
			}
			// Given a key such as "12-2", the name is 12 and the style is 2; a name or style at or
			// below zero ends the search.
			int fontname = UrlParams.parseInt(splitResult[0], 0);
			int fontstyle = UrlParams.parseInt(splitResult[1], 0);
			if(fontname<=0) break;
			if(fontstyle<=0) break;
			// 遍历字体集合寻找字体
			for (BannerInfo item : typefaceList) {
				String dir = Environment.getExternalStorageDirectory() + "/NorroBex/Typeface/";
				// 正文字体
				if (item.id.equals(String.valueOf(fontname)) && fontstyle == 1) {
					Typeface typeface = loadTypefaceFile(
							dir, 
							item.url);
					if (typeface != null) {
						if (typefaceCache != null)
							typefaceCache.put(key, typeface);
						return typeface;
					}
				}
				// 字体回退
				else if (item.id.equals(String.valueOf(fontname)) && fontstyle == 2) {
					Typeface typeface = loadTypefaceFile(
							dir, 
							item.reUrl);
					if (typeface != null) {
						if(typefaceCache != null)
							typefaceCache.put(key, typeface);
						return typeface;
					}
				}
					
			}
		} while (false);
		// 找不到字体，返回默认字体
		result = getFallbackTypeface();
		return result;
	}
	
	/**
	 * 加载字体文件
	 * @param dir
	 * 			目录
	 * @param fileName
	 * 			URL
	 * @return
	 * 			{@link Typeface}
	 */
	protected Typeface loadTypefaceFile(String dir, String fileName) {
		Typeface result = null;
		// The file on disk is named by the SignUtil signature of the URL, not by the URL itself;
		// it is read only while external storage is mounted, and a missing or unreadable file
		// yields null.
		fileName = SignUtil.getInstance().sign(fileName);
		// 加载指定的文件
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File typefile = new File(dir + fileName);
			if (typefile.exists()) {
				try {
					result = Typeface.createFromFile(typefile);
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * 恢复数据
	 * @param context
	 */
	public void restore(Context context){
		// Runs once: a non-null prefs means restore already happened, so later calls return at
		// once whatever context they pass.
		if (prefs != null) {
			return;
		}
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// 加载字体列表
		if ((typefaceList==null || typefaceList.size() == 0) && prefs != null) {
			String json = prefs.getString(KEY_TYPEFACE_LIST, null);
			if(json!=null){
				try {
					typefaceList = new TypefaceListResponse(json).getTypefaces();
					// 加载字体
					{
						// 获取保存的数据
						String key = prefs.getString(KEY_CURRENT_TYPEFACE, null);
						// The saved key is a BannerInfo id; the matching item is reselected
						// without a listener, which starts loading or downloading its files.
						if (key != null) {
							for(int i=0;i<typefaceList.size();i++){
								if (typefaceList.get(i).id.equals(key)) {
									setCurrentTypeface(typefaceList.get(i), null);
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStateChanged(DownloadTask task) {
		FontDownloadTask realTask = (FontDownloadTask)task;
		// Only tasks in state 3 are handled; findTypeface is given the key from notifyComplete,
		// and it caches the typeface if the file now loads.
		if(realTask.getState()==3){
			this.findTypeface(realTask.notifyComplete());
			// A finished file of the chosen typeface goes on with the next one, and the listener
			// hears once both are in.
			if (currentItem != null && currentItem == realTask.getData()) {
				// This compares object identity, so a download that belongs to a typeface no
				// longer current does not restart applying.
				applyTypeface(currentItem);
			}
		}
	}

	@Override
	public void onProgress(DownloadTask task, int progress) {
		// Progress is split into halves: the primary URL maps to 0 to 50 and any other URL to 50
		// to 100, so 60 percent of the fallback shows as 80. Nothing is reported while pendingItem
		// is null.
		if (pendingItem != null && listener != null && listener.get() != null) {
			if (task.getUrl().equals(pendingItem.url)) {
				this.listener.get().onProgress(progress/2);
			} else {
				this.listener.get().onProgress(progress/2 + 50);
			}
		}
	}

	@Override
	public void onError(DownloadTask task, int errorCode, Exception error) {
		// The error code is forwarded without resetting any state, so calling setCurrentTypeface
		// again with the same item re-enters applyTypeface and restarts the task.
		if(this.listener != null && this.listener.get() != null){
			this.listener.get().onError(error, errorCode);
		}
	}
	
	/**
	 * 加载列表
	 * @param response
	 * 			{@link TypefaceListResponse}
	 */
	public void loadTypefaceList(TypefaceListResponse response) {
		// A response is kept only if it has at least one item and the first item's url is
		// non-empty; an accepted list replaces the old one, and its raw JSON is saved for restore
		// whenever prefs exists.
		if (response.getTypefaces().size() > 0 && response.getTypefaces().get(0).url.length()>0) {
			if (prefs != null)
				prefs.edit().putString(KEY_TYPEFACE_LIST, response.getJson()).commit();
			this.typefaceList = response.getTypefaces();
		}
	}
	
	/**
	 * 应用字体
	 * @param item
	 * 			字体对象
	 */
	protected void applyTypeface(BannerInfo item){
		// Only the current item is applied, so a call for any other item does nothing; the primary
		// file must load before the fallback is tried, which makes the two downloads run one after
		// the other.
		if (currentItem == item) {
			// 下载正文字体
			if (primaryTypeface==null) {
				Typeface result = loadTypefaceOrDownload(item, item.url);
				if (result != null) {
					primaryTypeface = result;
				}
			}
			// 下载回退字体
			if (primaryTypeface != null && fallbackTypeface==null) {
				Typeface result = loadTypefaceOrDownload(item, item.reUrl);
				if (result != null) {
					fallbackTypeface = result;
					// 通知监听器
					if (listener != null &&listener.get()!=null) {
						listener.get().onTypefaceApplied();
						// pendingItem is cleared only in this branch, that is, only when a live
						// listener has been told.
						this.pendingItem = null;
					}
				}
			}
		}
	}
	
	/**
	 * 设置当前显示字体
	 * @param typeface
	 */
	public void setCurrentTypeface(BannerInfo typeface, TypefaceListener listener){
		// A null listener keeps the one set before.
		if (listener != null)
			this.listener = new WeakReference<TypefaceListener>(listener);
		// 开始下载
		if (typeface != null) {
			// 字体项有变化
			if(currentItem != typeface){
				// A different object counts as a change even if it has the same id; both loaded
				// files and the onLoadStart flag are reset, and the id is saved before loading
				// starts.
				this.currentItem = typeface;
				this.pendingItem = typeface;
				this.initialized = false;
				primaryTypeface = null;
				fallbackTypeface = null;
				if (prefs != null)
					prefs.edit().putString(KEY_CURRENT_TYPEFACE, typeface.id).commit();
				applyTypeface(typeface);
			}
			// 重新应用字体
			else{
				this.applyTypeface(typeface);
			}
		}
		// 使用默认字体
		else {
			// A null typeface selects the system default; if the fallback is already
			// Typeface.DEFAULT, the call returns after clearing currentItem and does not notify
			// the listener.
			this.currentItem = null;
			// 默认字体，不需要处理
			if (fallbackTypeface==Typeface.DEFAULT) 
				return;
			if(prefs!=null)
				this.prefs.edit().remove(KEY_CURRENT_TYPEFACE).commit();
			fallbackTypeface = Typeface.DEFAULT;
			primaryTypeface = Typeface.DEFAULT;
			if (this.listener != null && this.listener.get() != null) {
				this.listener.get().onTypefaceApplied();
			}
		}
	}
	
	/**
	 * 设置事件监听器
	 * @param listener
	 * 			{@link TypefaceListener}
	 */
	public void setListener(TypefaceListener listener){
		this.listener = new WeakReference<TypefaceListener>(listener);
	}
	
	/**
	 * 获取当前回退字体
	 * @return
	 * 			字体
	 */
	public Typeface getFallbackTypeface(){
		// Gives Typeface.DEFAULT until a fallback file has loaded or the default has been chosen.
		return fallbackTypeface != null ? fallbackTypeface : Typeface.DEFAULT;
	}
	
	/**
	 * 获取当前正文字体
	 * @return
	 * 			字体
	 */
	public Typeface getPrimaryTypeface(){
		return primaryTypeface != null ? primaryTypeface : Typeface.DEFAULT;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement pe) {
		if(pe instanceof TypefaceListResponse){
			// Responses of any other type are ignored.
			loadTypefaceList((TypefaceListResponse) pe);
		}
	}
	
	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public void onComplete(DownloadTask task) {
		
	}

	/**
	 * 发送字体列表请求
	 */
	public void requestTypefaceList() {
		// The list comes back through handleData, because this manager registers itself as the
		// request's weak listener.
		BaseRequest request = new BaseRequest(4497);
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}

	/**
	 * 获取字体列表
	 * @return list
	 */
	public List<BannerInfo> getTypefaceList() {
		return typefaceList;
	}

	@Override
	public void error(BaseRequest request) {
		
	}

	@Override
	public void finish(BaseRequest request) {
		
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		
	}

}
