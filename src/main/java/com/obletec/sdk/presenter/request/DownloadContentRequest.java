package com.obletec.sdk.presenter.request;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.obletec.sdk.download.data.DownloadData;
import com.obletec.sdk.httpservice.util.download.DownloadRequest;

/**
 * 下载内容: asks the service where a content file is, for the download the request describes
 */
public class DownloadContentRequest extends Request {

	private DownloadRequest downloadRequest;

	public void setDownloadRequest(DownloadRequest downloadRequest) {
		this.downloadRequest = downloadRequest;
	}

	public DownloadRequest getDownloadRequest() {
		return downloadRequest;
	}

	@Override
	public String getInterfaceName() {
		return "downloadContent";
	}

	@Override
	protected String[] getParamNames() {
		return new String[] { "contentId", "chapterId", "token" };
	}

	@Override
	public String getCacheKey() {
		return params.getString("contentId");
	}

	@Override
	public Bundle getExtra(String responseBody) {
		Bundle extra = new Bundle();
		if (downloadRequest != null) {
			DownloadData data = new DownloadData();
			data.contentId = downloadRequest.getContentId();
			data.chapterId = downloadRequest.getChapterId();
			data.downloadType = downloadRequest.getDownloadType();
			if (responseBody != null) {
				try {
					JSONObject o = new JSONObject(responseBody);
					data.downloadUrl = o.optString("downloadUrl", null);
					data.size = o.optLong("size");
				} catch (JSONException e) {
					// no location known: the presenter then starts no download
				}
			}
			extra.putSerializable("downloadData", data);
		}
		return extra;
	}
}
