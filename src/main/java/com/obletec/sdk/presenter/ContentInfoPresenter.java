/*
 * Presenter for the content-info request: it parses the cached JSON into a ContentInfo on result
 * code 0 and posts it to the handler as message 76.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.ContentInfo;
import com.obletec.sdk.presenter.ContentInfoParser;

import org.json.JSONException;

public class ContentInfoPresenter extends AbsPresenter {

	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public ContentInfoPresenter(Context context, Handler handler) {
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
			bundle = (Bundle) result.clone();
		}
		bundle.putInt("resultCode", resultCode);

		responseText = readCachedJson();

		// Nothing is parsed when the cache file is missing or empty, whatever the code.
		if (!TextUtils.isEmpty(responseText)) {
			switch (resultCode) {
			case 0:
				ContentInfo contentInfo = null;
				try {
					contentInfo = new ContentInfoParser(responseText).parse();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The key is written even when parsing fails, so a receiver can find contentInfo
				// present but null.
				bundle.putSerializable("contentInfo", contentInfo);
				break;
			default:
				break;
			}
		}

		msg.setData(bundle);
		msg.what = 76;
		handler.sendMessage(msg);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.getContentInfo;
	}
}
