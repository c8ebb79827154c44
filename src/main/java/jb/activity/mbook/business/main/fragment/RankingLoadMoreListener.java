/*
 * Bridges a ranking list's load-more callback to that list's footer: when index is 2 it triggers
 * the footer's own click handling, passing the footer as the clicked view, and any other index
 * does nothing.
 */
package jb.activity.mbook.business.main.fragment;

import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;

class RankingLoadMoreListener implements ListViewExt.LoadMoreListener {
    final RankingFragment fragment;
    private final ListViewBottom footer;
    RankingLoadMoreListener(RankingFragment fragment, ListViewBottom footer) {
        this.fragment = fragment;
        this.footer = footer;
    }

    @Override
    public void onLoadMore(int index) {
        // type 2 loads the next page through the footer
        if(index == 2){
            footer.onClick(footer);
        }
    }
}
