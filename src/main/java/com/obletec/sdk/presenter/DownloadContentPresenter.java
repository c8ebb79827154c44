/*
 * Presenter for content download: it hands its DownloadRequest to the built request before
 * submission. On result code 0 it copies the parsed transaction id, URL, size and MIME type from
 * the cached JSON into message 20. When the callback's extras carry a DownloadData with a nonzero
 * downloadType, it also adds that data's content and chapter ids and starts a DownloadThread.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.download.data.DownloadData;
import com.obletec.sdk.httpservice.util.download.DownloadRequest;
import com.obletec.sdk.parser.DownloadThread;
import com.obletec.sdk.presenter.DownloadInfoParser;
import com.obletec.sdk.presenter.request.DownloadContentRequest;
import com.obletec.sdk.presenter.result.ParsedDownloadInfo;

import org.json.JSONException;

/**
 * 内容下载的表现器类
 */
public class DownloadContentPresenter extends AbsPresenter {

	protected final String logTag = "DownloadContentPresenter";

	private DownloadRequest downloadRequest;

	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public DownloadContentPresenter(Context context, Handler handler, DownloadRequest downloadRequest) {
		super(context, handler);
		this.downloadRequest = downloadRequest;
	}

	@Override
	protected void onBeforeRequest() {
		// createPresenter builds the request without it, so the DownloadRequest is attached here,
		// after currentPresenter is set and before submit.
		if (currentPresenter instanceof DownloadContentRequest) {
			((DownloadContentRequest) currentPresenter).setDownloadRequest(this.downloadRequest);
		}
	}
	
	@Override
	public void onResult(String responseCode, Bundle result) {
		Message msg = Message.obtain();
		int resultCode = -1;
		if (!TextUtils.isEmpty(responseCode)) {
			try {
				resultCode = Integer.parseInt(responseCode);
			} catch (NumberFormatException e) {
			}
		}
		Bundle bundle = null;
		if (result == null) {
			bundle = new Bundle();
		} else {
			bundle = (Bundle) result.clone();
		}
		bundle.putInt("resultCode", resultCode);

		responseText = readCachedJson();

		if (!TextUtils.isEmpty(responseText)) {
			switch (resultCode) {
			case 0:
				try {
					ParsedDownloadInfo info = new DownloadInfoParser(
							responseText).parse();
					bundle.putString("transactionId", info.getTransactionId());
					bundle.putString("downloadUrl", info.getDownloadUrl());
					bundle.putLong("size", info.getSize());
					bundle.putString("mimeType", info.getMimeType());
					info.getAttachList();
					DownloadData downloadData = null;
					// DownloadData is read from the original result, so with no extras, or a
					// downloadType of 0, no download task starts.
					if (result != null)
						downloadData = (DownloadData) result
								.getSerializable("downloadData");
					if (downloadData != null && downloadData.downloadType != 0) {
						bundle.putString("contentId", downloadData.contentId);
						bundle.putString("chapterId", downloadData.chapterId);
						// The thread gets its URL and size from DownloadData, not from the values
						// just parsed from the response.
						startDownloadTask(downloadData.contentId, downloadData.downloadUrl, String.valueOf(downloadData.size));
					}

				} catch (JSONException e) {
					// Keys put before a failure stay in the bundle, so the message can carry
					// partial download info.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		msg.setData(bundle);
		msg.what = 20;
		handler.sendMessage(msg);
	}

	private void startDownloadTask(String contenId, String downloadUrl,
			String size) {
		try {
			// Failures creating or starting the thread are printed and do not stop onResult from
			// sending its message.
			new DownloadThread(contenId, downloadUrl, size, 2).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.downloadContent;
	}
}
