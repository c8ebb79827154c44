/*
 * Backs a list of one book's notes, each wrapped in a NoteEntry that also carries the book's name,
 * path and id. loadNotesForBook fills the entries from NoteCache and the book record and switches
 * the owning ListPageLayout between its list and empty states. It also remembers bookId and mode,
 * so loadNotes can repeat the query with a new search string. Tapping a row casts the context to
 * BookReadActivity and jumps to the note's position through a URL whose form depends on mode.
 * Long-pressing opens a NoteMenuDialog while selectedMode is 0, and setTheme recolours the rows.
 */
package com.norrobex.notes;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.util.DateUtil;
import com.norrobex.view.ListPageLayout;
import com.jb.pagecache.BookFile;
import com.app.theme.ThemeBackground;

import java.util.ArrayList;
import java.util.List;

/**
 * 整本书阅读的笔记列表的适配器，为编辑做准备
 *
 */
public class NoteEditableAdapter extends BaseAdapter 
implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	//私有变量
	private Context context;
	private Resources resources;
	private LayoutInflater inflater;
	private ListPageLayout listView = null;
	/**
	 * Chooses the jump target on tap: 0 for local reading, 1 and 2 for online reading with
	 * different first arguments; it is set only by loadNotesForBook.
	 */
	private int mode;
	private int bookId;
	//皮肤
	private ThemeBackground theme = null;

	//数据源
	private List<NoteEntry> items = new ArrayList<NoteEntry>();

	//单项
	public class NoteEntry {	
		NoteInfo note;	
		String bookName;
		String bookPath;
		int bookId; 
	}

	public NoteEditableAdapter(Context con, ListPageLayout listView) {
		context = con;
		this.listView = listView;
		inflater = LayoutInflater.from(context);		
		resources = context.getResources();
	}

	/**
	 * Changing the theme redraws the visible rows; a null theme stops getView from overriding row
	 * colours and icons.
	 */
	public void setTheme(ThemeBackground theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}
	//按当前书籍和模式加载笔记列表
	public void loadNotes(String searchStr) {
		// Uses the bookId and mode from the last loadNotesForBook call; before any such call both
		// are 0.
		loadNotesForBook(searchStr, bookId, mode);
	}

	public void loadNotesForBook(String searchStr, int bookId, int mode) {
		this.mode = mode;
		this.bookId = bookId;
		if (items != null) {			
			items.clear();
		}
		
		// The record's name and path are stored in every entry, so a book must exist for the given
		// id.
		BookRecord book = BookDao.getInstance().getBook((long) bookId);
		// The notes come from NoteCache by search string alone; bookId is only stamped onto each
		// entry here.
		List<NoteInfo> curBookNotes = NoteCache.getBookNotes(searchStr);
		for (NoteInfo note : curBookNotes) {
			NoteEntry entry = new NoteEntry();
			entry.note = note;
			entry.bookName = book.name;
			entry.bookPath = book.path;
			entry.bookId = bookId;
			items.add(entry);
		}

		//刷新笔记列表
		if (items != null && items.size() > 0)
			listView.showList();
		else
			listView.showEmpty();
		// Runs even when the list is empty, so rows from an earlier load disappear.
		notifyDataSetChanged();
	}

	public final class ItemHolder {
		LinearLayout bookmarkLayout;//书签
		TextView timeText;
		TextView infoText;
		TextView remarkText;
		ImageView iconView;
		ImageView editIconView;
	}

	/**********************BaseAdapter  start ******************************/
	//返回的是list即笔记的数目
	@Override
	public int getCount() {		
		return items != null ? items.size() : 0;
	}

	//不提供具体的笔记对象
	@Override
	public Object getItem(int position) {
		// Returns no object; onItemClick and onItemLongClick read notes through items instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	//具体到每个笔记项的样式Item view(时间，备注，笔的图标)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoteInfo note = items.get(position).note;
		ItemHolder holder = null;
		// A recycled view without a holder tag is treated like no view, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null){
			holder = new ItemHolder();
			
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.mb_notes_listview_item_layout,null);
			holder.bookmarkLayout = (LinearLayout) ll.findViewById(R.id.read_bookmark);
			
			//按钮区域不显示
			ll.findViewById(R.id.notes_btn).setVisibility(View.GONE);
			
			
			holder.timeText = (TextView) ll.findViewById(R.id.notes_time);
			holder.timeText.setText(null);
			holder.infoText = (TextView) ll.findViewById(R.id.info);

			holder.remarkText = (TextView) ll.findViewById(R.id.notes_remark);
			holder.iconView = (ImageView) ll.findViewById(R.id.icon);
			holder.editIconView = (ImageView)ll.findViewById(R.id.icon_edit);

			convertView = ll;		
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder)convertView.getTag();
		}	

		// Theme values override the layout's colours and icons only when a theme is set.
		if(theme != null) {
			holder.bookmarkLayout.setBackgroundResource(theme.paddingBottom);
			holder.timeText.setTextColor(theme.warningColor);
			holder.infoText.setTextColor(theme.successColor);
			holder.remarkText.setTextColor(theme.borderColor);
			holder.iconView.setImageResource(theme.shadowAlpha);
			holder.editIconView.setImageResource(theme.shadowOffset);
		}

		String content = note.getContent();		
		content = content.replace("§", "\n");
		holder.infoText.setText(content);

		holder.timeText.setText(DateUtil.format(note.getNoteTime(), "yyyy-MM-dd"));
		// A non-empty remark is shown after a label string and swaps the pen icon for the edit
		// icon; INVISIBLE keeps the hidden icon's space, so rows stay aligned.
		if (note.getRemark() != null && note.getRemark().length() > 0) {
			holder.remarkText.setText(convertView.getResources().getString(R.string.booknoteactivity_2)
					+ note.getRemark());
			holder.remarkText.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.INVISIBLE);
			holder.editIconView.setVisibility(View.VISIBLE);				
		} else {
			holder.remarkText.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.editIconView.setVisibility(View.INVISIBLE);
		}

		return convertView;		
	}

	@Override
	public void onClick(View view) {
	}

	// ListView项的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// Taps assume the list lives inside a BookReadActivity; any other context fails this cast.
		BookReadActivity activity = (BookReadActivity) context;
		
		NoteEntry entry = items.get(position);
		// Mode 0 parses the note's own string book id as an int and derives the file format from
		// the book path's extension.
		if (mode == 0) {
			// 本地单本书阅读笔记
			activity.jump(BookReadActivity.getLocalReadUrl(Integer.parseInt(entry.note.getBookId()), entry.bookPath,
					BookFile.getFormatByExtension(entry.bookPath),
					entry.note.getPId(), entry.note.getSegId(),
					1, entry.note.getBeginIndex(), entry.note.getPercent()));
		} else if (mode == 1) {
			// 在线书阅读笔记
			activity.jump(BookReadActivity.getNetReadUrl(4009, entry.bookPath, entry.bookId, entry.bookName, entry.note.getPId(),
					entry.note.getBeginIndex(), 1));
		} else if (mode == 2) {
			activity.jump(BookReadActivity.getNetReadUrl(-9, entry.bookPath, entry.bookId, entry.bookName, entry.note.getPId(),
					entry.note.getBeginIndex(), 1));
		}
	
	}	

	// ListView项的长按事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the press, so no item click follows; when selectedMode is not 0,
		// the press falls through to normal handling.
		if (selectedMode == 0) {
			// 长按反馈
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);

			NoteInfo note = items.get(position).note;
			NoteMenuDialog menuDlg = new NoteMenuDialog(context, note, this);
			menuDlg.show();
			return true;
		}
		return false;
	}

	/**
	 * Gate for the long-press menu; nothing in this class changes it from 0.
	 */
	int selectedMode = 0;
}
