/*
 * Adapter that turns a list of RecInfo items into rows showing a cover image and a name. getView
 * inflates a row or reuses a recycled one, then fills it through loadImage and setTextOrHide,
 * which hide a view when its value is null or empty. A cover already in the shared loader's cache
 * is shown at once. Otherwise the ImageView is tagged with the URL, parked in pendingImages, and a
 * fetch is requested with this adapter as the callback. imageLoaded later finds the waiting view
 * by comparing its tag with the returned cache key.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabAdapter extends BaseAdapter implements ImageLoader.ImageLoadCallback {
    private Context context;
    private LayoutInflater inflater;
    private List<RecInfo> recInfos;
    /**
     * Image views waiting for a download, matched back to their bitmap by their String tag in
     * imageLoaded.
     */
    private List<ImageView> pendingImages;
    private ImageLoader imageLoader;

    public CategoryTabAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        recInfos = new ArrayList<RecInfo>();
        pendingImages = new ArrayList<ImageView>();
        imageLoader = AsyncBitmapLoader.getInstance();
    }

    /**
     * The tag is set in both branches, so a recycled view always carries the URL of the item it
     * now shows. A view reused for another item before its old download ends no longer matches the
     * old key in imageLoaded.
     */
    private void loadImage(ImageView image, String url) {
        if (url != null && !url.equals("") && image != null) {
            image.setVisibility(View.VISIBLE);
            Bitmap icon = imageLoader.getCachedBitmap(url);
            if (icon != null) {
                image.setTag(url);
                AnimationUtil.fadeInImage(image, icon);
            }
            else {
                image.setTag(url);
                pendingImages.add(image);
                // The final argument and the IMAGE_CACHE_DIR location are handed to the loader
                // unchanged. This adapter is the callback that receives the result.
                imageLoader.loadImage(AppConfig.IMAGE_CACHE_DIR, url, this, true);
            }
        }
        else {
            image.setVisibility(View.GONE);
        }
    }

    private void setTextOrHide(TextView view, String text) {
        if (text != null && !text.equals("") && view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the caller's list object
     * itself is held, so later changes the caller makes to it show up in getCount and getView.
     */
    public void setRecInfos(List<RecInfo> recInfos) {
        if (recInfos != null) {
            this.recInfos = recInfos;
        }
    }

    @Override
    public int getCount() {
        return recInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return recInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        // A new row gets a ViewHolder stored as its tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.layout_category_tab_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView)rowView.findViewById(R.id.category_tab_icon_iv);
            holder.title = (TextView)rowView.findViewById(R.id.category_tab_title_tv);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder)rowView.getTag();
        }

        // Both views are rebound on every call, because a recycled row still shows the previous
        // item's image and title.
        loadImage(holder.icon, recInfos.get(position).getCoverUrl());
        setTextOrHide(holder.title, recInfos.get(position).getName());

        return rowView;
    }

    /**
     * Only the first pending view whose tag equals cacheKey gets the bitmap and is dropped from
     * the list. Any other view waiting on the same key stays pending.
     */
    @Override
    public void imageLoaded(Bitmap b, String cacheKey) {
        for (ImageView view : pendingImages) {
            if (view != null && view.getTag() != null && ((String)view.getTag()).equals(cacheKey)) {
                AnimationUtil.fadeInImage(view, b);
                pendingImages.remove(view);
                break;
            }
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
