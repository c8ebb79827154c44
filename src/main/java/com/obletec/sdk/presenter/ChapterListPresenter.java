/*
 * Presenter for the chapter-list request: on result code 0 it parses the cached JSON into volumes
 * plus a total record count and posts them as message 67. Other codes send only resultCode and the
 * callback's extras.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.presenter.VolumeListParser;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 目录信息的表现器类
 */
public class ChapterListPresenter extends AbsPresenter {

	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public ChapterListPresenter(Context context, Handler handler) {
		super(context, handler);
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
			// Cloning leaves the callback's own Bundle untouched.
			bundle = (Bundle) result.clone();
		}
		bundle.putInt("resultCode", resultCode);

		responseText = readCachedJson();

		if (!TextUtils.isEmpty(responseText)) {
			switch (resultCode) {
			case 0:
				try {
					VolumeListParser volumeListParser = new VolumeListParser(
							responseText);
					ArrayList<VolumeInfo> volumeInfos = volumeListParser.parse();
					// The count is read from the same parser after parse. If parsing throws,
					// neither totalRecordCount nor volumeList is added, and if only getInt throws,
					// volumeList is left out too.
					int totalRecordCount = volumeListParser
							.getInt("totalRecordCount");
					bundle.putInt("totalRecordCount", totalRecordCount);

					bundle.putSerializable("volumeList", volumeInfos);
				} catch (JSONException e) {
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
		msg.what = 67;
		handler.sendMessage(msg);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.getChapterList;
	}
}
