package jb.activity.mbook.iab;

import com.norrobex.util.LogUtil;

import jb.activity.mbook.iab.security.IabHelper;
import jb.activity.mbook.iab.security.IabResult;

class SetupListener implements IabHelper.SetupFinishedListener {
	final GooglePlayIabActivity activity;

	SetupListener(GooglePlayIabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
        	LogUtil.log("Google play IAB",result.getMessage());
            activity.showError("Problem setting up in-app billing: " + result );
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null)
            return;
        
        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        activity.iabHelper.queryInventoryAsync(activity.queryInventoryListener);
	}
}
