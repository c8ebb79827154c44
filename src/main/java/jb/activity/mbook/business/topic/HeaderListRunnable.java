/*
 * Builds the topic page header. Each element of the given list is cast to RecBlock and turned into
 * a view by the shared RecomViewFactory, and the views are stacked in a vertical layout that
 * becomes a list header. The header is added before setAdapter because older Android ListViews
 * reject headers added after the adapter is set. The failure and loading views are hidden last.
 */
package jb.activity.mbook.business.topic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.norrobex.protocol.response2.RecBlock;

import java.util.ArrayList;
import jb.activity.mbook.ViewFactory.RecomViewFactory;

class HeaderListRunnable implements Runnable {

    HeaderListRunnable(TopicActivity topicActivity, ArrayList arrayList) {
        this.activity = topicActivity;
        this.comments = arrayList;
    }

    @Override
    public void run() {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        activity.viewFactory = RecomViewFactory.getInstance();
        // Every element must be a RecBlock, or the cast throws ClassCastException.
        for (Object obj : comments) {
            RecBlock recBlock = (RecBlock) obj;
            linearLayout.addView(activity.viewFactory.createView(activity, recBlock));
        }
        activity.listView.addHeaderView(linearLayout);
        activity.listView.setAdapter(activity.adapter);
        activity.netFailView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
    }

    private final ArrayList comments;
    final TopicActivity activity;
}
