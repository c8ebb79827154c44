/*
 * Drives the reward list's auto-scroll on the given looper. Each message moves the list one row
 * further, or jumps back to the top near the end. The handler keeps no timer, so every step needs
 * its own message.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AutoScrollHandler extends Handler {
    final RewardHonorView owner;

    AutoScrollHandler(RewardHonorView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @SuppressLint("NewApi")
    private void scrollToNext() {
        this.owner.rewardList.smoothScrollToPositionFromTop(this.owner.rewardTotal, 0, 300);
    }

    public void handleMessage(Message msg) {
        // With two rows or fewer there is nothing to cycle through, so the message is ignored.
        if (this.owner.adapter.getCount() > 2) {
            // The jump back happens two rows before the end. Example: with 6 rows, positions 1 to
            // 4 are scrolled to in turn, and the next message resets to 0.
            if (this.owner.rewardTotal >= this.owner.adapter.getCount() - 2) {
                this.owner.rewardTotal = 0;
                this.owner.rewardList.setSelection(this.owner.rewardTotal);
            } else {
                RewardHonorView rewardHonorView = this.owner;
                rewardHonorView.rewardTotal++;
                // Smooth scrolling needs API 11
                if (Build.VERSION.SDK_INT >= 11) {
                    scrollToNext();
                } else {
                    this.owner.rewardList.setSelection(this.owner.rewardTotal);
                }
            }
        }
    }
}
