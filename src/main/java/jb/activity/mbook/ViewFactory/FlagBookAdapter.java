/*
 * Adapter for book rows showing a cover, name, author, coloured flag label, optional new-item dot
 * and coupon badge. Covers use a cache-or-request scheme keyed by StringUtil.toImageUrl(url): a
 * cached bitmap is set at once, and an uncached cover is tagged, parked in pendingCovers and
 * filled in by imageLoaded. The adapter is also the click listener for each row layout and flag
 * label. getView tags the layout with its Integer position and the flag with its String flag URL,
 * and onClick picks its action from the tag's type. Whether a dot shows comes from
 * BookRecordChecker, and opening a row records its dot id and refreshes the list.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;
import jb.activity.mbook.skin.SkinManager;
import jb.activity.mbook.skin.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class FlagBookAdapter extends BaseAdapter implements View.OnClickListener, ImageLoader.ImageLoadCallback {
    private Context context;
    private LayoutInflater inflater;
    private List<RecInfo> recInfos;
    /**
     * Cover views waiting for a download. imageLoaded matches them by their tag, which holds the
     * converted image URL.
     */
    private List<ImageView> pendingCovers;
    private RecomViewFactory clickHandler;
    private SkinManager colorHelper;
    private ImageLoader imageLoader;
    /**
     * Decides from a dot id whether the row's dot should still show, and records ids once their
     * row is opened.
     */
    private BookRecordChecker visibilityHelper;

    public FlagBookAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        recInfos = new ArrayList<RecInfo>();
        pendingCovers = new ArrayList<ImageView>();
        clickHandler = RecomViewFactory.getInstance();
        colorHelper = SkinManager.getInstance();
        imageLoader = AsyncBitmapLoader.getInstance();
        visibilityHelper = BookRecordChecker.getInstance();
    }

    /**
     * A null or empty key leaves visibility untouched. getView hides both dots first, so an item
     * without a dot id shows none.
     */
    private void setVisibleIfSet(View view, String cacheKey) {
        if (cacheKey != null && !cacheKey.equals("")) {
            if (visibilityHelper.isUnrecorded(context, cacheKey))
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    private void loadCover(ImageView view, String url) {
        if (url != null && !url.equals("") && view != null) {
            // Covers are cached and requested under StringUtil.toImageUrl(url), not the raw url.
            // The tag holds the same key so imageLoaded can match it.
            view.setVisibility(View.VISIBLE);
            Bitmap cover = imageLoader.getCachedBitmap(StringUtil.toImageUrl(url));
            if (cover != null) {
                view.setTag(StringUtil.toImageUrl(url));
                view.setImageBitmap(cover);
            }
            else {
                view.setTag(StringUtil.toImageUrl(url));
                pendingCovers.add(view);
                imageLoader.loadImage(AppConfig.IMAGE_CACHE_DIR, StringUtil.toImageUrl(url), this, true);
            }
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Passing 0 as colour sets only the text and visibility, and getView does this for name and
     * author. Otherwise the colour's decimal string must be at least six characters long. For
     * example, 255 ("255") skips styling, while -65536 ("-65536") gets a rounded outline of that
     * colour on a transparent fill, with matching text.
     */
    private void setTagText(TextView view, String name, int color) {
        if (name != null && !name.equals("") && view != null) {
            view.setVisibility(View.VISIBLE);
            if (color != 0 && String.valueOf(color).length() >= 6) {
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setCornerRadius(20.0f);
                myGrad.setStroke(1,color);
                int colors = context.getResources().getColor(android.R.color.transparent);
                myGrad.setColor(colors);
                view.setTextColor(color);
                view.setBackgroundDrawable(myGrad);
            }
            view.setText(name);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The dot is hidden only when isRecorded returns true. notifyDataSetInvalidated runs either
     * way, so every visible row goes back through getView and recomputes its dots.
     */
    public void hideAndRefresh(View view, String cacheKey, boolean refresh) {
        if (visibilityHelper.isRecorded(context, cacheKey, refresh)) {
            view.setVisibility(View.GONE);
        }
        notifyDataSetInvalidated();
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list
     * don't reach it. A null argument empties the adapter.
     */
    public void setRecInfos(List<RecInfo> recInfos) {
        if (recInfos != null) {
            this.recInfos.clear();
            this.recInfos.addAll(recInfos);
        }
        else {
            this.recInfos.clear();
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
        return position;
    }

    /**
     * Holds the holder of the row most recently bound in getView. onClick takes the dot view to
     * hide from this field.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        holder = null;

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.layout_flag_book_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout)rowView.findViewById(R.id.flag_book_lay_llyt);
            // Both the row layout and the flag label report to onClick, which tells them apart by
            // the tag type set at the end of getView.
            holder.layout.setOnClickListener(this);
            holder.cover = (ImageView)rowView.findViewById(R.id.flag_book_cover_iv);
            holder.name = (TextView)rowView.findViewById(R.id.flag_book_name_tv);
            holder.author = (TextView)rowView.findViewById(R.id.flag_book_author_tv);
            holder.flag = (TextView)rowView.findViewById(R.id.flag_book_flag_tv);
            holder.flag.setOnClickListener(this);
            holder.dot = (ImageView) rowView.findViewById(R.id.flag_book_dot);
            holder.dotIcon = (ImageView) rowView.findViewById(R.id.flag_book_dotIcon);
            holder.coupons = (TextView)rowView.findViewById(R.id.flag_book_coupons);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder)rowView.getTag();
        }

        RecInfo recInfo = recInfos.get(position);

        // For a null item, nothing is rebound, so a recycled row keeps whatever it last showed.
        if (recInfo != null) {
            loadCover(holder.cover, recInfo.getCoverUrl());
            setTagText(holder.name, recInfo.getName(), 0);
            setTagText(holder.author, recInfo.getAuthor(), 0);

            // Dot style 0 drives the plain dot and 1 the dot icon. Both start hidden, so other
            // numbers and non-numeric values show neither.
            holder.dot.setVisibility(View.GONE);
            holder.dotIcon.setVisibility(View.GONE);
            // The style is checked to be non-empty and numeric before Integer.valueOf parses it.
            if (recInfo.getDotStyle() != null && !"".equals(recInfo.getDotStyle()) && StringUtil.isNumeric(recInfo.getDotStyle())) {
                int style = Integer.valueOf(recInfo.getDotStyle());
                if (style == 0) {
                    setVisibleIfSet(holder.dot, recInfo.getDotId());
                }
                else if (1 == Integer.valueOf(recInfo.getDotStyle())) {
                    setVisibleIfSet(holder.dotIcon, recInfo.getDotId());
                }
            }

            if (recInfo.getFlag() != null && !recInfo.getFlag().equals("")) {
                holder.flag.setVisibility(View.VISIBLE);
                // The flag colour comes from the skin manager for this flag text. The same colour
                // drives both the 30-radius outline and the text colour, with white also passed to
                // ViewStyler.
                int color = colorHelper.getFlagColor(context, recInfo.getFlag());
                ViewStyler.applyStroke(context, holder.flag, color, 30.0f);
                ViewStyler.applyTextColor(context, holder.flag, color, context.getResources().getColor(R.color.white));
                holder.flag.setText(recInfo.getFlag());
            }
            else {
                holder.flag.setVisibility(View.GONE);
            }

            // The badge shows only when both coupon type and text are non-empty. Type "0" uses the
            // ccoupons background and "1" the dcoupons one. Any other type keeps the background
            // the recycled view already had.
            if (!TextUtils.isEmpty(recInfo.getCouponsType())) {
                if (!TextUtils.isEmpty(recInfo.getCouponsText())) {
                    holder.coupons.setVisibility(View.VISIBLE);
                    if (recInfo.getCouponsType().equals("0")) {
                        holder.coupons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ccoupons));
                    }
                    else if (recInfo.getCouponsType().equals("1")) {
                        holder.coupons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dcoupons));
                    }
                    holder.coupons.setText(recInfo.getCouponsText());
                }
                else {
                    holder.coupons.setVisibility(View.GONE);
                }
            }
            else {
                holder.coupons.setVisibility(View.GONE);
            }

            // Position tag on the layout and URL tag on the flag. These are the values onClick
            // dispatches on.
            holder.layout.setTag(position);
            holder.flag.setTag(recInfo.getFlagUrl());
        }

        return rowView;
    }

    /**
     * Only the first waiting view whose tag equals cacheKey gets the bitmap and leaves the pending
     * list.
     */
    @Override
    public void imageLoaded(Bitmap b, String cacheKey) {
        for (ImageView view : pendingCovers) {
            if (view != null && view.getTag() != null && ((String)view.getTag()).equals(cacheKey)) {
                view.setImageBitmap(b);
                pendingCovers.remove(view);
                break;
            }
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    /**
     * A String tag is tried first and handled as a flag URL. An Integer tag on a LinearLayout is
     * handled as a row click. Both branches act only when the context is a PageNavigator. For a
     * row at position 3 with dot style "1", recInfos.get(3) is opened, then its dot id is recorded
     * and the dot icon is hidden. A missing or non-numeric style returns right after the item is
     * opened.
     */
    @Override
    public void onClick(View view) {
        // 标签的tag为链接，条目布局的tag为位置
        if (view != null && view.getTag() != null && view.getTag() instanceof String && context instanceof PageNavigator) {
            String url = (String) view.getTag();
            ProtocolActionHandler.handleUrl((PageNavigator) context, null, null, url, 0);
        }
        else if (view != null && view.getTag() != null && view.getTag() instanceof Integer && context instanceof PageNavigator && view instanceof LinearLayout) {
            clickHandler.openRecInfo(context, recInfos.get((int) view.getTag()));
            int tag = (int)view.getTag();
            String style = recInfos.get(tag).getDotStyle();
            if (style == null || "".equals(style) || !StringUtil.isNumeric(style)) {
                return;
            }
            if (Integer.valueOf(style) == 0) {
                hideAndRefresh(holder.dot, recInfos.get((int) view.getTag()).getDotId(), true);
            }
            else if (1 == Integer.valueOf(style)) {
                hideAndRefresh(holder.dotIcon, recInfos.get((int) view.getTag()).getDotId(), true);
            }
        }

    }

    class ViewHolder {
        LinearLayout layout;
        ImageView cover;
        TextView name;
        TextView author;
        TextView flag;
        ImageView dot;
        ImageView dotIcon;
        TextView coupons;
    }
}
