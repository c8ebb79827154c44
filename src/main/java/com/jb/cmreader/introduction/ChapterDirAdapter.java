/*
 * Binds each catalog chapter to a list row. A row shows a numbered title, an optional volume
 * caption, a bordered free tag when chapterType is 0, and a row background. The title colour
 * depends on whether the chapter's file is already in FileCache. Colours come from the
 * ThemeBackground given to setTheme when there is one; otherwise they come from app resources or
 * the skin toolbar colour. setDataSource must be called before any row is bound, because convert
 * asks that catalog whether it contains each chapter. The owning view sets the cache key and the
 * highlighted position, then calls notifyDataSetChanged so every visible row is bound again.
 */
package com.jb.cmreader.introduction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.theme.ThemeBackground;
import com.norrobex.bookdir.BookDirView;
import com.norrobex.overseas.R;
import com.jb.cache.FileCache;
import com.jb.d.a.xml.BookCatalog;
import com.jb.d.a.xml.BookCatalog.Chapter;
import com.jb.reader.ui.TextMeasurer;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.widget.adapter.BaseListAdapter;
import jb.activity.mbook.widget.adapter.ViewHolder;

public class ChapterDirAdapter extends BaseListAdapter<BookCatalog.Chapter> {
	/**
	 * Catalog the rows come from; convert dereferences it for every row, so it has to be set
	 * before the first bind.
	 */
	private BookCatalog dataSource = null;
	/**
	 * Used as the first FileCache key in convert; the owning view stores its book id here.
	 */
	private int currentChapter = 0;
	private int borderColor = 0xFF099CF0;
	/**
	 * Zero-based row position drawn in the theme border colour; -1 matches no row.
	 */
	private int highlightIndex = -1;
	private Drawable dividerDrawable = null;
	private ThemeBackground theme;
	/**
	 * One rounded outline shared by every free tag, so restroking it changes all tags together.
	 */
	private GradientDrawable borderDrawable;
	private Resources resources;
	private int cachedTextColor;
	private int uncachedTextColor;

	public ChapterDirAdapter(Context context, ListView listView, int resource) {
		super(context, listView, resource);
		resources = context.getResources();
		// Start from the resource colour and replace it with the skin toolbar colour when that hex
		// parses; on any exception the resource colour stays.
		borderColor = resources.getColor(R.color.topview_color);
		try {
			borderColor = Color.parseColor("#"
					+ SkinResources.getToolbarColorHex(context));
		} catch (Exception e) {
		}
		borderDrawable = new GradientDrawable();
		borderDrawable.setStroke(1, borderColor);
		// The ARGB value has a zero alpha byte, so the fill is fully transparent and only the
		// outline shows.
		borderDrawable.setColor(0xFFFFFF);
		borderDrawable
				.setCornerRadius(TextMeasurer.getInstance().dpToPx(4.0f));
		cachedTextColor = resources.getColor(R.color.dir_text_cached);
		uncachedTextColor = resources.getColor(R.color.dir_text_uncached);
	}

	public void setCurrentChapter(int bookID) {
		currentChapter = bookID;
	}

	/**
	 * With a theme, cached rows use iconColor and uncached rows use linkColor, and the highlighted
	 * position overrides either with borderColor. Without a theme the two resource colours apply
	 * and no highlight is drawn.
	 */
	public void setTextStyle(int position, boolean hasCached, TextView textView) {
		if (theme != null) {
			if (hasCached) {
				textView.setTextColor(theme.iconColor);

			} else {
				textView.setTextColor(theme.linkColor);
			}
			if (position == highlightIndex) {
				textView.setTextColor(theme.borderColor);
			}
		} else {
			if (hasCached) {
				textView.setTextColor(cachedTextColor);
			} else {
				textView.setTextColor(uncachedTextColor);
			}
		}
	}

