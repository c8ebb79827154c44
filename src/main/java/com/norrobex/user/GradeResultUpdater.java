/*
 * Applies one parsed protocol response to UserGradeActivity's views, choosing a branch by the
 * response's runtime type. A LevelListResponse fills the level guide text and the level list. A
 * LevelGuideResponse shows score, progress and any upgrade rewards. An ActionResponse with funId
 * 4493 shows its message as a toast. The activity's pendingMessage is shared across calls: each
 * guide response first announces the rewards text saved by the previous guide response, then may
 * save new text for the next one. Any other response type changes nothing.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.protocol.response2.LevelGuideResponse;
import com.norrobex.protocol.response2.LevelListResponse;
import com.norrobex.util.ToastUtil;

class GradeResultUpdater implements Runnable {
    final UserGradeActivity activity;
    /**
     * The response to apply; its runtime class selects the branch taken in run().
     */
    private final ProtocolElement response;

    GradeResultUpdater(UserGradeActivity activity, ProtocolElement response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.response instanceof LevelListResponse) {
            LevelListResponse response2 = (LevelListResponse) this.response;
            this.activity.contentView.setVisibility(View.VISIBLE);
            this.activity.loadingView.setVisibility(View.GONE);
            ((TextView) this.activity.findViewById(R.id.level_guide)).setText(response2.getGuide());
            this.activity.showLevels(response2.getLevels());
        } else if (this.response instanceof LevelGuideResponse) {
            // pendingMessage holds rewards detail saved by an earlier guide response and must be
            // non-null. When it is empty there is nothing to announce. It is reset to empty after
            // the toast, so each rewards text is announced once.
            if (this.activity.pendingMessage.length() > 0) {
                this.activity.pendingMessage = new StringBuilder(String.valueOf(this.activity.getString(R.string.usergradeactivity_6))).append(this.activity.pendingMessage).toString();
                // When the message contains the usergradeactivity_7 text, the usergradeactivity_8
                // text is appended on a new line.
                if (this.activity.pendingMessage.indexOf(this.activity.getString(R.string.usergradeactivity_7)) != -1) {
                    this.activity.pendingMessage = new StringBuilder(String.valueOf(this.activity.pendingMessage)).append("\n").append(this.activity.getString(R.string.usergradeactivity_8)).toString();
                }
                ToastUtil.showLongToast(this.activity.context, this.activity.pendingMessage);
                UserInfoManager.sendUserInfoChanged(this.activity.context, true);
                this.activity.pendingMessage = "";
            }
            // Stored on the activity as levelResponse; every field shown below is read back from
            // there.
            this.activity.levelResponse = (LevelGuideResponse) this.response;
            this.activity.contentView.setVisibility(View.VISIBLE);
            this.activity.loadingView.setVisibility(View.GONE);
            // The old-score line is shown only for a positive old score and is never hidden in
            // this branch. A later guide response with no old score therefore leaves an earlier
            // line visible.
            if (this.activity.levelResponse.getOldScore() > 0) {
                this.activity.levelText.setText(new StringBuilder(String.valueOf(this.activity.getString(R.string.usergradeactivity_9))).append(this.activity.levelResponse.getOldScore()).append(this.activity.getString(R.string.usergradeactivity_10)).toString());
                this.activity.levelText.setVisibility(View.VISIBLE);
            }
            if (this.activity.levelResponse.getRewardsDetail().length() > 0) {
                // Saved so that the next LevelGuideResponse announces these rewards in a long
                // toast.
                this.activity.pendingMessage = this.activity.levelResponse.getRewardsDetail();
                this.activity.findViewById(R.id.upgrade_msg).setVisibility(View.VISIBLE);
                ((TextView) this.activity.findViewById(R.id.upgrade_msg_text)).setText(new StringBuilder(String.valueOf(this.activity.getString(R.string.usergradeactivity_11))).append(this.activity.levelResponse.getLevelName()).toString());
                ((TextView) this.activity.findViewById(R.id.upgrade_rewardsdetail)).setText(this.activity.levelResponse.getRewardsDetail());
            } else {
                this.activity.findViewById(R.id.upgrade_msg).setVisibility(View.GONE);
            }
            ((TextView) this.activity.findViewById(R.id.score_msg)).setText(new StringBuilder(String.valueOf(this.activity.getString(R.string.usergradeactivity_12))).append(this.activity.levelResponse.getScore()).append(this.activity.getString(R.string.usergradeactivity_13)).toString());
            this.activity.progressBar.setMax(this.activity.levelResponse.getMaxScore());
            // The bar fills to the maximum minus the points still needed. For example, max 1000
            // with upScore 250 shows 750 of 1000.
            this.activity.progressBar.setProgress(this.activity.levelResponse.getMaxScore() - this.activity.levelResponse.getUpScore());
        } else if (this.response instanceof ActionResponse) {
            ActionResponse actionResponse = (ActionResponse) this.response;
            int funId = actionResponse.getFunId();
            int flag = actionResponse.getFlag();
            String msg = actionResponse.getMessage();
            // Only action responses with funId 4493 are handled. For these, a positive flag also
            // hides the old-score line set up by the guide branch.
            if (funId == 4493) {
                Toast.makeText(this.activity.context, msg, Toast.LENGTH_SHORT).show();
                if (flag > 0) {
                    this.activity.levelText.setVisibility(View.GONE);
                }
            }
        }
    }
}
