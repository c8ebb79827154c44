/*
 * Shows a two-slot banner from a recommendation block: the first entry fills the left image and
 * the second fills the right, and each slot opens its entry on click. addItem resets both slots,
 * then takes each image from the disk cache. On a miss it tags the view with the URL, queues it in
 * pendingImages and requests the image with this view as the callback. imageLoaded paints queued
 * views whose tag matches the URL, and clear retries queued views against the disk cache.
 */
package com.norrobex.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecDataSource;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;

public class BookFreeBannerView extends FrameLayout implements RecDataSource, ImageLoader.ImageLoadCallback {
    private List<RecInfo> recInfos;
    private RecInfo currentInfo;
    private ImageView leftImage;
    private ImageView rightImage;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ImageView> pendingImages = new ArrayList<>();
    private RecBlock recomBlock = null;
    private Context context;

    public BookFreeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recInfos = new ArrayList<>();
        this.context = context;
        initView();
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public int getBlockStyle() {
        return 10;
    }

    /**
     * A null bitmap is ignored. Matching views stay in pendingImages, and only clear() removes
     * them once a disk copy exists, or a new block drops them.
     */
    @Override
    public void imageLoaded(Bitmap bpm, String url) {
        if (bpm != null) {
            for (int i = 0; i < pendingImages.size(); i++) {
                ImageView img = pendingImages.get(i);
                // Views enter pendingImages only after addItem tags them with their URL, so the
                // tag here is a non-null string.
                String tag = (String) img.getTag();
                if (tag.equals(url)) {
                    img.setImageBitmap(bpm);
                }
            }
        }
    }

    @Override
    public void addItem(RecBlock rb) {
        // A null block, or the block already shown, is ignored, so repeat calls with the same
        // block do nothing.
        if (rb != null && rb != recomBlock) {
            recomBlock = rb;
            recInfos = recomBlock.getRecInfos();
            // Queued views are dropped and the default drawable and null click listeners are
            // restored first. A slot with no usable entry in the new block therefore shows the
            // default image and does nothing when tapped.
            pendingImages.clear();
            leftImage.setImageDrawable(SkinResources.getBannerDefaultDrawable(getContext()));
            rightImage.setImageDrawable(SkinResources.getBannerDefaultDrawable(getContext()));
            leftImage.setOnClickListener(null);
            rightImage.setOnClickListener(null);
            // Only indexes 0 and 1 are drawn; later entries are walked but skipped. An entry that
            // is null, or has a null or empty URL, leaves its slot at the default.
            for (int i = 0; i < recInfos.size(); i++) {
                currentInfo = recInfos.get(i);
                if (i == 0 && currentInfo != null && currentInfo.getImageUrl() != null && !("").equals(currentInfo.getImageUrl())) {
                    Bitmap bpm = imageLoader.loadFromDisk(AppConfig.IMAGE_CACHE_DIR, currentInfo.getImageUrl());
                    if (bpm != null) {
                        leftImage.setImageBitmap(bpm);
                    } else {
                        leftImage.setTag(currentInfo.getImageUrl());
                        pendingImages.add(leftImage);
                        imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, currentInfo.getImageUrl(), this);
                    }
                    // Each slot passes its own stat id to the click listener: free_banner1 here
                    // and free_banner2 for the right slot.
                    leftImage.setOnClickListener(new RecInfoClickListener(context, currentInfo, "free_banner1"));
                } else if (i == 1 && currentInfo != null && currentInfo.getImageUrl() != null && !("").equals(currentInfo.getImageUrl())) {
                    Bitmap bpm = imageLoader.loadFromDisk(AppConfig.IMAGE_CACHE_DIR, currentInfo.getImageUrl());
                    if (bpm != null) {
                        rightImage.setImageBitmap(bpm);
                    } else {
                        rightImage.setTag(currentInfo.getImageUrl());
                        pendingImages.add(rightImage);
                        imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, currentInfo.getImageUrl(), this);
                    }
                    rightImage.setOnClickListener(new RecInfoClickListener(context, currentInfo, "free_banner2"));
                }
            }
        }
    }

    @Override
    public void clear() {
        try {
            // Iterating a copy lets found views be removed from pendingImages without disturbing
            // the loop.
            List<ImageView> temp = new ArrayList<>();
            temp.addAll(pendingImages);
            for (int i = 0; i < temp.size(); i++) {
                ImageView img = temp.get(i);
                String url = (String) img.getTag();
                Bitmap bpm = imageLoader.loadFromDisk(AppConfig.IMAGE_CACHE_DIR, url);
                if (bpm != null) {
                    img.setImageBitmap(bpm);
                    pendingImages.remove(img);
                } else {
                    // A disk miss re-requests the image and keeps the view queued for imageLoaded.
                    imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, url, BookFreeBannerView.this);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Runs from the constructor, so both image fields exist before addItem or clear can use them.
     */
    protected void initView() {
        inflate(getContext(), R.layout.mb_book_free_bannerview, this);
        leftImage = (ImageView) findViewById(R.id.free_left_img);
        rightImage = (ImageView) findViewById(R.id.free_right_img);
        leftImage.setImageDrawable(SkinResources.getBannerDefaultDrawable(getContext()));
        rightImage.setImageDrawable(SkinResources.getBannerDefaultDrawable(getContext()));
    }
}
