/*
 * Presenter for the download acknowledgement: it reads no cached response and only forwards the
 * parsed result code, with the callback's extras, as message 21.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * 下载确认的表现器类
 */
public class DownloadAckPresenter extends AbsPresenter {

	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public DownloadAckPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResult(String responseCode, Bundle result) {
		Message msg = Message.obtain();
		int resultCode = -1;
		// A missing or non-numeric code is reported as -1.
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
			// The clone ensures the callback's own Bundle gains no resultCode key.
			bundle = (Bundle) result.clone();
		}
		bundle.putInt("resultCode", resultCode);
		msg.setData(bundle);
		msg.what = 21;
		handler.sendMessage(msg);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.downloadContentAck;
	}
}
