/*
 * Applies a recommend response to the free-guli item view on the thread that runs it. The update
 * time is always saved to preferences. A non-empty list replaces the view's items and pending
 * icons, and the model is notified in every case.
 */
package com.norrobex.slidemenu;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SoftListResponse;

class RecommendUpdateTask implements Runnable{
    private final BookShelfSlideMenuFreeGuLiItemView itemView;
    private final ProtocolElement response;
    RecommendUpdateTask(BookShelfSlideMenuFreeGuLiItemView view, ProtocolElement response){
        itemView = view;
        this.response = response;
    }
    @Override
    public void run() {
        if (response instanceof SoftListResponse) {
            SoftListResponse recommendResponse = (SoftListResponse) response;
            // Saved even when the list is empty, so an empty reply still moves the stored time
            // forward.
            itemView.model.preferences.edit().putString("last_recommend_time", recommendResponse.getUpdateTime()).commit();
            if (recommendResponse.getSoftList().size() > 0) {
                itemView.needsLoad = false;
                // Clearing before addAll replaces the items instead of appending; icons still
                // pending for the old items are dropped too.
                itemView.items.clear();
                itemView.pendingIcons.clear();
                itemView.items.addAll(recommendResponse.getSoftList());
                itemView.showItems();
            }
        }
        // Runs for any response, including one that is not a SoftListResponse.
        itemView.model.notifyDataSetChanged();
    }
}
