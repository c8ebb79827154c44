/*
 * Lays out a recommendation block as a grid of `columns` cells per row inside container. Rows and
 * cells left by earlier blocks are reused, and those the new block does not fill are hidden. Each
 * cell shows the entry's name and an image from the memory cache or an asynchronous load. It also
 * gets an optional pressed and default background built from the entry's colors, plus a click
 * listener. Queued images are painted by imageLoaded and retried by clear.
 */
package com.norrobex.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecDataSource;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BookFreeLumpView extends FrameLayout implements RecDataSource, ImageLoader.ImageLoadCallback {
    private LinearLayout container;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Pixel width of one cell, recomputed on every addItem from the current screen width.
     */
    private float itemWidth;
    private RecInfo currentInfo;
    private RelativeLayout itemLayout;
    private int cursor = 0;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ImageView> pendingImages = new ArrayList<ImageView>();
    private RecBlock recomBlock = null;
    private Context context;
    /**
     * Cells per row; both the grid index math and the item width divide by it.
     */
    private int columns = 4;

    public BookFreeLumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public int getBlockStyle() {
        return 11;
    }

    @Override
    public void addItem(RecBlock rb) {
        if (rb != null && rb != recomBlock) {
            recomBlock = rb;
            List<RecInfo> mlist = recomBlock.getRecInfos();
            // Width is refreshed before building so that new cells use the current screen width;
            // reused cells keep the width they were created with.
            computeItemWidth();
            if(mlist != null && mlist.size() > 0){
                for (int i = 0; i < mlist.size(); i++) {
                    currentInfo = mlist.get(i);
                    // Entry i sits at row i / columns and column i % columns, so with four columns
                    // entry 5 goes to row 1, column 1.
                    int rowIndex = i / columns;
                    int columnIndex = i % columns;
                    LinearLayout row;
                    // Rows and cells are created only when missing. Cells beyond a later, smaller
                    // block's size are hidden after this loop.
                    if (rowIndex >= container.getChildCount()) {
                        row = new LinearLayout(context);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        container.addView(row, itemParams);
                    } else {
                        row = (LinearLayout) container.getChildAt(rowIndex);
                    }

                    View gridItem;
                    if (columnIndex >= row.getChildCount()) {
                        gridItem = inflate(context, R.layout.mb_book_free_lump_item, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The int cast drops the fraction, so a width of 267.5 becomes 267 pixels.
                        lp.width = (int) itemWidth;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        row.addView(gridItem, lp);
                    } else {
                        gridItem = row.getChildAt(columnIndex);
                        // A reused cell's image is taken off the queue, untagged and blanked. A
                        // late load for the previous block's URL therefore cannot land on it, and
                        // no stale picture shows.
                        ImageView oldImg = (ImageView) gridItem.findViewById(R.id.free_item_img);
                        pendingImages.remove(oldImg);
                        oldImg.setTag(null);
                        oldImg.setImageDrawable(null);
                    }
                    ImageView img = (ImageView) gridItem.findViewById(R.id.free_item_img);
                    TextView txt = (TextView) gridItem.findViewById(R.id.free_item_text);
                    itemLayout = (RelativeLayout) gridItem.findViewById(R.id.free_item_r);
                    // A background is built only when both colors are non-null and non-empty. Each
                    // gets a # prefix, and a value Color.parseColor rejects throws out of addItem.
                    if (currentInfo.getDefaultColor() != null && currentInfo.getClickColor() != null
                            && !("").equals(currentInfo.getDefaultColor()) && !("").equals(currentInfo.getClickColor())) {
                        StateListDrawable drawable = createBackground("#" + currentInfo.getClickColor(), "#" + currentInfo.getDefaultColor());
                        if (drawable != null) {
                            itemLayout.setBackgroundDrawable(drawable);
                        }
                    }

                    if (currentInfo != null && currentInfo.getName() != null) {
                        if (txt != null) {
                            txt.setText(currentInfo.getName());
                        }
                    }
                    if (currentInfo != null && currentInfo.getImageUrl() != null && !("").equals(currentInfo.getImageUrl())) {
                        Bitmap bpm = imageLoader.getCachedBitmap(currentInfo.getImageUrl());
                        if (bpm != null) {
                            img.setImageBitmap(bpm);
                        } else {
                            img.setTag(currentInfo.getImageUrl());
                            pendingImages.add(img);
                            imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, currentInfo.getImageUrl(), this);
                        }
                    }
                    String sid = null;
                    // Only the first four entries get a stat id, free_lump1 to free_lump4; later
                    // cells pass null.
                    if (i == 0) {
                        sid = "free_lump1";
                    }
                    if (i == 1) {
                        sid = "free_lump2";
                    }
                    if (i == 2) {
                        sid = "free_lump3";
                    }
                    if (i == 3) {
                        sid = "free_lump4";
                    }
                    gridItem.setOnClickListener(new RecInfoClickListener(context, currentInfo, sid));
                }
                // Visibility pass over every row, including rows from larger earlier blocks. With
                // six entries, row 0 shows all four cells, row 1 shows cells 4 and 5 and hides the
                // rest, and a row 2 is hidden since 8 is not below 6.
                for (int r = 0; r < container.getChildCount(); r++) {
                    LinearLayout extraRow = (LinearLayout) container.getChildAt(r);
                    for (int c = 0; c < extraRow.getChildCount(); c++) {
                        extraRow.getChildAt(c).setVisibility(r * columns + c < mlist.size() ? View.VISIBLE : View.GONE);
                    }
                    extraRow.setVisibility(r * columns < mlist.size() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void clear() {
        try {
            List<ImageView> temp = new ArrayList<ImageView>();
            // Copying first lets loaded views leave pendingImages during the loop.
            temp.addAll(pendingImages);
            for (int i = 0; i < temp.size(); i++) {
                ImageView img = temp.get(i);
                String url = (String) img.getTag();
                Bitmap bpm = imageLoader.getCachedBitmap(url);
                if (bpm != null) {
                    img.setImageBitmap(bpm);
                    pendingImages.remove(img);
                } else {
                    // A miss re-requests the image and the view stays queued.
                    imageLoader.loadImage(AppConfig.IMAGE_CACHE_DIR, url, BookFreeLumpView.this, true);
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    protected void initView() {
        inflate(getContext(), R.layout.mb_book_free_lump, this);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container = (LinearLayout) findViewById(R.id.book_free_lay);
    }

    @Override
    public void imageLoaded(Bitmap bpm, String url) {
        if (bpm != null) {
            // Matching views are painted but stay queued; only clear or a cell reuse removes them.
            for (int i = 0; i < pendingImages.size(); i++) {
                ImageView img = pendingImages.get(i);
                String tag = (String) img.getTag();
                if (tag.equals(url)) {
                    img.setImageBitmap(bpm);
                }
            }
        }
    }

    /**
     * 设置选中和未选中的背景色
     */
    private StateListDrawable createBackground(String cd, String nd) {
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable gd1 = new GradientDrawable();
        // All three shapes share a 5dp corner radius converted to pixels.
        gd1.setCornerRadius(ScreenUtil.dipToPx(context, 5.0F));
        gd1.setColor(Color.parseColor(cd));
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(ScreenUtil.dipToPx(context, 5.0F));
        gd2.setColor(Color.parseColor(cd));
        GradientDrawable gd3 = new GradientDrawable();
        gd3.setCornerRadius(ScreenUtil.dipToPx(context, 5.0F));
        gd3.setColor(Color.parseColor(nd));
        // StateListDrawable uses the first state set that matches, so pressed and focused are
        // listed before the plain enabled state. Pressed and focused share the click color;
        // enabled alone gets the default color.
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, gd1);
        bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, gd2);
        bg.addState(new int[] { android.R.attr.state_enabled }, gd3);
        return bg;
    }

    protected void computeItemWidth() {
        // 10 is taken off the screen width before dividing, so a screen width of 1080 gives (1080
        // - 10) / 4 = 267.5 per cell.
        itemWidth = (ScreenUtil.screenWidth - 10.0F) / columns;
    }
}
