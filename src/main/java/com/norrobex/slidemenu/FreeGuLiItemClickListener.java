/*
 * Handles clicks on download buttons in the free-guli item view. It reads the clicked row's holder
 * from the view tag and counts a stat event for the first five positions. When the item's reward
 * is unsent it records a pending install. It then starts or resumes a download task keyed by the
 * item's href, binds the holder as the task's listener and refreshes the row's progress.
 */
package com.norrobex.slidemenu;

import android.view.View;
import android.widget.Toast;

import com.norrobex.appcenter.InstallReceiver;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AppInfo;
import com.norrobex.stat.StatReporter;

class FreeGuLiItemClickListener implements View.OnClickListener{
    private final BookShelfSlideMenuFreeGuLiItemView itemView;
    FreeGuLiItemClickListener(BookShelfSlideMenuFreeGuLiItemView view){
        itemView = view;
    }
    @Override
    public void onClick(View v) {
        // Every clickable view must carry a DownloadViewHolder as its tag.
        BookShelfSlideMenuFreeGuLiItemView.DownloadViewHolder vh = (BookShelfSlideMenuFreeGuLiItemView.DownloadViewHolder)v.getTag();
        AppInfo item = vh.item;
        // indexOf matches with equals; an item at position 5 or later, or one not in the list,
        // counts no event.
        if(itemView.items != null && item != null)
            switch(itemView.items.indexOf(item)) {
                case 0:
                    StatReporter.countEvent("slidemenu_app_01");
                    break;
                case 1:
                    StatReporter.countEvent("slidemenu_app_02");
                    break;
                case 2:
                    StatReporter.countEvent("slidemenu_app_03");
                    break;
                case 3:
                    StatReporter.countEvent("slidemenu_app_04");
                    break;
                case 4:
                    StatReporter.countEvent("slidemenu_app_05");
                    break;
            }
        // A pending install is recorded by package name only while the reward is unsent (sent !=
        // 1) and grains is positive.
        if(item.getSent() != 1 && item.getGrains() > 0) {
            InstallReceiver.addPendingInstall(item.getPackageName(), item.getUrl());
            Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.systemsettingview_6), Toast.LENGTH_LONG).show();
        }
    
        // The href is both the key looked up in the DownloadManager and the key a new task is
        // created with, so repeat clicks find the same task.
        String key = item.getHref();
        SoftDownloadTask task = (SoftDownloadTask)DownloadManager.getInstance().getTask(item.getHref());
        // A new task is registered with the manager; an existing one is restarted and then rebound
        // to this holder so that progress reaches the clicked row.
        if(task == null) {
            task = new SoftDownloadTask(itemView.getContext(), itemView.handler, key, item.getTitle());
            task.setListener(vh);
            DownloadManager.getInstance().addTask(task.getKey(), task);
        } else {
            DownloadManager.getInstance().startTask(task.getKey());
            task.setListener(vh);
        }
        // Updates the clicked view right away instead of waiting for the first progress callback.
        itemView.updateProgress(v);
    }
}
