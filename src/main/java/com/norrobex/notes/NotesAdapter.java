/*
 * Adapter for one book's notes on BookNoteActivity, reading them from BookDao by the book's source
 * id. Each row shows the note text, date and remark, plus delete and edit buttons whose listeners
 * are rebound to the current position on every getView. Delete goes to NoteCache and then to the
 * activity's reloadData. Edit opens a NoteEditDialog over the single note, and its dismissal also
 * calls reloadData, so each change ends in a full reload through the controller.
 */
package com.norrobex.notes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends BaseAdapter {
	/**
	 * Package-visible so NoteEditCallback can reach reloadData.
	 */
	BookNoteActivity activity;
	private BookRecord book;
	LayoutInflater inflater;
	//数据源
	private List<NoteInfo> notes;
	
	private int textColor;
	private int remarkColor;
	
	//构造函数
	public NotesAdapter(BookNoteActivity activity,BookRecord book){
		this.activity = activity;
		this.book = book;
		inflater = LayoutInflater.from(activity);
		// notes is still null at this point, so the adapter starts with an empty list until
		// reloadNotes runs.
		if(this.notes == null){
			notes = new ArrayList<NoteInfo>();
		}
		// Row colours are read once here and applied when each row view is first built.
		this.textColor = activity.getResources().getColor(R.color.notes_list_text);
		this.remarkColor = activity.getResources().getColor(R.color.notes_list_remark);
	}

	
	public final class NoteItemHolder{
		LinearLayout layout;
		TextView timeText;
		TextView infoText;
		TextView remarkText;
		ImageView iconView;
		ImageView editIconView;
		//底部区域包含删除、编辑两个按钮
		Button deleteButton;
		Button editButton;
	}
	
	//删除特定的note,并刷新数据源
	final void deleteNote(int pos) {
		// getItem returns null for positions at or past the end, and then nothing is deleted or
		// reloaded.
		NoteInfo note = (NoteInfo) getItem(pos);
		if (note != null) {
			NoteCache.deleteNote(note);
			activity.reloadData();
		}
	}

	final void editNote(int pos) {
		NoteInfo note = (NoteInfo) getItem(pos);
		if (note != null) {

			NoteEditDialog dialog=new NoteEditDialog(activity);
			dialog.notes=new ArrayList<NoteInfo>();
			dialog.notes.add(note);
			// Mode 1 makes Done save the note with the current time instead of updating it in
			// place.
			dialog.mode=1;
			dialog.setListener(new NoteEditCallback(this));
			dialog.show();
		}
	}

	public void reloadNotes(){
		if(book != null){
			// Requests notes for the book's source id as a string, with -1 as the second argument;
			// with a null book the previous list stays and only a redraw happens.
			notes = BookDao.getInstance().getNotes(String.valueOf(book.sourceId), -1);
		}
		notifyDataSetChanged();
	}
	
	public BookRecord getBook(){
		return book;
	}
	
	/**********************BaseAdapter  start ******************************/
	@Override
	public int getCount() {		
		return notes == null ? -1 : notes.size();
	}

	@Override
	public Object getItem(int position) {
		if(notes == null || position >= notes.size()){
			return null;
		}
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, and -1 for positions at or past the end.
		if(notes == null || position >= notes.size()){
			return -1;
		}
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoteInfo note =(NoteInfo) getItem(position);
		NoteItemHolder holder = null;
		// Views without a holder tag get a freshly inflated row; others reuse the holder stored in
		// their tag.
		if (convertView == null || convertView.getTag() == null){
			holder = new NoteItemHolder();
			
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.mb_notes_listview_item_layout,null);
			ll.setBackgroundResource(R.color.listview_unsel_style1);
			holder.layout = ll;			
			// Unlike NoteEditableAdapter, rows here keep the delete and edit button area visible.
			holder.layout.findViewById(R.id.notes_btn).setVisibility(View.VISIBLE);			
			
			holder.timeText = (TextView) holder.layout.findViewById(R.id.notes_time);
			holder.timeText.setText(null);
			
			holder.infoText = (TextView) holder.layout.findViewById(R.id.info);
			holder.infoText.setTextColor(textColor);

			holder.remarkText = (TextView) holder.layout.findViewById(R.id.notes_remark);
			holder.remarkText.setTextColor(remarkColor);

			holder.iconView = (ImageView) ll.findViewById(R.id.icon);
			holder.iconView.setImageResource(R.drawable.mb_notes_pen_sel);
			
			holder.editIconView = (ImageView)ll.findViewById(R.id.icon_edit);
			holder.editIconView.setImageResource(R.drawable.mb_notes_editpen_sel);
			
			
			Button delBut = (Button) holder.layout.findViewById(R.id.notes_del);
			holder.deleteButton = delBut;
			
			Button editBut = (Button) holder.layout.findViewById(R.id.notes_edit);
			holder.editButton = editBut;

			convertView = holder.layout;	
			convertView.setTag(holder);
		} else {
			holder = (NoteItemHolder)convertView.getTag();
		}
		
		//复用的视图也要绑定当前位置
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		holder.editButton.setOnClickListener(new EditClickListener(this, position));
		
		// Section marks in the content become line breaks, so a note stored as a§b shows on two
		// lines.
		String content = note.getContent();		
		content = content.replace("§", "\n");
		holder.infoText.setText(content);
		holder.timeText.setText(DateUtil.format(note.getNoteTime(), "yyyy-MM-dd"));
		// A non-empty remark is shown after a label string, and the edit-pen icon replaces the
		// plain pen; INVISIBLE keeps the hidden icon's width.
		if (note.getRemark() != null && note.getRemark().length() > 0) {
			holder.remarkText.setText(convertView.getResources().getString(R.string.booknoteactivity_2)+ note.getRemark());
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
}
