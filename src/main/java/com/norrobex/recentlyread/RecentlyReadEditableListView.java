package com.norrobex.recentlyread;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.ListPageLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jb.activity.mbook.helper.ActivityHelper;

/**
 * 最近阅读列表：书架上读过的书按最后阅读时间排列。编辑时可勾选并从列表中移除（书仍留在书架上，
 * 再次阅读后重新出现）。
 */
public class RecentlyReadEditableListView extends ListPageLayout implements AdapterView.OnItemClickListener {

	/** prefs holding, per local book id, the time it was removed from this list */
	private static final String PREFS = "recently_read";

	private final List<BookRecord> records = new ArrayList<BookRecord>();
	private final Set<Integer> selected = new HashSet<Integer>();
	private final RecordAdapter adapter = new RecordAdapter();
	private boolean editing = false;

	public RecentlyReadEditableListView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		ActivityHelper.initListView(listView, 1, null);
		notRecordView.setMessage(context.getString(R.string.recently_read_empty));
	}

	/** Reloads the books read so far, newest first, leaving out those removed since their last read. */
	public void refresh() {
		records.clear();
		SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (BookRecord r : BookDao.getInstance().getAll()) {
			if (r.progress < 0)
				continue; // never opened
			long removed = prefs.getLong(String.valueOf(r.id), 0);
			long lastRead = r.addedDate != null ? r.addedDate.getTime() : 0;
			if (removed > 0 && lastRead <= removed)
				continue;
			records.add(r);
		}
		selected.retainAll(ids(records));
		adapter.notifyDataSetChanged();
		if (records.isEmpty()) {
			showEmpty();
			if (editing)
				exitEditMode();
		} else {
			showList();
		}
	}

	private static Set<Integer> ids(List<BookRecord> list) {
		Set<Integer> s = new HashSet<Integer>();
		for (BookRecord r : list)
			s.add(r.id);
		return s;
	}

	public boolean isEditing() {
		return editing;
	}

	/** Shows the check boxes and the operation bar (select all / cancel / delete). */
	public void startEditing() {
		if (records.isEmpty()) {
			return;
		}
		editing = true;
		selected.clear();
		setOperationVisible(true);
		adapter.notifyDataSetChanged();
	}

	/** Leaves edit mode; false when it was not editing. */
	public boolean exitEditMode() {
		if (!editing) {
			return false;
		}
		editing = false;
		selected.clear();
		setOperationVisible(false);
		adapter.notifyDataSetChanged();
		return true;
	}

	/** Removes the checked books from the list (not from the shelf). */
	public void deleteSelected() {
		if (selected.isEmpty()) {
			ToastUtil.showShortToast(getContext(), R.string.recently_read_none_selected);
			return;
		}
		SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		long now = System.currentTimeMillis();
		for (Integer id : selected) {
			editor.putLong(String.valueOf(id), now);
		}
		editor.commit();
		selected.clear();
		exitEditMode();
		refresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.groupone) {
			selected.addAll(ids(records));
			adapter.notifyDataSetChanged();
		} else if (id == R.id.grouptwo) {
			exitEditMode();
		} else if (id == R.id.groupthree) {
			deleteSelected();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= records.size()) {
			return;
		}
		BookRecord record = records.get(position);
		if (editing) {
			if (!selected.remove(record.id)) {
				selected.add(record.id);
			}
			adapter.notifyDataSetChanged();
			return;
		}
		openBook(record);
	}

	/** Opens the book the way the shelf does, through its shelf entry. */
	private void openBook(BookRecord record) {
		if (!(getContext() instanceof Activity)) {
			return;
		}
		CloudSyncManager manager = CloudSyncManager.getInstance();
		BookshelfItem item = null;
		List<BookshelfItem> items = manager.getShelfItems();
		if (items != null) {
			for (BookshelfItem i : items) {
				// shelf entries carry the record's id as their chapter id
				if (i.getChapterId() == record.id) {
					item = i;
					break;
				}
			}
		}
		if (item == null || !manager.openBook((Activity) getContext(), item)) {
			ToastUtil.showShortToast(getContext(), R.string.recently_read_open_failed);
		}
	}

	private class RecordAdapter extends BaseAdapter {
		private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return records.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.mb_recently_read_item, parent, false);
			}
			BookRecord r = records.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.recently_read_name);
			TextView info = (TextView) convertView.findViewById(R.id.recently_read_info);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.recently_read_check);
			name.setText(r.name);
			int percent = (int) (100F * r.progress);
			Date time = r.addedDate != null ? r.addedDate : new Date(0);
			info.setText(getContext().getString(R.string.recently_read_info, percent, format.format(time)));
			check.setVisibility(editing ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(r.id));
			return convertView;
		}
	}
}
