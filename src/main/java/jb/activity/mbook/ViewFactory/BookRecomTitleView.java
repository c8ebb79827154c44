/*
 * Header row for a recommendation block: an optional icon, a styled title with subtitle, a
 * description, and a "more" link. addItem runs loadIcon, setTitle and setDescription in that
 * order. It then either binds the whole view's click to the block's first RecInfo or clears it.
 * Icons missing from the cache load asynchronously, and imageLoaded applies them only if the icon
 * view's tag still holds the same path.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import java.util.List;

public class BookRecomTitleView extends LinearLayout implements RecDataSource,ImageLoader.ImageLoadCallback {
    Context context;
    RecomViewFactory clickHandler;
    private ImageLoader imageLoader;
    private RecBlock data;
    private List<RecInfo> recInfos;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView moreView;

    public BookRecomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // init ui;
    private void init(Context context) {
        this.context = context;
        imageLoader = AsyncBitmapLoader.getInstance();
        clickHandler = RecomViewFactory.getInstance();
        inflate(context, R.layout.item_title_book_recom, this);

        iconView = (ImageView) findViewById(R.id.title_css1_icon_book_recom_iv);
        titleView = (TextView) findViewById(R.id.title_css1_title_book_recom_tv);
        descView = (TextView) findViewById(R.id.title_css1_desc_book_recom_tv);
        moreView = (TextView) findViewById(R.id.title_css1_more_book_recom_tv);
    }

    /**
     * Uses the entry's name as the link text, or the show-all label when the name is empty. The
     * click listener goes on this whole view, not on moreView.
     */
    private void bindMoreLink(RecInfo para) {
        moreView.setVisibility(View.VISIBLE);
        if(para.getName()!=null&&!para.getName().equals("")){
        	moreView.setText(para.getName());
        }else{
        	moreView.setText(getResources().getString(R.string.label_book_recom_show_all));
        }
        setOnClickListener(new RecInfoClickListener(this, para));
    }

    private void loadIcon(String path) {
        // The tag records the requested path so imageLoaded can discard a bitmap for an earlier
        // path.
        iconView.setTag(path);
        if (path == null||path.equals("")) {
        	iconView.setVisibility(View.GONE);
        } else {
        	// Clears the title's drawables. setTitle runs after this in addItem, sets its left
        	// icon again, and keeps it unless a color or a '|' clears it.
        	titleView.setCompoundDrawables(null, null, null, null);
        	iconView.setVisibility(View.VISIBLE);
            // A cached bitmap is shown at once. Otherwise loadImage reports back through
            // imageLoaded on this view.
            Bitmap bitmap = imageLoader.getCachedBitmap(path);
            if (bitmap != null) {
                AnimationUtil.fadeInImage(iconView, bitmap);
            } else {
                iconView.setTag(path);
                imageLoader.loadImage(AppConfig.imageDir, path, this, true);
            }
        }
    }

    /**
     * A null or empty title leaves the previous text and drawable unchanged. titleLength is the
     * main title's length before the subtitle is appended. The spans give characters 0 to
     * titleLength the main font size and a darker grey, and the rest the smaller description size
     * and a lighter grey. For example, "Hot" with subtitle "Top" becomes "Hot  Top", with spans
     * 0–3 and 3–8.
     */
    private void setTitle(String title, String subTitle, String color) {
        if (title != null && !title.equals("") && title.length() > 0) {
            int titleLength = title.length();
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.title_simple_icon), null,
                    null, null);
            if (subTitle != null && !subTitle.equals("") && title.length() > 0) {
                title = new StringBuilder(title).append("  ").append(subTitle).toString();
            }
            if (color != null && !color.equals("")) {
            	titleView.setCompoundDrawables(null, null, null, null);
                // With a color, the first character is wrapped as " H  " to form a badge. For
                // example, "Hot" becomes " H  ot". titleLength grows by the 3 added spaces to 6,
                // so the main span still covers the whole main title.
                title = new StringBuilder().append(" ").append(title.substring(0, 1)).append("  ")
                        .append(title.substring(1, title.length())).toString();
                titleLength += 3;
            }
            // Any '|' in the title removes the title icon.
            if(title.contains("|"))
            {
            	titleView.setCompoundDrawables(null, null, null, null);
            }
            SpannableString ss = new SpannableString(title);
            ss.setSpan(
                    new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.title_view_main_fontsize)),
                    0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ff666666)), 0, titleLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.title_view_des_fontsize)),
                    titleLength, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ffadadad)), titleLength,
                    title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (color != null && !color.equals("")) {

                // Index 1 is the badge character: 18dip, white, bold italic. The colored
                // background spans 0 to 3, covering it and one space on each side. color must be a
                // string that Color.parseColor accepts, or parseColor throws.
                ss.setSpan(new AbsoluteSizeSpan(18, true), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new BackgroundColorSpan(Color.parseColor(color)), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(ss);
        }
    }

    private void setDescription(String desc) {
        if (desc != null && !desc.equals("")) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getBlockStyle() {
        return (this.data == null) ? 0 : this.data.getStyle();
    }

    @Override
    public void addItem(RecBlock dat) {
        if (dat == null || dat == this.data) {
            return;
        }
        this.data = dat;
        this.recInfos = data.getRecInfos();

        loadIcon(this.data.getIcon());
        setTitle(this.data.getTitle(), this.data.getSubtitle(),this.data.getDefaultColor());
        setDescription(this.data.getDescription());

        // recInfos must be non-null. An empty list hides the more link and removes the click
        // listener left by a previous block.
        if (recInfos.size() == 0) {
            moreView.setVisibility(View.GONE);
            setOnClickListener(null);
        } else {
            bindMoreLink(recInfos.get(0));
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void imageLoaded(Bitmap bitmap, String path) {
        // The tag comparison drops bitmaps for a path that a newer addItem has since replaced.
        if (bitmap != null && path != null && path.equals(iconView.getTag())) {
            AnimationUtil.fadeInImage(iconView, bitmap);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
}
