/*
 * Forwards each global layout pass of the view tree to the helper's refit, so the text size is
 * recomputed after layout.
 */
package com.norrobex.view.autofitText;

import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
class AutofitGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AutofitHelper helper;
    AutofitGlobalLayoutListener(AutofitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGlobalLayout() {
        helper.refit();
    }
}
