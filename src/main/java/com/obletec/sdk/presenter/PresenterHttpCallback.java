/*
 * Bridges the HTTP service to one presenter, passing the response code and extra Bundle to its
 * onResult.
 */
package com.obletec.sdk.presenter;

import android.os.Bundle;

import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.aidl.IHttpCallback;
import com.obletec.sdk.util.PreferenceUtil;

class PresenterHttpCallback implements IHttpCallback {
	final AbsPresenter presenter;

	PresenterHttpCallback(AbsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onHttpResult(String responseCode, BlockParcel fileParcel, Bundle extra) {
		String requestName = extra.getString("reqInterfaceName");
		// For the authenticate4 request a non-empty tokenId is stored first, so the presenter
		// already sees it when handling the result.
		if (requestName != null && "authenticate4".equals(requestName)) {
			String tokenid = extra.getString("tokenId");
			if (tokenid != null && !"".equals(tokenid))
				PreferenceUtil.setTokenId(tokenid);
		}
		this.presenter.onResult(responseCode, extra);
	}
}
