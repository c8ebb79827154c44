/*
 * Runs on the UI thread with each response delivered to the bundle detail activity. It first hides
 * the loading view. A bundle detail rebinds the header and title, and a type 20025 result with a
 * pending flag asks for the bundle detail again. Anything else goes to the shared protocol
 * dispatcher with the original request.
 */
package com.norrobex.monthly;

import android.view.View;

import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.protocol.response2.BundleDetailResponse;

class HandleDataTask implements Runnable {
	final MonthlyDetailActivity activity;
	private final ProtocolElement data;
	private final BaseRequest request;

	HandleDataTask(MonthlyDetailActivity activity, ProtocolElement data,
			BaseRequest request) {
		this.activity = activity;
		this.data = data;
		this.request = request;
	}

	public void run() {
		activity.loadingView.setVisibility(View.GONE);
		if (data instanceof BundleDetailResponse) {
			// Header binding goes through a further UpdateHeadTask, which carries the response and
			// reaches the activity through this task's activity field.
			activity.runOnUiThread(new UpdateHeadTask(this, data));
		} else if (data.getType() == 20025) {// 重新加载一次列表
			// The cast relies on type 20025 responses being ActionResponse. Only the pending flag
			// sends a new request, and it uses the activity as weak listener, so its answer comes
			// back through handleData and this task again.
			if (((ActionResponse) data).getFlag() == ActionResponse.CODE_PENDING) {
				BaseRequest request = new BaseRequest(4483);
				request.setWeakListener(activity);
				request.putQueryParam("bundleid", activity.monthlyId + "");
				request.execute();
			}
		} else {
			ProtocolActionHandler.dispatchResult(activity, request, data);
		}
	}

}
