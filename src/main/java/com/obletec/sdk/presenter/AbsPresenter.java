/*
 * Base for presenters that issue one business request and turn its answer into a Handler message.
 * execute draws a random request id and builds the Request matching the subclass's RequestType. It
 * then runs the onPrepare and onBeforeRequest hooks and submits the request to
 * HttpServiceDispatcher, paired with a PresenterHttpCallback that later calls onResult. Subclasses
 * read the response JSON from a cache file named after the current request. The static pending
 * lists and service handle are shared with PresenterServiceConnection.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.sdk.httpservice.aidl.IHttpCallback;
import com.obletec.sdk.httpservice.aidl.IHttpService;
import com.obletec.sdk.httpservice.dispatch.HttpServiceDispatcher;
import com.obletec.sdk.presenter.request.AccessTokenRequest;
import com.obletec.sdk.presenter.request.ChapterInfoRequest;
import com.obletec.sdk.presenter.request.ChapterListRequest;
import com.obletec.sdk.presenter.request.ContentInfoRequest;
import com.obletec.sdk.presenter.request.DownloadAckRequest;
import com.obletec.sdk.presenter.request.DownloadContentRequest;
import com.obletec.sdk.presenter.request.Request;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StorageUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象表现器类，用来服务网络业务请求的发起和业务结果分发
 */
public abstract class AbsPresenter {

	/**
	 * Presenter待发送请求列表、回调列表，在服务进行绑定前，请求和回调暂时存在这两个集合
	 */
	static List<Request> pendingRequests = new ArrayList<Request>();
	/**
	 * Index-aligned with pendingRequests: PresenterServiceConnection pairs entry i of both lists,
	 * so a request and its callback must be added together.
	 */
	static List<IHttpCallback> pendingCallbacks = new ArrayList<IHttpCallback>();

	private static ServiceConnection serviceConnection = new PresenterServiceConnection();

	/**
	 * 当前表示器发送的业务请求
	 */
	protected Request currentPresenter;

	protected String responseText;
	/**
	 * 当前请求Id，该值为指定范围的随机数
	 */
	private int requestId;
	/**
	 * 当前表示器所属Activity的上下文
	 */
	protected Context context;

	protected Handler handler;

	/**
	 * 服务的回调
	 */
	protected IHttpCallback serviceCallback;

	/**
	 * Set by PresenterServiceConnection on connect and reset to null on disconnect.
	 */
	protected static IHttpService service;

	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public AbsPresenter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// Each presenter owns one callback, which routes every result back to this instance's
		// onResult.
		serviceCallback = new PresenterHttpCallback(this);
	}

	/**
	 * 根据业务类型创建对应的请求对象
	 */
	private Request createPresenter(RequestType type) {

		Request presenter = null;

		// A RequestType without a case returns null, and execute calls setRequestId on the result,
		// so every type a subclass returns needs a case here.
		switch (type) {
		case getContentInfo:
			presenter = new ContentInfoRequest();
			break;
		case getChapterInfo:
			presenter = new ChapterInfoRequest();
			break;
		case getChapterList:
			presenter = new ChapterListRequest();
			break;
		case downloadContent:
			presenter = new DownloadContentRequest();
			break;
		case access_token:
			presenter = new AccessTokenRequest();
			break;
		case downloadContentAck:
			presenter = new DownloadAckRequest();
			break;
		default:
			break;
		}
		return presenter;
	}

	/**
	 * 获取业务类型，由子类提供
	 * 
	 * @return
	 */
	protected abstract RequestType getRequestType();

	/**
	 * 执行请求
	 * 
	 * @param requestParams
	 *            请求参数
	 */
	public final int execute(Bundle requestParams) {
		generateRequestId();
		Request presenter = createPresenter(getRequestType());
		// onPrepare gets the same Bundle before setParams, so any edits it makes are already in
		// place when the parameters are attached. onBeforeRequest runs after currentPresenter is
		// set, so it can configure the built request.
		onPrepare(requestParams);
		currentPresenter = presenter;
		currentPresenter.setRequestId(requestId);
		currentPresenter.setParams(requestParams);
		onBeforeRequest();
		HttpServiceDispatcher.getInstance().submit(presenter, serviceCallback);

		return requestId;
	}
	
	protected void onBeforeRequest() {
		
	}

	/**
	 * Activity处理请求结果
	 * 
	 * @param responseCode
	 * @param result
	 */
	public abstract void onResult(String responseCode, Bundle result);

	/**
	 * 可覆盖该方法做一些请求准备工作
	 * 
	 * @param queryParam
	 */
	public void onPrepare(Bundle queryParam) {
	}

	/**
	 * 获取缓存文件路径
	 * 
	 * @return
	 */
	protected String getCacheFileName() {
		if (currentPresenter == null)
			return null;
		// Returns null until execute has run. Example: cache dir "/c/", request ChapterInfoRequest
		// and cache key "42" give "/c/ChapterInfoRequest_42.json"; a blank key gives
		// "/c/ChapterInfoRequest.json".
		StringBuilder sb = new StringBuilder(
				StorageUtil.getOrCreateCacheDir());
		sb.append(currentPresenter.getClass().getSimpleName());
		if (!StringUtil.isBlank(currentPresenter.getCacheKey())) {
			sb.append("_").append(currentPresenter.getCacheKey());
		}
		sb.append(".json");
		return sb.toString();
	}

	/**
	 * 读取缓存业务json数据
	 * 
	 * @return
	 */
	protected String readCachedJson() {
		String filename = getCacheFileName();
		FileInputStream in = null;
		BufferedReader reader = null;
		StringBuffer responseJson = null;
		// A null file name makes new File throw, which is caught, so the method returns null.
		// Lines are joined without separators, and a read failure after opening returns whatever
		// was read so far.
		try {
			in = new FileInputStream(new File(filename));

			reader = new BufferedReader(new InputStreamReader(in));
			responseJson = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				responseJson.append(line);
			}
		} catch (Exception e) {
			Logger.error("AbsPresenter",
					"get doc from filename error : " + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return responseJson == null ? null : responseJson.toString();
	}

	/**
	 * 调产生随机数
	 */
	protected void generateRequestId() {
		// Math.random is in [0,1), so ids fall in 0 to 999999 and are not guaranteed unique.
		this.requestId = (int) (Math.random() * 1000000);
	}

}