	/**
	 * Rebuilds the volume divider from the theme's subtitle colour, or from the resource list
	 * colour when theme is null. The free tag outline is restroked only when a theme is given;
	 * rows show the change on their next bind.
	 */
	public void setTheme(ThemeBackground theme) {

		this.theme = theme;
		if (this.theme != null) {
			borderDrawable.setStroke(1, this.theme.borderColor);
			dividerDrawable = BookDirView.createDividerDrawable(resources
					.getColor(android.R.color.transparent), theme.subtitleColor);
		} else {
			dividerDrawable = BookDirView.createDividerDrawable(resources
					.getColor(android.R.color.transparent), resources
							.getColor(R.color.booklist_v_color));
		}

	}

	/**
	 * Rows are recycled, so every branch sets visibility and colours explicitly instead of relying
	 * on what the previous chapter in that row left behind.
	 */
	@Override
	public void convert(ViewHolder holder, Chapter chapter) {
		// The chapter counts as cached when FileCache has a file under the stored book id and this
		// chapter's id.
		boolean hasCached = FileCache.fileExists(
				String.valueOf(currentChapter),
				String.valueOf(chapter.chapterId));
		int pos = holder.getPosition();
		// Titles are numbered from the one-based row position; for example, position 4 shows "5 -"
		// followed by the chapter name.
		holder.setText(R.id.chaptername,
				String.valueOf(pos + 1) + " -" + chapter.chapterName);
		TextView textView = (TextView) holder.findView(R.id.chaptername);
		View view = holder.findView(R.id.listview_item);
		TextView txtFree = (TextView) holder.findView(R.id.free);
		TextView txtVolumeName = (TextView) holder.findView(R.id.volumeName);
		// The caption is shown only for chapters the catalog reports as contained that also carry
		// a non-empty volume name.
		if (dataSource.containsChapter(chapter)
				&& !TextUtils.isEmpty(chapter.volumeName)) {
			holder.setVisibility(R.id.volumeName, View.VISIBLE);
			txtVolumeName.setText(chapter.volumeName);
			applyDividerDrawable(txtVolumeName);
			if (theme != null) {
				txtVolumeName.setTextColor(theme.titleColor);
			}
		} else {
			holder.setVisibility(R.id.volumeName, View.GONE);
		}
		if (chapter.chapterType == 0) {
			txtFree.setVisibility(View.VISIBLE);
			if (theme != null) {
				txtFree.setTextColor(theme.borderColor);
			} else {
				txtFree.setTextColor(borderColor);
			}

			// Reassigning only when the background differs avoids setting the same drawable again
			// on recycled rows.
			if (txtFree.getBackground() != borderDrawable) {
				txtFree.setBackgroundDrawable(borderDrawable);
			}
		} else {
			txtFree.setVisibility(View.GONE);
		}

		if (theme != null) {
			// Under a theme, the paddingBottom field is used as the row background resource id.
			view.setBackgroundResource(theme.paddingBottom);
		} else {
			view.setBackgroundResource(R.drawable.mb_listview_style_one_item_selector);
		}

		setTextStyle(holder.getPosition(), hasCached, textView);
	}

	/**
	 * The caption's parent is cast to LinearLayout, and the divider is set only from API 11
	 * (Honeycomb) up, where setDividerDrawable exists.
	 */
	@SuppressLint("NewApi")
	private void applyDividerDrawable(TextView txtVolumeName) {
		LinearLayout layout = (LinearLayout) txtVolumeName.getParent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layout.setDividerDrawable(dividerDrawable);
		}

	}

	public void setDataSource(BookCatalog dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Changes the fallback free-tag colour and restrokes the shared outline, so every tag shows it
	 * after the next notifyDataSetChanged.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		borderDrawable.setStroke(1, borderColor);
		borderDrawable.setCornerRadius(TextMeasurer.getInstance().dpToPx(4.0f));
	}

	public void setHighlightIndex(int highlightIndex) {
		this.highlightIndex = highlightIndex;
	}

}
