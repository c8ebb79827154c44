/*
 * Receives the bound IHttpService, publishes it on AbsPresenter, and sends every queued request
 * with its callback.
 */
package com.obletec.sdk.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.sdk.httpservice.aidl.IHttpCallback;
import com.obletec.sdk.httpservice.aidl.IHttpService;
import com.obletec.sdk.presenter.request.Request;
import com.obletec.sdk.util.Logger;

class PresenterServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("AbsPresenter", "onServiceConnected");
		AbsPresenter.service = (IHttpService) service;
		// Request i is paired with callback i, so both lists must have equal length and matching
		// order.
		for (int i = 0; i < AbsPresenter.pendingRequests.size(); i++) {
			Request request = AbsPresenter.pendingRequests.get(i);
			IHttpCallback callback = AbsPresenter.pendingCallbacks.get(i);
			AbsPresenter.service.sendRequest(request, callback);
		}
		// The lists are cleared only after the loop, so each queued request is sent once and later
		// queuing starts from empty.
		AbsPresenter.pendingRequests.clear();
		AbsPresenter.pendingCallbacks.clear();
	}

	// 在连接的服务端进程所在的应用程序被Kill 掉时会被调用。
	@Override
	public void onServiceDisconnected(ComponentName name) {
		AbsPresenter.service = null;
	}
}
