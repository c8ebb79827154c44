/*
 * Renders each AppInfo as a list row and turns taps into downloads held by the shared
 * DownloadManager. getView binds a ViewHolder to each row view. The size text shows either the
 * grains count with the R.string.guli text, the plain size, or the live percentage of an existing
 * SoftDownloadTask; in that last case the holder becomes the task's listener. A recycled view
 * first detaches its previous item's task listener. onClick finds the holder from the tapped view,
 * reports a stat event for the first ten positions, records a pending install for unsent items
 * with grains, and starts or creates the download looked up by the item's href.
 */
package com.norrobex.appcenter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.DownloadTask;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.stat.StatReporter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCenterAdapter extends ImageLoadingAdapter implements View.OnClickListener {
    /**
     * Intro text for the first row. AppCenterDataRunnable sets it from page 1; while it is empty,
     * no intro is shown.
     */
    private String hint = "";
    private LayoutInflater inflater = null;
    /**
     * The data runnable appends to this through getItems, while getCount and getView read it
     * directly. Any change must therefore be followed by notifyDataSetChanged.
     */
    private List<AppInfo> items = new ArrayList<>();
    /**
     * Created on the thread that builds the adapter, which is onCreate in AppCenterActivity, and
     * passed to each new SoftDownloadTask.
     */
    private Handler handler = new Handler();

    /**
     * Holds the row views and the AppInfo currently shown. It also acts as the download listener,
     * so task callbacks write straight into this row's size text.
     */
    class ViewHolder implements SoftDownloadTask.SoftDownloadListener {
        ImageView icon;
        TextView name;
        TextView version;
        TextView updateTime;
        TextView size;
        TextView brief;
        RelativeLayout itemLayout;
        ViewGroup downloadLayout;
        ImageView sentIcon;
        TextView intro;
        AppInfo item;

        ViewHolder() {
        }

        @Override
        public void onProgress(DownloadTask downloadTask, int progress) {
            // Progress is shown as a plain percentage; for example, 42 becomes "42%".
            size.setText(new StringBuilder(String.valueOf(progress))
                    .append("%").toString());
        }

        @Override
        public void onDownloadFinish(DownloadTask downloadTask) {
            // On completion the size text returns to what getView shows for an item with no task:
            // the grains count followed by the guli string when grains is above 0, otherwise the
            // item's size.
            if (item.getGrains() > 0) {
                size.setText(new StringBuilder(
                        String.valueOf(item.getGrains())).append(
                        context.getResources().getString(
                                R.string.guli)).toString());
            } else {
                size.setText(item.getSize());
            }
        }

        /**
         * The row keeps showing the last percentage after an error.
         */
        @Override
        public void onDownloadError(DownloadTask downloadTask, int errorCode,
                                    Exception exception) {
        }
    }

    public AppCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<AppInfo> getItems() {
        return items;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo order = items.get(position);
        ViewHolder holder;
        // A view with no tag gets a fresh holder. The holder is stored both on the row and on
        // downloadLayout, so onClick can reach it from either view.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mb_app_center_item_layout, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.appcenter_listview_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.bookcover);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.version = (TextView) convertView.findViewById(R.id.ver);
            holder.icon = (ImageView) convertView.findViewById(R.id.bookcover);
            holder.size = (TextView) convertView.findViewById(R.id.appsize);
            holder.updateTime = (TextView) convertView.findViewById(R.id.updatetime);
            holder.brief = (TextView) convertView.findViewById(R.id.brief);
            holder.downloadLayout = (ViewGroup) convertView.findViewById(R.id.linearDown);
            holder.downloadLayout.setTag(holder);
            holder.sentIcon = (ImageView) convertView.findViewById(R.id.ivissent);
            holder.intro = (TextView) convertView.findViewById(R.id.tvIntro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners are set on every bind, whether the view is new or reused.
        holder.downloadLayout.setOnClickListener(this);
        holder.itemLayout.setBackgroundResource(R.drawable.mb_listview_style_one_item_selector);
        holder.itemLayout.setOnClickListener(this);
        if (position == 0 && this.hint != null && this.hint.length() > 0) {
            // The intro appears only at position 0, and only when the
            // hint is non-empty.
            holder.intro.setVisibility(View.VISIBLE);
            holder.intro.setText(Html.fromHtml(new StringBuilder("<font color=#2d2d2d>").append(convertView.getResources().getString(R.string.appcenteradapter_1))
                    .append("</font> <font color=#808080>").append(this.hint).append("</font>").toString()));
        } else {
            holder.intro.setVisibility(View.GONE);
        }
        // 复用的视图先解除与旧下载任务的绑定
        if (holder.item != null) {
            // Without this, the old task would keep writing progress into a row that now shows a
            // different app.
            SoftDownloadTask previousTask = (SoftDownloadTask) DownloadManager.getInstance().getTask(holder.item.getHref());
            if (previousTask != null) {
                previousTask.setListener(null);
            }
        }
        // holder.item must be set before task.setListener below, because onDownloadFinish reads
        // it.
        holder.item = order;
        holder.name.setText(order.getTitle());
        holder.version.setText(order.getVersion());
        SoftDownloadTask task;
        if ((task = (SoftDownloadTask) DownloadManager.getInstance()
                .getTask(order.getHref())) == null) {
            if (order.getGrains() > 0) {
                holder.size.setText(new StringBuilder(
                        String.valueOf(order.getGrains())).append(
                        this.context.getResources().getString(
                                R.string.guli)).toString());
            } else {
                holder.size.setText(order.getSize());
            }
        } else {
            int progress = 0;
            // The 100L makes the product long before dividing, and progress stays 0 while the
            // total is unknown. For example, 3,000,000 of 12,000,000 bytes gives 25%.
            if (task.getTotalSize() > 0)
                progress = (int) ((task
                        .getDownloadedSize() * 100L) / task
                        .getTotalSize());
            holder.size.setText(new StringBuilder(String.valueOf(progress))
                    .append("%").toString());
            // From now on, this task's onProgress calls update this row.
            task.setListener(holder);
        }
        holder.updateTime.setText(order.getTime());
        holder.brief.setText(order.getInfo());
        // order.getDetail() must be non-null here; the default app icon is the placeholder.
        displayImage(holder.icon, R.drawable.mb_default_app_icon, order
                .getDetail().getIconUrl());
        // The sent marker shows only when getSent() is exactly 1.
        holder.sentIcon.setVisibility(order.getSent() != 1 ? View.GONE
                : View.VISIBLE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearDown || id == R.id.appcenter_listview_item) {
            // A tap on the row looks up downloadLayout inside it to read the tag. A tap on
            // downloadLayout reads its own tag.
            ViewHolder holder = (ViewHolder) (id == R.id.appcenter_listview_item ? v
                    .findViewById(R.id.linearDown) : v).getTag();
            AppInfo item = holder.item;
            if (items != null && item != null) {

                // indexOf gives the item's list position by AppInfo equality. Positions 0 to 9
                // report appcenter_app_01 to appcenter_app_10; later positions, or -1, report
                // nothing.
                switch (items.indexOf(item)) {
                    case 0:
                        StatReporter.countEvent("appcenter_app_01");
                        break;

                    case 1:
                        StatReporter.countEvent("appcenter_app_02");
                        break;

                    case 2:
                        StatReporter.countEvent("appcenter_app_03");
                        break;

                    case 3:
                        StatReporter.countEvent("appcenter_app_04");
                        break;

                    case 4:
                        StatReporter.countEvent("appcenter_app_05");
                        break;

                    case 5:
                        StatReporter.countEvent("appcenter_app_06");
                        break;

                    case 6:
                        StatReporter.countEvent("appcenter_app_07");
                        break;

                    case 7:
                        StatReporter.countEvent("appcenter_app_08");
                        break;

                    case 8:
                        StatReporter.countEvent("appcenter_app_09");
                        break;

                    case 9:
                        StatReporter.countEvent("appcenter_app_10");
                        break;
                }
            }
            // An unsent item with grains is recorded by package name and url, so InstallReceiver
            // can request that url once the package is installed. The toast uses duration 1, which
            // is Toast.LENGTH_LONG.
            if (item.getSent() != 1 && item.getGrains() > 0) {
                InstallReceiver.addPendingInstall(item.getPackageName(),
                        item.getUrl());
                Toast.makeText(
                        this.context,
                        new StringBuilder(String
                                .valueOf(this.context
                                        .getString(R.string.appcenteradapter_2)))
                                .append(context.getResources().getString(
                                        R.string.guli)).append(this.context.getString(R.string.appcenteradapter_3))
                                .toString(), 1).show();
            }
            String downLoadUrl = item.getHref();
            SoftDownloadTask task = null;
            // The task is looked up by href. An existing task is restarted and re-pointed at this
            // holder; otherwise a new task is created, given the holder as listener, and added
            // under task.getKey().
            if ((task = (SoftDownloadTask) DownloadManager.getInstance().getTask(
                    item.getHref())) == null) {
                task = new SoftDownloadTask(this.context, handler, downLoadUrl,
                        item.getTitle());
                task.setListener(holder);
                DownloadManager.getInstance().addTask(task.getKey(), task);
            } else {
                DownloadManager.getInstance().startTask(task.getKey());
                task.setListener(holder);
            }
        }
    }
}
