/*
 * Parses a reward list from a text response on its own thread, then passes the reward count to the
 * view and replaces the adapter's items.
 */
package com.norrobex.introduction;

import com.norrobex.protocol.response.TextNode;

import org.json.JSONException;

class HonorLoadThread extends Thread {
    private final TextNode request;
    final RewardHonorView view;

    HonorLoadThread(RewardHonorView view, TextNode response) {
        this.view = view;
        this.request = response;
    }

    public void run() {
        super.run();
        try {
            // RewardListData is an inner class of RewardHonorView, so it is created through the
            // view instance.
            RewardHonorView.RewardListData data = this.view.new RewardListData(this.request.getText());
            this.view.updateRewardCount(data.rewardCount);
            this.view.adapter.setItems(data.getItems(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
