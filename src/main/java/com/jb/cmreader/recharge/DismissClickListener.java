/*
 * Click listener that closes the chapter purchase dialog it holds, whichever view was tapped.
 */
package com.jb.cmreader.recharge;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final ChapterPurchaseDialog dialog;

    DismissClickListener(ChapterPurchaseDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
