/*
 * Lists a recommendation block as book rows, each inflated from one layout and appended to
 * container. For every entry, addItem fills the name, author and detail, chooses price labels and
 * badges, and shows comment and read counts. It also binds the join button from the local book
 * record and loads the cover from the memory cache or asynchronously. The widget fields are
 * rebound for each row, so after addItem they point at the last row only; joinLayouts keeps every
 * row's join button for refreshJoinStates. clear retries pending covers and then rebinds the join
 * buttons.
 */
package com.norrobex.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecDataSource;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.jb.reader.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.utils.StringUtils;

public class BookFreeBookView extends FrameLayout implements RecDataSource, ImageLoader.ImageLoadCallback {
    private ImageView freeIcon, specialIcon;
    private TextView nameView, authorView, detailView, nowPriceView, priceView, commentView, readedView , joinView ;
    private RelativeLayout priceLayout ;
    private View priceDivider;
    private int readNum;
    private String readText,commentText;
    private ImageView coverView, commentIcon, readedIcon,joinIcon ;
    private RelativeLayout joinLayout ;
    private LinearLayout itemLayout;
    private LinearLayout container;
    private LinearLayout.LayoutParams itemParams;

    ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ImageView> pendingImages = new ArrayList<>();
    private List<RelativeLayout> joinLayouts = new ArrayList<>();
    private RecBlock recomBlock = null;
    Context context;
    /**
     * BookIntroClickListener reads this in its constructor, so that listener has to be created
     * while this field holds the row's own entry.
     */
    RecInfo currentInfo;
    private Resources resources;
    private ImageView htmlIcon;

