package com.obletec.sdk.httpservice.aidl;

import com.obletec.sdk.presenter.request.Request;

/**
 * Sends requests to the content service and reports their results.
 */
public interface IHttpService {
	void sendRequest(Request request, IHttpCallback callback);
}
