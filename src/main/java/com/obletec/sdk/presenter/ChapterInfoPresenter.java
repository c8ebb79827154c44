/*
 * Presenter for the chapter-info request: on a result it parses the cached JSON into a ChapterInfo
 * and posts it to the handler as message 2.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.presenter.ChapterInfoParser;

import org.json.JSONException;

/**
 * 章节信息的表现器类
 */
public class ChapterInfoPresenter extends AbsPresenter {
	/**
	 * 构造方法，传入Activity上下文与UI更新Handler
	 * 
	 * @param context
	 * @param handler
	 */
	public ChapterInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void onResult(String responseCode, Bundle result) {
		
		Message msg = Message.obtain();
		int resultCode = -1;
		if (!TextUtils.isEmpty(responseCode)) {
			try {
				// Empty or non-numeric codes leave resultCode at -1, so parsing happens only when
				// the code is exactly 0.
				resultCode = Integer.parseInt(responseCode);
			} catch (NumberFormatException e) {
			}
		}
		Bundle bundle = null;
		if (result == null) {
			bundle = new Bundle();
		} else {
			// The clone keeps the callback's extra Bundle unchanged while keys are added.
			bundle = (Bundle) result.clone();
		}
		bundle.putInt("resultCode", resultCode);

		responseText = readCachedJson();

		if (!TextUtils.isEmpty(responseText)) {
			switch (resultCode) {
			case 0:
				try {
					ChapterInfoParser chapterInfoParser = new ChapterInfoParser(
							responseText);
					ChapterInfo chapterInfo = chapterInfoParser.parse();
					// A parse failure is printed and the key left out, but the message is still
					// sent.
					bundle.putSerializable("chapterInfo", chapterInfo);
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
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public RequestType getRequestType() {
		return RequestType.getChapterInfo;
	}
}
