/*
 * Supplies the rows of a chapter directory ListView. Each row shows a title and, in display mode
 * 1, an icon for the chapter's purchase level. The title color depends on three things: whether
 * the chapter is stored locally (AppStorage.chapterExists), whether it is the selected chapter,
 * and the optional ThemeBackground. getItems hands out the live list, so edits made through it
 * show only after notifyDataSetChanged. getView binds rows as they scroll in, while
 * updateItemColor repaints one visible row in place without a full refresh.
 */
package com.norrobex.bookdir;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.app.theme.ThemeBackground;
import com.jb.cache.AppStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录的Adapter
 */
public class BookDirectoryAdapter extends BaseAdapter {

    /**
     * Per-row holder kept as the row view's tag, so reused rows skip findViewById; position and
     * cached record what the row last showed.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;

        int position;
        boolean cached = false;
    }

    private ListView listView = null;
    private List<BookDirItem> items = new ArrayList<BookDirItem>();
    private LayoutInflater inflater;
    private Context context = null;
    /**
     * Resolved once in the constructor and used only when no theme style is set.
     */
    private int cachedColor, uncachedColor;
    private String loadingText = null;
    /**
     * -1 matches no chapter, so by default no row is painted as selected.
     */
    private int selectedPosition = -1;

    private int bookId;
    private int displayMode;
    private ThemeBackground style;

    public BookDirectoryAdapter(Context context, ListView listView, int displayMode, int bookId) {
        this.context = context;
        this.displayMode = displayMode;
        this.bookId = bookId;

        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        loadingText = context.getResources().getString(R.string.dir_loading);

        cachedColor = context.getResources().getColor(R.color.dir_text_cached);
        uncachedColor = context.getResources().getColor(R.color.dir_text_uncached);
    }

    public List<BookDirItem> getItems() {
        return items;
    }

    /**
     * Only stores the value: rows already on screen keep their colors until getView runs again or
     * updateItemColor is called for them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setStyle(ThemeBackground style) {
        this.style = style;
        notifyDataSetChanged();
    }

    /**
     * Returns null for an index at or past the end, and getView then leaves the row unfilled.
     */
    public BookDirItem getChapter(int pos) {
        if (items == null || pos >= items.size())
            return null;

        return items.get(pos);
    }


    /**
     * 刷新章节选中的状态
     */
    public void updateItemColor(int pos) {
        // Visible rows map to child views by their offset from the first visible position, e.g.
        // first visible 10 and pos 12 give child 2; rows off screen are left for getView.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (pos - firstVisiblePosition >= 0 && pos <= lastVisiblePosition) {
            View v = listView.getChildAt(pos - firstVisiblePosition);
            if (v != null) {
                ViewHolder holder = (ViewHolder) v.getTag();
                // Re-checks storage so that a chapter downloaded since the row was drawn switches
                // color; here the lookup is keyed by the row position.
                holder.cached = AppStorage.chapterExists(((Activity) context), bookId, pos);
                if (pos == selectedPosition) {
                    // For the selected row, the theme's border color wins. Without a theme, the
                    // cached color is used unless mode is 1 and the chapter is not stored.
                    if (style != null)
                        holder.title.setTextColor(style.borderColor);
                    else if (holder.cached || displayMode != 1) {
                        holder.title.setTextColor(cachedColor);
                    } else {
                        holder.title.setTextColor(uncachedColor);
                    }
                } else {
                    // For other rows with a theme, icon color is used for stored chapters or any
                    // mode other than 1, and link color otherwise.
                    if (style != null) {
                        if (holder.cached || displayMode != 1) {
                            holder.title.setTextColor(style.iconColor);
                        } else
                            holder.title.setTextColor(style.linkColor);

                    } else {
                        if (holder.cached || displayMode != 1) {
                            holder.title.setTextColor(cachedColor);
                        } else {
                            if(displayMode == 1)
                                holder.title.setTextColor(uncachedColor);
                        }
                    }
                }
            }
        }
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

        BookDirItem chapter = getChapter(position);

        ViewHolder vh = null;
        // A recycled view without a holder tag is inflated afresh rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            vh = new ViewHolder();
            convertView = (RelativeLayout) inflater.inflate(R.layout.mb_book_directory_listview_item_layout, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.img);
            vh.title = (TextView) convertView.findViewById(R.id.chaptername);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.position = position;

        if (chapter != null) {
            // 是否付费
            if (displayMode == 1) {
                vh.icon.setVisibility(View.VISIBLE);
                if (chapter.level == 1) {// 免费
                    vh.icon.setBackgroundDrawable(null);
                } else if (chapter.level == 2) {// 可以购买
                    vh.icon.setBackgroundResource(R.drawable.mb_tobuy_icon);
                } else if (chapter.level == 3) {// 已购买
                    vh.icon.setBackgroundResource(R.drawable.mb_havebuy_icon);
                } else {
                    vh.icon.setBackgroundDrawable(null);
                }
            } else {
                vh.icon.setVisibility(View.GONE);
            }

            // 设置标题
            if (displayMode == 1) {
                if (chapter.title == null) {
                    vh.title.setText(chapter.chapterId + loadingText);
                } else if (chapter.title.equals("")) {
                    vh.title.setText(chapter.chapterId + loadingText);
                } else {
                    vh.title.setText(chapter.title);
                }
            } else {
                if (chapter.title == null) {
                    vh.title.setText("");
                } else {
                    vh.title.setText(chapter.title);
                }
            }

            // 是否被缓存
            vh.cached = AppStorage.chapterExists(((Activity) context), bookId, chapter.chapterId);

            // Selection is matched against chapterId, not the row position; the color rules below
            // mirror updateItemColor.
            if (chapter.chapterId == selectedPosition) {
                //当前章节
                if (style != null)
                    vh.title.setTextColor(style.borderColor);
                else if (vh.cached || displayMode != 1) {
                    vh.title.setTextColor(cachedColor);
                } else {
                    vh.title.setTextColor(uncachedColor);
                }
            } else {
                //非当前章节
                if (style != null) {
                    if (vh.cached || displayMode != 1) {
                        vh.title.setTextColor(style.iconColor);
                    } else
                        vh.title.setTextColor(style.linkColor);

                } else {
                    if (vh.cached || displayMode != 1) {
                        vh.title.setTextColor(cachedColor);
                    } else {
                        if(displayMode == 1)
                            vh.title.setTextColor(uncachedColor);
                    }
                }
            }

            // With a theme, its paddingBottom field supplies the row background resource.
            if (style != null)
                convertView.setBackgroundResource(style.paddingBottom);
            else
                convertView.setBackgroundResource(R.drawable.mb_listview_style_one_item_selector);
        }
        return convertView;
    }
}
