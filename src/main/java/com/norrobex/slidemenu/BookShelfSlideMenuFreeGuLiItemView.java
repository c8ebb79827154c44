/*
 * Horizontal strip of recommended apps for the book shelf menu, where each item shows an icon and
 * its live download progress. loadData requests page 1 of list 4495 and retries pending icons, and
 * handleData posts a RecommendUpdateTask with the response to the handler. showItems builds or
 * reuses one item view for each entry in items. Within that, createItemView loads the icon from
 * the cache or asynchronously, and updateProgress binds the view to the app's download task. Icon
 * views that are waiting for an image stay in pendingIcons, tagged with their URL, until
 * imageLoaded fades the bitmap in.
 */
package com.norrobex.slidemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.download.DownloadManager;
import com.norrobex.download.DownloadTask;
import com.norrobex.download.SoftDownloadTask;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AppInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.view.ScrollableLayoutWithBtnMore;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;

public class BookShelfSlideMenuFreeGuLiItemView extends FrameLayout implements DataListener, ImageLoader.ImageLoadCallback {

    private LinearLayout itemLayout;
    private ImageView pointView;
    private ScrollableLayoutWithBtnMore scrollLayout;
    BookShelfSlideMenuAdapter model;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Icon views still waiting for their image, each tagged with its URL. An entry leaves the list
     * only when imageLoaded matches it.
     */
    List<ImageView> pendingIcons = new ArrayList<ImageView>();
    /**
     * Gate for loadData. While it is true, every call sends a new request.
     */
    boolean needsLoad = true;
    /**
     * Created on the constructing thread. Responses are posted here before they touch any views.
     */
    Handler handler = new Handler();
    /**
     * Apps to display, in the same index order as the item views that showItems builds.
     */
    List<AppInfo> items = new ArrayList<AppInfo>();
    private LayoutInflater inflater = null;
    private OnClickListener clickListener = null;

    public BookShelfSlideMenuFreeGuLiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BookShelfSlideMenuFreeGuLiItemView(Context context,
                                              BookShelfSlideMenuAdapter model) {
        super(context);
        this.model = model;
        initViews();
    }

    /**
     * Per-item state, stored as the item view's tag and used as the download listener of the task
     * bound to that view.
     */
    class DownloadViewHolder implements SoftDownloadTask.SoftDownloadListener {
        TextView titleView;
        ImageView iconView;
        ProgressBar progressBar;
        AppInfo item;
        DownloadTask boundTask;

        @Override
        public void onDownloadError(DownloadTask task, int p, Exception e) {

        }

        @Override
        public void onDownloadFinish(DownloadTask task) {
            // A view reused for another app still receives callbacks from its old task. Comparing
            // against boundTask ignores those callbacks.
            if (task != boundTask) {
                return;
            }
            titleView.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onProgress(DownloadTask task, int progress) {
            if (task != boundTask) {
                return;
            }
            titleView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            titleView.setText(progress + "%");
            progressBar.setProgress(progress);
        }

    }

    /**
     * Fills one strip item for items[index]. When item is null it inflates a new view and holder;
     * otherwise it reuses the holder from the view's tag. index must be within items.
     */
    protected View createItemView(View item, int index) {
        DownloadViewHolder holder = null;
        if (item == null) {
            item = inflater.inflate(R.layout.mb_bookshelf_app_item, null);
            holder = new DownloadViewHolder();
            holder.titleView = (TextView) item.findViewById(R.id.tv);
            holder.iconView = (ImageView) item.findViewById(R.id.ivicon);
            holder.progressBar = (ProgressBar) item.findViewById(R.id.pb);
            item.setTag(holder);
            item.setOnClickListener(clickListener);
        } else {
            holder = (DownloadViewHolder) item.getTag();
        }
        AppInfo app = items.get(index);
        holder.item = app;
        Bitmap cached = imageLoader.getCachedBitmap(app.getDetail().getSrc());
        if (cached != null) {
            holder.iconView.setImageBitmap(cached);
        } else {
            // Not cached: show the default icon, queue the view in pendingIcons tagged with the
            // URL, and start the async load.
            holder.iconView.setImageResource(R.drawable.mb_default_app_icon);
            pendingIcons.add(holder.iconView);
            holder.iconView.setTag(app.getDetail().getSrc());
            imageLoader.loadImageByUrl(AppConfig.cacheDir, app.getDetail().getSrc(), this);
        }
        // Binds the item to any running download for this app.
        updateProgress(item);
        return item;
    }

    protected void initViews() {
        inflate(getContext(),
                R.layout.mb_bookshelf_slidemenu_freely, this);
        itemLayout = (LinearLayout) findViewById(R.id.slidmenu_item_ly);
        itemLayout.setBackgroundDrawable(SkinResources.getShelfMenuItemDrawable(getContext()));
        scrollLayout = (ScrollableLayoutWithBtnMore) findViewById(R.id.sly_soft);
        pointView = (ImageView) findViewById(R.id.slidmenu_item_point);
        scrollLayout = (ScrollableLayoutWithBtnMore) findViewById(R.id.sly_soft);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // One click listener shared by every item view created later.
        clickListener = new FreeGuLiItemClickListener(this);
    }

    public void setPointDrawable(Drawable drawable) {
        pointView.setImageDrawable(drawable);
    }

