/*
 * Receives the stream of the ad-list request that AdviewLoader starts and turns it into an
 * AdviewResponse for the loader's response listener. The listener and tag are read from the loader
 * when the callback runs, so values changed before the reply arrives are the ones used. A parsed
 * body, a parse failure, no network and a request error each end in one onResponse call, and
 * finish does nothing.
 */
package jb.activity.mbook.business.adview.ads;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.ResponseStream;
import com.norrobex.net.StreamListener;

import java.io.DataInputStream;

import org.json.JSONException;
import org.json.JSONObject;

class AdviewLoadCallback implements StreamListener {
	
	final AdviewLoader loader;
	
	AdviewLoadCallback(AdviewLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onStreamReceived(BaseRequest request, ResponseStream response) {
		DataInputStream stream = response.getStream();
		// An empty or malformed body throws JSONException. It is logged and reported to the
		// listener as an error.
		String json = loader.readStream(stream);
		try {
			AdviewResponse adviewResponse = new AdviewResponse(new JSONObject(json));
			if (loader.responseListener != null)
				loader.responseListener.onResponse(1052688, adviewResponse, loader.requestTag);
		} catch (JSONException e) {
			e.printStackTrace();
			if (loader.responseListener != null)
				loader.responseListener.onResponse(2105376, null, loader.requestTag);
		}
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		if (loader.responseListener != null)
			loader.responseListener.onResponse(2105376, null, loader.requestTag);
	}

	@Override
	public void error(BaseRequest request) {
		if (loader.responseListener != null)
			loader.responseListener.onResponse(2105376, null, loader.requestTag);
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
