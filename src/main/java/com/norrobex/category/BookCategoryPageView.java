/*
 * Builds the category page inside a given LinearLayout from a type list response. setData copies
 * the response's types and calls rebuild. rebuild splits them by css value into banner items and
 * category items, adds a two-image banner when at least two banner items exist, then adds one
 * large view for each distinct large id. A banner image comes from ImageLoader's cache or is
 * requested asynchronously. A view still waiting is kept in pendingImages, tagged with its URL, so
 * that imageLoaded can match the arriving bitmap back to it. refreshImages retries the pending
 * images and asks each large view to reload its own.
 */
package com.norrobex.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.Category;
import com.norrobex.protocol.response2.TypeListResponse;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryPageView implements ImageLoader.ImageLoadCallback {
    /**
     * Receives the banner and the large views; emptied by the constructor and again by each
     * setData.
     */
    private LinearLayout container;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shown in both banner images until a bitmap is set; null unless setPlaceholder is called
     * before the data arrives.
     */
    private Drawable placeholder;
    /**
     * Every type from the last setData, before splitting; getItemCount reports its size.
     */
    private ArrayList<Category> allItems = new ArrayList<>();
    private ArrayList<Category> bannerItems = new ArrayList<>();
    private ArrayList<Category> categoryItems = new ArrayList<>();
    private ImageLoader imageLoader = null;
    /**
     * Image views still waiting for a bitmap, each tagged with the URL it waits for.
     */
    private List<ImageView> pendingImages = new ArrayList<>();
    private List<BookCategoryLargeView> largeViews = new ArrayList<>();
    /**
     * Latest response, passed whole to each large view along with its group's categories.
     */
    private TypeListResponse categoryData;
    private ImageView leftImageView;
    private ImageView rightImageView;

    /**
     * Leaves context, container, inflater and loader null, so rebuild adds no views.
     */
    public BookCategoryPageView() {
    }

    public BookCategoryPageView(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        // Drops anything the container held before this view fills it.
        container.removeAllViews();
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Groups category items by large id in first-seen order and adds one large view per group. For
     * example, items with large ids 5, 7, 5 give two groups, 5 holding the first and third items
     * and 7 holding the second, added in that order.
     */
    private void addLargeViews(LinearLayout container) {
        if (inflater == null || container == null || categoryItems.size() < 1) {
            return;
        }

        List<BookGroup> bookGroups = new ArrayList<>();
        List<Integer> bookGroupIds = new ArrayList<>();

        bookGroupIds.clear();
        bookGroups.clear();

        for (int i = 0; i < categoryItems.size(); i++) {
            Category category = categoryItems.get(i);
            int largeId = category.getLargeId();
            boolean known = false;
            // Linear scan over the ids seen so far decides whether this large id already has a
            // group.
            for (int j = 0; j < bookGroupIds.size(); j++) {
                if (largeId == bookGroupIds.get(j)) {
                    known = true;
                }
            }

            if (known) {
                for (BookGroup bookGroup : bookGroups) {
                    if (bookGroup.groupId == largeId) {
                        bookGroup.categories.add(category);
                    }
                }
            } else {
                BookGroup bookGroup = new BookGroup(largeId);
                bookGroup.categories.add(category);
                bookGroups.add(bookGroup);
                bookGroupIds.add(largeId);
            }
        }

        if (bookGroups.size() > 0) {
            for (BookGroup bookGroup : bookGroups) {
                BookCategoryLargeView largeView = new BookCategoryLargeView(context, null);
                // A null view is not added, but the large view is still recorded, so refreshImages
                // still reaches it.
                View view = largeView.bindData(bookGroup.categories, categoryData);
                if (view != null) {
                    container.addView(view);
                }
                // index is the position in largeViews, and counts large views whose view was null.
                largeView.index = largeViews.size();
                largeViews.add(largeView);
            }
        }
    }

    /**
     * Relies on at least two banner items, which rebuild checks; only the first two are shown and
     * any further ones are ignored.
     */
    private View createBannerView() {
        View view = null;
        if (inflater != null && container != null) {
            view = inflater.inflate(R.layout.mb_book_category_bannerview, null);
            leftImageView = (ImageView) view.findViewById(R.id.category_left_img);
            rightImageView = (ImageView) view.findViewById(R.id.category_right_img);
            leftImageView.setImageDrawable(placeholder);
            rightImageView.setImageDrawable(placeholder);
            // A cached bitmap is set at once; otherwise the view is tagged with its URL and
            // queued, and imageLoaded fills it later.
            Bitmap leftBitmap = imageLoader.getCachedBitmap(bannerItems.get(0).getImgSrc());
            if (leftBitmap != null) {
                leftImageView.setImageBitmap(leftBitmap);
            } else {
                leftImageView.setTag(bannerItems.get(0).getImgSrc());
                pendingImages.add(leftImageView);
                // Both banner requests name this object as the callback, so results arrive in
                // imageLoaded.
                imageLoader.loadImage(AppConfig.IMAGE_CACHE_DIR, bannerItems.get(0).getImgSrc(), this, true);
            }
            // A click opens the book list with type 2, passing the large id, mid id and item id as
            // strings; the last argument is the statistics event name.
            leftImageView.setOnClickListener(new CategoryBannerClickListener(context, 2, bannerItems.get(0).getName(), bannerItems.get(0).getLargeId() + "", bannerItems.get(0).getMidId() + "", bannerItems.get(0).getId() + "", "category_banner1"));
            Bitmap rightBitmap = imageLoader.getCachedBitmap(bannerItems.get(1).getImgSrc());
            if (rightBitmap != null) {
                rightImageView.setImageBitmap(rightBitmap);
            } else {
                rightImageView.setTag(bannerItems.get(1).getImgSrc());
                pendingImages.add(rightImageView);
                imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, bannerItems.get(1).getImgSrc(), this);
            }
            rightImageView.setOnClickListener(new CategoryBannerClickListener(context, 2, bannerItems.get(1).getName(), bannerItems.get(1).getLargeId() + "", bannerItems.get(1).getMidId() + "", bannerItems.get(1).getId() + "", "category_banne2"));
        }
        return view;
    }

    /**
     * Recomputes the split lists from allItems but never empties the container, so a caller other
     * than setData must clear it first or the views are appended twice.
     */
    public void rebuild() {

        bannerItems.clear();
        categoryItems.clear();
        pendingImages.clear();
        largeViews.clear();

        for (int i = 0; i < allItems.size(); i++) {
            // css 0 items go to the large-view groups and css 1 items to the banner; items with
            // any other value are dropped.
            if (allItems.get(i).getCss() == 0) {
                categoryItems.add(allItems.get(i));
            } else if (allItems.get(i).getCss() == 1) {
                bannerItems.add(allItems.get(i));
            }
        }

        // A single banner item is not shown, because the banner needs two.
        if (bannerItems.size() > 1) {
            View bannerView = createBannerView();
            if (bannerView != null) {
                container.addView(bannerView);
            }
        }

        if (categoryItems.size() > 0) {
            addLargeViews(container);
        }
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * A null response leaves the current page as it is. Otherwise the container is emptied, and
     * with an empty types list it stays empty.
     */
    public void setData(TypeListResponse data) {
        if (data == null) {
            return;
        }

        allItems.clear();
        pendingImages.clear();
        if (container != null) {
            container.removeAllViews();
        }
        categoryData = data;
        // getTypes must return a list, since a null one throws on size().
        for (int i = 0; i < data.getTypes().size(); i++) {
            allItems.add(data.getTypes().get(i));
        }

        if (allItems.size() > 0) {
            rebuild();
        }
    }

    public int getItemCount() {
        if (allItems != null) {
            return allItems.size();
        }
        return 0;
    }

    // 加载图片
    public void refreshImages() {
        if (pendingImages != null && pendingImages.size() > 0) {
            for (int i = 0; i < pendingImages.size(); i++) {
                ImageView iv = pendingImages.get(i);
                Bitmap cached = imageLoader.getCachedBitmap(iv.getTag().toString());
                if (cached != null) {
                    iv.setImageBitmap(cached);
                } else {
                    imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, iv.getTag().toString(), this);
                }
            }
        }

        for (BookCategoryLargeView largeView : largeViews) {
            largeView.reloadImages();
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // A null bitmap is ignored and the view keeps its placeholder. Only the first pending view
        // whose tag equals the URL is filled before returning, so two views waiting on the same
        // URL get one bitmap.
        if (bitmap != null) {
            for (int i = 0; i < pendingImages.size(); i++) {
                ImageView iv = pendingImages.get(i);
                if (iv.getTag().equals(url)) {
                    if (iv == leftImageView || iv == rightImageView) {
                        // A banner image fills its slot once a loaded bitmap arrives.
                        iv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        iv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    iv.setImageBitmap(bitmap);
                    return;
                }
            }
        }
    }

    /**
     * Categories sharing one large id, in the order the response lists them.
     */
    class BookGroup {
        int groupId = 0;
        List<Category> categories;

        public BookGroup(int groupId) {
            this.groupId = groupId;
            categories = new ArrayList<>();
        }
    }
}
