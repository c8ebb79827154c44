/*
 * Listener for the upload request that CloudSyncManager.uploadCloudBooks sends; it reads and
 * resets the manager's shared fields. On success it turns the upload setting off. It then restarts
 * startSync when a paged download is still needed, or else posts the id list and clears syncing. A
 * network failure ends the sync with a tip.
 */
package com.norrobex.bookshelf;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.messages.ToastPage;
import com.norrobex.protocol.response.ProtocolElement;

class SyncCallback implements DataListener{
	final CloudSyncManager owner;

	SyncCallback(CloudSyncManager manager) {
		owner = manager;
	}

	@Override
	public void error(BaseRequest req) {
		notNetConnection(req);
	}

	@Override
	public void finish(BaseRequest req) {
		
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public void notNetConnection(BaseRequest req) {
		if (owner.syncView != null) {
			owner.syncView.onItemAction(1, "");
		}
		CloudSyncManager.syncing = false;
		if (owner.showTips && owner.activity != null && owner.syncView != null)
			owner.syncView.onItemAction(2, owner.activity.getString(R.string.net_state_no_well));
	}		
	
	@Override
	public void handleData(BaseRequest req, ProtocolElement element) {
		// Turned off before the branch so that a restarted startSync does not pick the upload
		// branch again.
		owner.setUploadEnabled(false);
		if (CloudSyncManager.needsFullSync()) {
			// syncing must be cleared first, or startSync would return at once.
			CloudSyncManager.syncing = false;
			owner.startSync(owner.activity, owner.showTips);
		} else {
			// An element of type 30001 is cast to ToastPage. The "go" product shows the fixed
			// uploaded text instead of the server's message.
			if (owner.showTips && 30001 == element.getType() && owner.syncView != null && owner.activity != null) {
				ToastPage toast = (ToastPage) element;
				if(AppConfig.getProductType().equals("go")){
					owner.syncView.onItemAction(2, owner.activity.getString(R.string.tips_uploaded));
				}else{
					owner.syncView.onItemAction(2, toast.getMessage());
				}
				
			}
			owner.uploadDeletedIds();
			CloudSyncManager.syncing =  false;
		}
	}
}