    public BookFreeBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
        initView();
    }

    /**
     * 设置文本
     */
    void setTextIfPresent(TextView textView, String text) {
        // Null or empty text leaves the view's current text in place instead of blanking it;
        // BookJoinClickListener calls this too.
        if (text != null && !("").equals(text)) {
            textView.setText(text);
        }
    }

    private void bindJoinState(RecInfo info, RelativeLayout layout) {
        joinView = (TextView)layout.findViewById(R.id.book_free_join);
        joinIcon = (ImageView)layout.findViewById(R.id.book_free_join_img);
        // Joined means a record exists for the entry's id, its ggNum equals the current user id
        // and its flag is not 8. Any other case offers the join action.
        BookRecord record = BookDao.getInstance().getBook(info.getId());
        if (record != null && record.ggNum.equals(AppConfig.getUserId()) && record.flag != 8) {
            setTextIfPresent(joinView, this.getResources().getString(R.string.bookfreebookview_5));
            joinIcon.setImageResource(R.drawable.mb_free_jioned);
            // A joined button gets no listener and is made unclickable, so it cannot add the book
            // again.
            layout.setOnClickListener(null);
            layout.setClickable(false);
        } else {
            joinIcon.setImageResource(R.drawable.mb_free_jion);
            setTextIfPresent(joinView, this.getResources().getString(R.string.bookfreebookview_6));
            // Setting a listener also makes the layout clickable again, which matters when a
            // refresh finds the book no longer joined.
            layout.setOnClickListener(new BookJoinClickListener(this,info));
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public int getBlockStyle() {
        return 12;
    }

    @Override
    public void addItem(RecBlock rb) {
        // A null block, or the block already shown, is skipped. The block is recorded before the
        // empty check, so an empty block is not revisited either.
        if (rb != null && rb != recomBlock) {
            recomBlock = rb;
            List<RecInfo> mlist = recomBlock.getRecInfos();
            if(mlist == null || mlist.size() == 0){
                return;
            }
            for (int i = 0; i < mlist.size(); i++) {
                currentInfo = mlist.get(i);
                if(currentInfo == null){
                    continue;
                }
                // Each entry adds a new row after whatever rows container already holds; null
                // entries add none.
                View rowView = View.inflate(context,R.layout.mb_book_free_book_item,null);
                itemLayout = (LinearLayout) rowView.findViewById(R.id.book_free_bookly);
                nameView = (TextView) rowView.findViewById(R.id.book_free_name);

                authorView = (TextView) rowView.findViewById(R.id.book_free_author);
                coverView = (ImageView) rowView.findViewById(R.id.book_free_bookCover);

                priceLayout = (RelativeLayout) rowView.findViewById(R.id.book_free_price_r);
                priceView = (TextView) rowView.findViewById(R.id.book_free_price);
                priceDivider = rowView.findViewById(R.id.book_free_price_v);

                specialIcon = (ImageView) rowView.findViewById(R.id.book_recom_special);
                freeIcon = (ImageView) rowView.findViewById(R.id.book_recom_free);
                nowPriceView = (TextView) rowView.findViewById(R.id.book_free_nowprice);
                detailView = (TextView) rowView.findViewById(R.id.book_free_detail);

                commentView = (TextView) rowView.findViewById(R.id.book_free_comment);
                commentIcon = (ImageView) rowView.findViewById(R.id.book_free_comment_img);
                readedView = (TextView) rowView.findViewById(R.id.book_free_readed);
                readedIcon = (ImageView) rowView.findViewById(R.id.book_free_readed_img);
                joinLayout = (RelativeLayout) rowView.findViewById(R.id.book_free_join_r);
                htmlIcon = (ImageView) rowView.findViewById(R.id.book_recom_html);
                setTextIfPresent(nameView, currentInfo.getName());
                setTextIfPresent(authorView, currentInfo.getAuthor());
                // The detail line is a prefix string, then the detail with every § removed,
                // cleaned and formatted, then a trailing ellipsis.
                setTextIfPresent(detailView, this.getResources().getString(R.string.bookfreebookview_1)+ TextFormatter.format(StringUtils.cleanText(currentInfo.getDetail().replace("§", ""))) + "...");
                // An all-price of "0" counts as free and hides the old-price area. Otherwise,
                // isFree 1 shows the free badge with the full price as the old price, and a
                // special act of 1 shows the special badge.
                if ("0".equals(currentInfo.getAllPrice())) {
                    freeIcon.setVisibility(View.VISIBLE);
                    setTextIfPresent(nowPriceView, resources.getString(R.string.free));
                    specialIcon.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.GONE);
                } else {
                    if (1 == currentInfo.getIsFree()) {
                        freeIcon.setVisibility(View.VISIBLE);
                        specialIcon.setVisibility(View.GONE);
                        setTextIfPresent(nowPriceView, resources.getString(R.string.free));
                        setTextIfPresent(priceView, this.getResources().getString(R.string.bookfreebookview_2)+ currentInfo.getAllPrice() + resources.getString(R.string.guli));
                    } else {
                        freeIcon.setVisibility(View.GONE);
                        if (currentInfo.getSpecialAct() == 1) {
                            specialIcon.setVisibility(View.VISIBLE);
                            // Status 2 shows the full price alongside the special price. Any other
                            // status hides the old-price area and shows the saving instead. Both
                            // int casts drop the fraction, so a special price of 12.7 displays as
                            // 12.
                            if (currentInfo.getStatus() == 2) {
                                priceLayout.setVisibility(View.VISIBLE);
                                setTextIfPresent(priceView, this.getResources().getString(R.string.bookfreebookview_2)+ currentInfo.getAllPrice() + resources.getString(R.string.guli));
                                setTextIfPresent(nowPriceView, (int) currentInfo.getSpecialPrice() + context.getResources().getString(R.string.guli));
                            } else {
                                priceLayout.setVisibility(View.GONE);
                                setTextIfPresent(nowPriceView, this.getResources().getString(R.string.bookfreebookview_3) + (int) (currentInfo.getSpecialSave()) + context.getResources().getString(R.string.guli));
                            }
                        } else {
                            specialIcon.setVisibility(View.GONE);
                            priceLayout.setVisibility(View.GONE);
                            setTextIfPresent(nowPriceView, currentInfo.getAllPrice() + context.getResources().getString(R.string.guli));
                        }
                    }
                }

                // This runs after the price branches, so an HTML entry overrides their badge
                // choice with the HTML icon.
                if (currentInfo.getIsHtml() == 1) {
                    freeIcon.setVisibility(View.GONE);
                    specialIcon.setVisibility(View.GONE);
                    htmlIcon.setVisibility(View.VISIBLE);
                } else {
                    htmlIcon.setVisibility(View.GONE);
                }

                // A count of -1 hides the comment area. The count stays -1 for product type go,
                // and a -1 from getComCount hides it as well.
                int count = -1;
                if(!AppConfig.getProductType().equals("go")) {
                    count = currentInfo.getComCount();
                }

                // The comment area is the grandparent of commentView, cast to RelativeLayout; it
                // is hidden here or made clickable below.
                if (-1 == count) {
                    ((RelativeLayout)commentView.getParent().getParent()).setVisibility(View.GONE);
                } else {
                    if (count == 0) {
                        setTextIfPresent(commentView, this.getResources().getString(R.string.bookfreebookview_4));
                    } else {
                        commentText = String.valueOf(count);
                        // Counts of 100000 and above collapse to 10W+, so 123456 shows 10W+ while
                        // 99999 shows 99999.
                        if (count >= 100000) {
                            commentText = "10W+";
                        }
                        setTextIfPresent(commentView, commentText);
                    }

                    ((RelativeLayout)commentView.getParent().getParent()).setOnClickListener(new BookIntroClickListener(this));
                }

                readNum = currentInfo.getPv();
                readText = String.valueOf(readNum);
                // Read counts of 10000 or more are divided by 10000 with integer division before
                // the unit string is added, so 25000 shows 2 plus that unit; smaller counts show
                // as they are.
                if (readNum >= 10000) {
                    readText = String.valueOf(readNum / 10000) + resources.getString(R.string.million);
                }
                setTextIfPresent(readedView, String.valueOf(readText) + resources.getString(R.string.readed));
                // The tag keeps the entry on its join layout, so refreshJoinStates can rebind it
                // later without addItem.
                joinLayout.setTag(currentInfo);
                joinLayouts.add(joinLayout);
                bindJoinState(currentInfo, joinLayout);
                // 设置图片
                if (currentInfo.getImageUrl() != null && !("").equals(currentInfo.getImageUrl())) {
                    // Covers come from the in-memory cache; a miss tags the view with the URL and
                    // queues it for imageLoaded.
                    Bitmap bpm = imageLoader.getCachedBitmap(currentInfo.getImageUrl());
                    if (bpm != null) {
                        coverView.setImageBitmap(bpm);
                    } else {
                        coverView.setTag(currentInfo.getImageUrl());
                        pendingImages.add(coverView);
                        imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE_DIR, currentInfo.getImageUrl(), this);
                    }
                }
               // Rows pass a null stat id to the click listener.
               itemLayout.setOnClickListener(new RecInfoClickListener(context, currentInfo, null));

                container.addView(rowView);
            }
        }
    }

    @Override
    public void clear() {
        try {
            List<ImageView> temp = new ArrayList<ImageView>();
            // Working on a copy lets loaded views leave pendingImages during the loop.
            temp.addAll(pendingImages);
            for (int i = 0; i < temp.size(); i++) {
                ImageView img = temp.get(i);
                String url = (String) img.getTag();
                Bitmap bpm = imageLoader.getCachedBitmap(url);
                if (bpm != null) {
                    img.setImageBitmap(bpm);
                    pendingImages.remove(img);
                } else {
                    // Retries use loadImage with true rather than loadImageByUrl.
                    imageLoader.loadImage(AppConfig.IMAGE_CACHE_DIR, url, BookFreeBookView.this, true);
                }
            }
            // Join buttons are rebound after the image retries so that join changes made elsewhere
            // show up; an exception above skips this step.
            refreshJoinStates();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    protected void initView() {
        inflate(getContext(), R.layout.mb_book_free_books, this);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container = (LinearLayout) findViewById(R.id.book_free_lay);
        joinLayouts.clear();
    }

    /**
     * Rebinds every row's join button from its tagged entry and the current local record; layouts
     * whose tag is not a RecInfo are skipped.
     */
    public void refreshJoinStates() {
        for (RelativeLayout layout : joinLayouts) {
            Object tag  = layout.getTag();
            if (tag instanceof RecInfo)
                bindJoinState((RecInfo) tag, layout);
        }
    }

    @Override
    public void imageLoaded(Bitmap bpm, String url) {
        if (bpm != null) {
            // The loop runs backwards because matched views are removed as it goes; a forward loop
            // would skip the view after each removal. Every queued view with this URL fades in,
            // not just the first.
            for (int i = pendingImages.size() - 1; i >= 0; i--) {
                ImageView img = pendingImages.get(i);
                String tag = (String) img.getTag();
                if (tag.equals(url)) {
                    AnimationUtil.fadeInImage(img, bpm);
                    pendingImages.remove(img);
                }
            }
        }
    }

}