    /**
     * Looks up the download task by the app's href and binds it to the holder. The percent is
     * downloaded*100/total, so 2500 of 10000 gives 25. A total of zero or less leaves the percent
     * at 0 and avoids dividing by zero. With no task, the text is hidden and the bar made
     * invisible.
     */
    protected void updateProgress(View item) {
        int progress = 0;
        DownloadViewHolder holder = (DownloadViewHolder) item.getTag();
        AppInfo app = holder.item;
        SoftDownloadTask task = (SoftDownloadTask) DownloadManager.getInstance()
                .getTask(app.getHref());
        holder.boundTask = task;
        if (task != null) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            if (task.getTotalSize() > 0) {
                progress = (int) (task.getDownloadedSize() * 100 / task
                        .getTotalSize());

            }
            holder.titleView.setText(progress + "%");
            holder.progressBar.setProgress(progress);
            // Makes later progress and finish callbacks from this task update this view.
            task.setListener(holder);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public View getItemLayout() {
        return itemLayout;
    }

    public void setDividerDrawable(Drawable drawable) {
        View topDividerView = findViewById(R.id.slidemenu_item_top_divider);
        topDividerView.setBackgroundDrawable(drawable);
    }

    public View getPointView() {
        return pointView;
    }

    public void loadData() {
        if (needsLoad) {
            BaseRequest request = new BaseRequest(4495);
            request.setWeakListener(this);
            request.putQueryParam("pn", "1");
            //是否是用户书架过来的请求，如果是，值为1，如果不是则值为0
            request.putQueryParam("isbookshelf","1");
            request.execute();
            // Also retries icon loads that never completed.
            reloadPendingIcons();
        }
    }

    protected void showItems() {
        if (items.size() > 0) {
            // When the app mode is not zero or the product type is go, nothing is shown or
            // rebuilt.
            if (AppConfig.settings.getAppMode() != 0
                    || AppConfig.getProductType().equals("go")) {
                return;
            }
            this.scrollLayout.setVisibility(View.VISIBLE);
            setVisibility(VISIBLE);
            ArrayList<View> itemViews = new ArrayList<View>();
            ArrayList<LinearLayout.LayoutParams> layoutParams = new ArrayList<LinearLayout.LayoutParams>();
            // Reuses existing views and their layout params only up to the new item count, so
            // setItems receives exactly items.size() views.
            int oldCount = scrollLayout.getItemCount();
            for (int i = 0; i < oldCount && i < items.size(); i++) {
                View v = scrollLayout.getItemAt(i);
                itemViews.add(v);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
                        .getLayoutParams();
                layoutParams.add(lp);
            }

            for (int i = 0; i < items.size(); i++) {
                View v = null;
                if (i < itemViews.size()) {
                    v = itemViews.get(i);
                }
                View view = createItemView(v, i);
                // Views beyond the reused ones get new params with the app width, plus a left
                // margin on every view except the first. For example, 3 old views and 5 items
                // reuse views 0 to 2 and create views 3 and 4 with margins.
                if (i >= itemViews.size()) {
                    itemViews.add(view);
                    int w = getContext().getResources().getDimensionPixelSize(
                            R.dimen.bookshelf_app_width);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            w, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        lp.leftMargin = getContext()
                                .getResources()
                                .getDimensionPixelSize(
                                        R.dimen.theme_thumbnail_leftmargin);
                    }
                    layoutParams.add(lp);
                }
            }
            scrollLayout.setItems(itemViews, layoutParams);
        }
    }

    @Override
    public void error(BaseRequest request) {
    }

    @Override
    public void finish(BaseRequest request) {
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        ImageView iv = null;
        for (int i = 0; i < pendingIcons.size(); i++) {
            // The tag is compared with ==, so only the same String instance given to loadImageByUrl
            // matches.
            if (pendingIcons.get(i) != null
                    && pendingIcons.get(i).getTag() == url) {
                iv = pendingIcons.get(i);
                break;
            }
        }
        // Only the first matching view is updated and removed, and its image fades in rather than
        // being set directly.
        if (iv != null) {
            AnimationUtil.fadeInImage(iv, bitmap);
            pendingIcons.remove(iv);
        }
    }

    /**
     * Requests each pending icon again by its tag URL. Views stay pending until imageLoaded
     * removes them.
     */
    public void reloadPendingIcons() {
        if (pendingIcons == null || pendingIcons.size() <= 0) return;
        for (int i = 0; i < pendingIcons.size(); i++) {
            if (pendingIcons.get(i) != null) {
                imageLoader.loadImageByUrl(AppConfig.cacheDir, (String) (pendingIcons
                        .get(i).getTag()), this);
            }
        }
    }

    @Override
    public void notNetConnection(BaseRequest request) {
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    /**
     * Rebinds every shown item to its current download task, so progress appears for downloads
     * started after the items were built.
     */
    public void updateAllProgress() {
        int count = scrollLayout.getItemCount();
        for (int i = 0; i < count; i++) {
            View item = scrollLayout.getItemAt(i);
            updateProgress(item);
        }
    }

    /**
     * The response is not read here. The posted RecommendUpdateTask receives it and runs on the
     * handler's thread.
     */
    @Override
    public void handleData(BaseRequest request, ProtocolElement response) {
        RecommendUpdateTask update = new RecommendUpdateTask(this, response);
        handler.post(update);
    }


}
