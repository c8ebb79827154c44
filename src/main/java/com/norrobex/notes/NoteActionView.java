/*
 * Builds the action bar shown inside NotePopupWindow for a list of notes and carries out its copy,
 * mark, line and clean buttons. The mode decides behavior: in mode 1 the color row is visible, the
 * line button is hidden, the current color comes from the first note, and clean deletes the notes;
 * in mode 0 the shared selectedColor is stamped onto the notes before they are edited or lined.
 * Each click reports a stat event, may call the popup's action listener with 1 or 2, and ends by
 * dismissing the popup.
 */
package com.norrobex.notes;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteActionView extends LinearLayout implements View.OnClickListener {
	private TextView markButton;
	private TextView copyButton;
	private TextView lineButton;
	private RadioGroup colorGroup;
	private RadioButton colorButton1;
	RadioButton colorButton2;
	RadioButton colorButton3;
	RadioButton colorButton4;
	List<NoteInfo> notes = new ArrayList<NoteInfo>();
	private int mode;
	NotePopupWindow popup;
	NotePopupWindow.OnActionListener listener;
	private Context context;
	/**
	 * Static, so a color chosen in one popup carries over to the next; ColorCheckListener writes
	 * it too, and it starts at 201.
	 */
	static int selectedColor = 201;
	private View rootView;

	public NoteActionView(Context context, NotePopupWindow popupWindow, NotePopupWindow.OnActionListener listener, List<NoteInfo> notes, int mode) {
		super(context);
		this.context = context;
		this.notes = notes;
		this.mode = mode;
		this.popup = popupWindow;
		this.listener = listener;
		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.mb_notes_popup_mark, this);
		if (mode == 1) {
			rootView.findViewById(R.id.ly_color).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.ly_color).setVisibility(View.GONE);
		}
		measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		copyButton = (TextView) rootView.findViewById(R.id.notes_copy);
		copyButton.setOnClickListener(this);
		markButton = (TextView) rootView.findViewById(R.id.notes_mark);
		markButton.setOnClickListener(this);
		lineButton = (TextView) rootView.findViewById(R.id.notes_line);
		lineButton.setOnClickListener(this);
		rootView.findViewById(R.id.color_clean).setOnClickListener(this);
		colorGroup = ((RadioGroup) rootView.findViewById(R.id.notes_color_group));
		colorButton1 = ((RadioButton) this.colorGroup.findViewById(R.id.notes_color1));
		colorButton2 = ((RadioButton) this.colorGroup.findViewById(R.id.notes_color2));
		colorButton3 = ((RadioButton) this.colorGroup.findViewById(R.id.notes_color3));
		colorButton4 = ((RadioButton) this.colorGroup.findViewById(R.id.notes_color4));
		if (mode == 1) {
			if (notes.size() > 0) {
				selectedColor = notes.get(0).getColorType();
			}
			// A color type outside 201–204 leaves every button unchecked.
			switch (selectedColor) {
			case 201:
				StatReporter.countEvent("note_read_color1");
				checkColor(0);
				break;
			case 202:
				StatReporter.countEvent("note_read_color2");
				checkColor(1);
				break;
			case 203:
				StatReporter.countEvent("note_read_color3");
				checkColor(2);
				break;
			case 204:
				StatReporter.countEvent("note_read_color4");
				checkColor(3);
				break;

			}
			lineButton.setVisibility(View.GONE);
		}
		// Attached only after the initial check above, so seeding the selection does not save the
		// notes and dismiss the popup.
		colorGroup.setOnCheckedChangeListener(new ColorCheckListener(this));
	}
	
	/**
	 * Checks the group child at index when it is a RadioButton; an index at or past the child
	 * count does nothing.
	 */
	public void checkColor(int index) {
		for (int i = 0; i < colorGroup.getChildCount(); i++) {
			if (i == index) {
				View radioButton = colorGroup.getChildAt(index);
				if (radioButton instanceof RadioButton) {
					RadioButton button = (RadioButton) radioButton;
					button.setChecked(true);
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.color_clean) {
			StatReporter.countEvent("note_read_clean");
			// Only mode 1 deletes; mode 0 just notifies and closes.
			if (mode == 1) {
				NoteCache.deleteNotes(notes);
			}
			if (listener != null) {
				listener.onAction(1);
			}
		} else if (v.getId() == R.id.notes_copy) {
			StatReporter.countEvent("note_read_copy");
			if (listener != null) {
				listener.onAction(2);
			}
			// Contents are joined with no separator; each § in the result becomes a line break
			// followed by four tabs on the clipboard.
			String text = "";
			for (NoteInfo noteInfo : notes) {
				text += noteInfo.getContent();
			}
			if (text.length() > 0) {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text.replace("§", "\n\t\t\t\t"));
				ToastUtil.showShortToast(context, this.getResources().getString(R.string.notepopupview_1));
			} else {
				ToastUtil.showShortToast(context, context.getString(R.string.notepopupview_2));
			}

		} else if (v.getId() == R.id.notes_mark) {
			StatReporter.countEvent("note_read_mark");
			if (listener != null) {
				listener.onAction(2);
			}
			// In mode 0 the dialog receives notes already carrying the shared color; mode 1 keeps
			// each note's own color.
			if(mode == 0){
				for (NoteInfo noteInfo : notes) {
					noteInfo.setColorType(selectedColor);
				}
			}
			NoteEditDialog dlg = new NoteEditDialog(context);
			dlg.notes = notes;
			dlg.mode = mode;
			dlg.show();
		} else if (v.getId() == R.id.notes_line) {
			StatReporter.countEvent("note_read_line");
			// updateNote merges each note with overlapping or adjacent notes of its chapter, and
			// only for the book NoteCache has loaded.
			if (mode == 0) {
				for (NoteInfo noteInfo : notes) {
					noteInfo.setColorType(NoteActionView.selectedColor);
					NoteCache.updateNote(noteInfo);
				}
			}else{
				// Mode 1 gives every note the first note's color; an empty list changes nothing.
				if(notes.size() > 0){
					NoteInfo firstNoteInfo = notes.get(0);
					for (NoteInfo noteInfo : notes) {
						noteInfo.setColorType(firstNoteInfo.getColorType());
						NoteCache.updateNote(noteInfo);
					}
				}
			}
			if (listener != null) {
				listener.onAction(1);
			}
		}
		// Reached for every click, including ids matched by no branch.
		popup.dismiss();
	}
}
