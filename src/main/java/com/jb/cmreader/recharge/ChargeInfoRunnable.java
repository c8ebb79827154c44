/*
 * Runs on the UI thread after the content-info request succeeds, fills in the recharge dialog's
 * charge description and then shows the dialog.
 */
package com.jb.cmreader.recharge;

import android.os.Bundle;
import android.view.View;

import com.obletec.sdk.model.ContentInfo;

class ChargeInfoRunnable
    implements Runnable
{

    final RechargeConfirmDialog dialog;
    private final int code;
    private final Object data;

    ChargeInfoRunnable(RechargeConfirmDialog dialog, int code, Object data)
    {
        this.dialog = dialog;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run()
    {
        // Only code 76 with a Bundle payload is acted on. Any other result leaves loaded false, so
        // the dialog stays hidden.
        if (code == 76 && data != null && data instanceof Bundle)
        {
            dialog.chargeDescView.setVisibility(View.VISIBLE);
            Object obj = ((Bundle)data).get("contentInfo");
            String s = null;
            if (obj != null && obj instanceof ContentInfo)
            {
                s = ((ContentInfo)obj).getChargeDesc();
            }
            if (s != null)
            {
                dialog.chargeDescView.setText(s);
            }
            // Setting loaded before show() lets the dialog's show() display itself instead of
            // requesting the content info again.
            dialog.loaded = true;
            dialog.show();
        }
    }
}
