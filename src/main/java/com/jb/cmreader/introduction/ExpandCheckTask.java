/*
 * Shows the brief's expand control only when the brief takes more than five lines; it runs delayed
 * from scheduleExpandCheck so the line count reflects the laid-out text.
 */
package com.jb.cmreader.introduction;

import android.view.View;

class ExpandCheckTask implements Runnable {
    final BookIntroductionView view;

    ExpandCheckTask(final BookIntroductionView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view.briefView.getLineCount() <= 5) {
            this.view.briefExpandLayout.setVisibility(View.GONE);
        } else {
            this.view.briefExpandLayout.setVisibility(View.VISIBLE);
        }
    }
}
