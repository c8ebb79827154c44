/*
 * Backs the list of books that have notes: setItems turns each ItemInfo into a NoteItem with a
 * preformatted date, getView binds the name, date, priority count and cover through view holders,
 * and a tap opens BookNoteActivity for that book. The same object serves as adapter and as the
 * list's item click listener.
 */
package com.norrobex.notes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.ItemInfo;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteListAdapter extends ImageLoadingAdapter implements AdapterView.OnItemClickListener {

	public static int alt_mode = 1;
	public static int default_mode = 0;
	int mode = NoteListAdapter.default_mode;
	LayoutInflater inflater;
	protected List<NoteItem> items;

	/**
	 * An ItemInfo copy plus its label already rendered as a date string, so getView does no date
	 * formatting.
	 */
	class NoteItem extends ItemInfo {
		String dateText;
	}

	class ViewHolder {
		ImageView cover;
		TextView bookName;
		TextView author;
		TextView detail;
		TextView total;
	}

	public NoteListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (items == null) {
			items = new ArrayList<NoteItem>();
		}
		mode = default_mode;
	}

	public void setItems(List<ItemInfo> items) {
		this.items.clear();
		for (ItemInfo itemInfo : items) {
			NoteItem noteItem = new NoteItem();
			noteItem.sortOrder = itemInfo.sortOrder;
			noteItem.name = itemInfo.name;
			noteItem.value = itemInfo.value;
			noteItem.remark = itemInfo.remark;
			noteItem.priority = itemInfo.priority;
			noteItem.label = itemInfo.label;
			// label must be a decimal epoch time in milliseconds; a non-numeric label makes
			// Long.parseLong throw NumberFormatException, leaving the list cleared and partly
			// refilled with no change notification.
			Date date = new Date(Long.parseLong(itemInfo.label));
			String string = DateUtil.formatDate(date);
			noteItem.dateText = string;
			this.items.add(noteItem);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (this.items == null) ? -1 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the size give null.
		return ((this.items != null) && (position < this.items.size())) ? this.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return ((this.items != null) && (position <= this.items.size())) ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteItem item = (NoteItem) getItem(position);
		ViewHolder vh = null;
		// A recycled row reuses its tagged ViewHolder; a new row is inflated without a parent and
		// tagged so later calls can reuse it.
		if ((convertView != null) && (convertView.getTag() != null)) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			vh = new ViewHolder();
			RelativeLayout vc = (RelativeLayout) (inflater.inflate(R.layout.mb_note_book_list_item, null));
			vh.cover = ((ImageView) vc.findViewById(R.id.item_cover));
			vh.bookName = ((TextView) vc.findViewById(R.id.item_bookName));
			vh.author = ((TextView) vc.findViewById(R.id.item_author));
			vh.detail = ((TextView) vc.findViewById(R.id.item_detail));
			vh.total = ((TextView) vc.findViewById(R.id.item_total));
			vc.setTag(vh);
			convertView = vc;
		}
		vh.bookName.setText(item.name);
		vh.detail.setText(item.dateText);
		// priority fills the count column, and remark is handed to displayImage along with the
		// default cover drawable.
		vh.total.setText(String.valueOf(item.priority));
		displayImage(vh.cover, R.drawable.mb_default_norrobex_cover, item.remark);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatReporter.countEvent("note_mynote_detail");
		NoteItem item = (NoteItem) getItem(position);
		int chapterIndex = 0;
		int charIndex = 0;
		int segId = 0;
		float percent = 0.0f;
		if (item != null) {
			// sortOrder is used as the local book id for getBook; the notes query and the activity
			// extra both use the book's sourceId.
			BookRecord book = BookDao.getInstance().getBook((long) item.sortOrder);
			List<NoteInfo> notes = BookDao.getInstance().getNotes(String.valueOf(book.sourceId), -1);
			if (notes.size() > 0) {
				NoteInfo note = notes.get(notes.size() - 1);
				chapterIndex = note.getPId();
				charIndex = note.getBeginIndex();
				segId = note.getSegId();
				percent = note.getPercent();
			}

			Intent intent = new Intent(context, BookNoteActivity.class);
			intent.putExtra("bookId", book.sourceId);
			context.startActivity(intent);
		}
	}
}
