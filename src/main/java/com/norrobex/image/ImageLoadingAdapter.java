package com.norrobex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows show a cached bitmap at once; otherwise they show the default image and wait in
 * pendingViews until the loader calls imageLoaded with a matching url.
 */
public abstract class ImageLoadingAdapter extends BaseListAdapter implements ImageLoader.ImageLoadCallback {
    public Context context = null;
    private List<ImageView> pendingViews = new ArrayList<ImageView>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean recycled = false;

    /**
     * ListView绑定值
     *
     * @param imageView   ImageView
     * @param defaultRes  默认图片
     * @param url         图片绑定的url
     */
    protected void displayImage(ImageView imageView, int defaultRes, String url) {
        pendingViews.remove(imageView);
        Bitmap bitmap = imageLoader.getCachedBitmap(url);
        if (bitmap != null) {
            //see if it already in the cache...
            imageView.setImageBitmap(bitmap);
        } else {
            // shows the default image until the real one is loaded.
            imageView.setImageResource(defaultRes);

            // images are only loaded while the list is idle or touch-scrolled, not in a fling
            if (scrollState == 0 || scrollState == 1) {
                // The url tag is how imageLoaded matches a result to its view; rebinding a view
                // replaces the tag, so a late result for the old url no longer finds it.
                imageView.setTag(url);
                // load in the image on a background thread.
                imageLoader.loadImage(AppConfig.imageCacheDir, url, this, true);

                // save off all the imageViews so we can flip them in when data returns.
                this.pendingViews.add(imageView);
            }

        }
    }


    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        //用请求的url得到对应的imageView
        ImageView viewFound = null;
        // Only the first view whose tag equals the url gets the bitmap on each callback.
        for (int i = 0; i < pendingViews.size(); i++) {
            ImageView view = pendingViews.get(i);
            if (view.getTag().equals(url)) {
                viewFound = view;
                break;
            }
        }

        //data set has changed,don't do anything ui work
        if (viewFound != null) {
            if (bitmap != null) {
                AnimationUtil.fadeInImage(viewFound, bitmap);
            }
            // Removed even when the bitmap is null, so a failed load does not stay pending.
            pendingViews.remove(viewFound);
        }
    }

    @Override
    public boolean isRecycle() {
        return recycled;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Requests made before the data change find no pending view when they return, so stale
        // images are never drawn.
        pendingViews.clear();
    }

}
