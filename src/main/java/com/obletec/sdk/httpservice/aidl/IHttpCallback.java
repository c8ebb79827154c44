package com.obletec.sdk.httpservice.aidl;

import android.os.Bundle;

/**
 * Receives the result of a request sent through the http service.
 */
public interface IHttpCallback {
	/**
	 * @param responseCode the service's result code ("0" success; the token call gives the HTTP status)
	 * @param fileParcel   a block of downloaded file data, or null
	 * @param extra        request name and extra values; never null
	 */
	void onHttpResult(String responseCode, BlockParcel fileParcel, Bundle extra);
}
