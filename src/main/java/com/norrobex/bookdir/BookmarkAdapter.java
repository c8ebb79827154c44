/*
 * Shows one book's bookmarks in a list and handles selecting, deleting and opening them.
 * loadBookmarks looks the book up through BookDao, wraps each of its marks in a BookmarkItem and
 * tells the ListPageLayout callback whether to show the list or the empty state. getView draws
 * each row from that item list in the theme's colours, while onClick flips one row's selected flag
 * and shows or hides the callback's operation bar. deleteSelected removes the selected marks from
 * the database and the list. onItemClick builds a read URL from the values saved by loadBookmarks
 * and hands it to the hosting BookReadActivity.
 */
package com.norrobex.bookdir;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.data.BookDao;
import com.norrobex.overseas.R;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.view.ListPageLayout;
import com.jb.pagecache.BookFile;
import com.jb.reader.model.MarkedBook;
import com.jb.reader.model.ReadMark;
import com.app.theme.ThemeBackground;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkAdapter extends BaseAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows hold their own selection flag, so selectAll, clearSelection, deleteSelected and onClick
	 * all work on this list and not on the views.
	 */
	public ArrayList<BookmarkItem> items;
	private ListPageLayout callback = null;

	private String bookId;
	private String bookType;
	/**
	 * Picks the URL form in onItemClick: 0 builds a local read URL, while 1 and 2 build net read
	 * URLs that differ only in their first argument.
	 */
	private int mode;

	private ThemeBackground theme = null;

	public BookmarkAdapter(Context context, ListPageLayout callback) {
		this.context = context;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<BookmarkItem>();
	}

	public void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = true;
		}
		notifyDataSetChanged();
	}

	public void setTheme(ThemeBackground theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}

	/**
	 * Must run before onItemClick, which parses the saved bookId and branches on the saved mode.
	 */
	public void loadBookmarks(String bookType, String bookId, int mode) {
		this.bookType = bookType;
		this.bookId = bookId;
		this.mode = mode;

		items.clear();
		MarkedBook book = null;
		ArrayList<ReadMark> list = new ArrayList<ReadMark>();
		// The whole string must be digits, so "123" is looked up, while null, "12a" or "-5" skip
		// the lookup. With no lookup, or no record found, the list stays empty and the empty state
		// is shown.
		if (isNumeric(bookId)) {
			int id = Integer.parseInt(bookId);
			book = BookDao.getInstance().getBookInfo(id);
			if (book != null) {
				list = (ArrayList<ReadMark>) book.marks;
			}
		}

		// The loop only runs when a record was found, because the list is otherwise empty, so book
		// is never null inside it.
		for (int i = 0; i < list.size(); i++) {
			BookmarkItem item = new BookmarkItem();
			item.bookmark = list.get(i);
			// Every row copies the record's path (net book id or local file path) into key and the
			// book's title into source; onItemClick passes these into the read URL.
			item.key = BookDao.getInstance().getBook((long) book.id).path;
			item.source = book.title;
			item.selected = false;
			items.add(item);
		}

		if (items.size() > 0) {
			callback.showList();
		} else {
			callback.showEmpty();
		}

		notifyDataSetChanged();
	}

	/**
	 * matches() tests the whole string against one or more digits, not a substring: "42" gives
	 * true and "4x2" gives false.
	 */
	public boolean isNumeric(String str) {
		if (str == null)
			return false;
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	public void clearSelection() {
		for (int i = 0; i < items.size(); i++) {
			BookmarkItem item = items.get(i);
			item.selected = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Selected rows are gathered in a first pass and removed in a second, so the index loop never
	 * walks a list that is shrinking under it.
	 */
	public void deleteSelected() {
		ArrayList<BookmarkItem> removes = new ArrayList<BookmarkItem>();

		for (int i = 0; i < items.size(); i++) {
			BookmarkItem book = items.get(i);
			if (book.selected) {
				BookmarkItem item = items.get(i);
				item.selected = false;
				removes.add(item);
			}
		}

		for (int i = 0; i < removes.size(); i++) {
			BookmarkItem item = removes.get(i);
			// Each mark is deleted from the database by its own id before its row leaves the list.
			BookDao.getInstance().deleteReadMark(item.bookmark.id);
			items.remove(item);
		}

		// With no rows left, the operation bar is hidden as well, because nothing remains to
		// select.
		if (items.size() == 0) {
			callback.showEmpty();
			callback.setOperationVisible(false);
		} else {
			callback.showList();
		}

		// When nothing was selected, the list is not redrawn and no broadcast is sent, although
		// the callback still gets its list or empty call.
		if (removes.size() > 0) {
			notifyDataSetChanged();

			context.sendBroadcast(new Intent("broadcast_read_data_chg"));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null and an id of 0 for every row, so callers use position with the items list
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	/**
	 * A recycled view is reused only if it carries a ViewHolder tag; otherwise the row layout is
	 * inflated and the adapter becomes the check icon's click listener.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		BookmarkItem item = items.get(position);
		ViewHolder holder;

		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();

			LinearLayout v = (LinearLayout) inflater.inflate(
					R.layout.mb_reading_bookmark_listview_item_layout, null);
			holder.container = (LinearLayout) v
					.findViewById(R.id.read_bookmark);
			holder.nameView = (TextView) v.findViewById(R.id.name);
			holder.nameView.setText(null);
			holder.infoView = (TextView) v.findViewById(R.id.info);
			holder.checkView = (ImageView) v.findViewById(R.id.issel);
			holder.checkView.setOnClickListener(this);
			v.setTag(holder);
			view = v;
		}

		if(theme != null){
			 holder.container.setBackgroundResource(theme.listItemBackground);
		}
			
		// The current position goes into the icon's tag on every bind, so that onClick finds the
		// right item even after the view has been recycled for another row.
		holder.checkView.setTag(Integer.valueOf(position));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestr = sdf.format(item.bookmark.date);
		holder.nameView.setText(timestr);
		if (item.bookmark.text != null) {
			holder.infoView.setText(item.bookmark.text);
		} else {
			holder.infoView.setText(null);
		}
		// Without a theme, only the check icon changes and the text keeps the layout's colours;
		// with a theme, a selected row's text gets the highlight colour.
		if (item.selected) {
			if(theme != null){
				holder.checkView.setImageResource(theme.checkedIcon);
				holder.infoView.setTextColor(theme.highlightTextColor);
				holder.nameView.setTextColor(theme.textColor);
			}else{
				holder.checkView.setImageResource(R.drawable.theme_mark_check_d1);
			}
		} else {
			if(theme != null){
				holder.checkView.setImageResource(theme.uncheckedIcon);
				holder.infoView.setTextColor(theme.textColor);
				holder.nameView.setTextColor(theme.textColor);
			}else{
				holder.checkView.setImageResource(R.drawable.theme_mark_uncheck_d1);
			}
		}

		return view;
	}

	/**
	 * key holds the book record's path and source holds its title, both read by onItemClick.
	 */
	public class BookmarkItem {
		ReadMark bookmark;
		String source;
		String key;
		boolean selected;
	}

	class ViewHolder {
		LinearLayout container;
		TextView nameView;
		TextView infoView;
		ImageView checkView;
	}

	@Override
	public void onClick(View view) {
		// Toggles one row's selection in place instead of calling notifyDataSetChanged. The icon's
		// parent (the row) holds R.id.info.
		if (view.getId() == R.id.issel) {
			// The tag comes from getView; a view without a tag toggles nothing, but the bar
			// visibility below is still recomputed.
			if (view.getTag() != null) {
				int position = (Integer) view.getTag();
				BookmarkItem item = items.get(position);
				TextView titleView = (TextView) ((View) view
						.getParent()).findViewById(R.id.info);
				if (item.selected) {
					item.selected = false;
					if (view instanceof ImageView) {
						if(theme != null){
							((ImageView) view).setImageResource(theme.uncheckedIcon);
							titleView.setTextColor(theme.textColor);
						}else{
							((ImageView) view).setImageResource(R.drawable.theme_mark_uncheck_d1);
						}
					}
				} else {
					item.selected = true;
					if (view instanceof ImageView) {
						((ImageView) view)
								.setImageResource(R.drawable.mb_ischeck);
						if(theme != null){
							((ImageView) view).setImageResource(theme.checkedIcon);
							titleView.setTextColor(theme.highlightTextColor);
						}else{
							((ImageView) view).setImageResource(R.drawable.theme_mark_check_d1);
						}			
					}
				}
			}

			// The bar is visible while at least one row is selected, so clearing the last selected
			// row hides it.
			boolean selected = false;
			for (int i = 0; i < items.size(); i++) {
				BookmarkItem item = items.get(i);
				if (item.selected) {
					selected = true;
					break;
				}
			}
			if (selected) {
				callback.setOperationVisible(true);
			} else {
				callback.setOperationVisible(false);
			}
		}
	}

	/**
	 * The cast needs the adapter's context to be a BookReadActivity. A mode other than 0, 1 or 2
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BookReadActivity brAty = (BookReadActivity) context;
		BookmarkItem item = items.get(position);
		if (mode == 0) {
			// For a local book, key is the file path, so its extension picks the format; chapter,
			// segment, character index and progress place the reader at the mark.
			String url = BookReadActivity.getLocalReadUrl(Integer.parseInt(bookId), item.key,
					BookFile.getFormatByExtension(item.key), item.bookmark.chapterId, item.bookmark.segmentId, 1, item.bookmark.charIndex, item.bookmark.progress);
			brAty.jump(url);
		} else if (mode == 1) {
			// For a net book, key and the book title go into the URL along with the mark's chapter
			// and character index; segment and progress are not passed.
			String url = BookReadActivity.getNetReadUrl(4009, item.key, Integer.parseInt(bookId),
					item.source, item.bookmark.chapterId, item.bookmark.charIndex, 1);
			brAty.jump(url);
		} else if (mode == 2) {
			String url = BookReadActivity.getNetReadUrl(-9, item.key, Integer.parseInt(bookId),
					item.source, item.bookmark.chapterId, item.bookmark.charIndex, 1);
			brAty.jump(url);
		}
	}
}
