/*
 * Bottom-anchored dialog that shows the text of one or more notes and edits a single remark shared
 * by them. Callers set the public notes list and mode before show. show joins all note contents
 * and remarks into the two fields. Done writes the edited remark back to every note, updating them
 * in place when mode is 0 or saving them with a fresh timestamp when mode is 1. A static flag
 * makes any further show call a no-op while a dialog is visible, and each dismiss notifies the
 * optional listener.
 */
package com.norrobex.notes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.util.ToastUtil;

import java.util.Date;
import java.util.List;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 整本书阅读中对笔记的修改的dialog
 *
 */
public class NoteEditDialog extends Dialog implements View.OnClickListener {
	private LayoutInflater inflater;
	// 通知监听器
	public interface NoteEditCallbackListener {
		void onChanged();
	}

	/**
	 * 0 updates existing notes, 1 saves them with the current time; any other value leaves the
	 * notes untouched on Done, though the broadcast and toast still happen.
	 */
	public int mode;

	//Context
	private Context context;

	private NoteEditCallbackListener listener;

	//控件
	private ImageView backButton;
	private TextView titleView;
	private Button doneButton;
	private EditText remarkEdit;
	private TextView contentView;
	private View rootView;
	public NoteEditDialog(Context context) {
		super(context, R.style.dialog_tran);
		this.context = context;
		initViews();
	}
	//初始化控件
	private void initViews() {
		getWindow().setGravity(Gravity.BOTTOM);

		// Must come before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.mb_notes_edit_layout, null);
		//顶部
		//回退
		backButton = (ImageView) rootView.findViewById(R.id.category_back);
		backButton.setOnClickListener(this);
		//标题
		titleView = (TextView) rootView.findViewById(R.id.tvTitle);
		titleView.setOnClickListener(this);
		//完成
		doneButton = (Button) rootView.findViewById(R.id.btnDone);
		doneButton.setOnClickListener(this);
		//主区域
		//笔记备注
		remarkEdit = (EditText) rootView.findViewById(R.id.note_remark);
		//笔记内容
		contentView = (TextView) rootView.findViewById(R.id.note_content);

		SkinResources.getSkinInfo(context.getResources(), NorroBexApplication.getSkinID());
		rootView.findViewById(R.id.ly).setBackgroundDrawable(SkinResources.getToolbarBgDrawable(rootView.getContext()));
		setContentView(rootView);
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	public void setListener(NoteEditCallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		// The flag is cleared before the listener runs, so a dialog opened from the callback is
		// not blocked.
		NoteEditDialog.showing = false;
		super.dismiss();
		// Runs on every dismiss, including Back or title taps that saved nothing, so listeners
		// reload even when nothing changed.
		if(listener != null) {
			listener.onChanged();
		}
	}

	/**
	 * Must be set before Done is pressed, because the save loops iterate it without a null check;
	 * show alone tolerates null.
	 */
	public List<NoteInfo> notes;

	//按钮监听事件
	@Override
	public void onClick(View view) {
		if (view == backButton || view == titleView) {
			dismiss();
			return;
		}

		if (view == doneButton) {
			// Every note gets the same remark text; for example, two notes with remarks a and b
			// show as ab, and both are then saved with whatever the field holds.
			if (mode == 0) {
				for (NoteInfo note : notes) {
					note.setRemark(remarkEdit.getText().toString());
					
					NoteCache.updateNote(note);
				}
			} else if (mode == 1) {
				for (NoteInfo note : notes) {
					note.setNoteTime(new Date());
					note.setRemark(remarkEdit.getText().toString());
					
					NoteCache.saveNote(note);
				}
			}
			// Sent on every Done, so other screens listening for this action learn that reading
			// data changed.
			context.sendBroadcast(new Intent("broadcast_read_data_chg"));
			ToastUtil.showLongToast(context, context.getString(R.string.booknoteactivity_3));
			dismiss();
			return;
		}

	}


	/**
	 * Shared by all instances, so show on any instance does nothing while another edit dialog is
	 * marked as showing.
	 */
	private static boolean showing = false;

	/**
	 * Also runs when the window goes away without dismiss, e.g. when the activity is destroyed, so
	 * the flag cannot stay set.
	 */
	@Override
	public void onDetachedFromWindow() {
		NoteEditDialog.showing = false;
		super.onDetachedFromWindow();
	}
	/**
	 * 显示
	 */
	@Override
	public void show() {
		if (!NoteEditDialog.showing) {
			
			String content = "";
			String remark = "";
			if (notes != null) {
				for (NoteInfo note : notes) {
					content += note.getContent();
					remark += note.getRemark();
				}
			}
			// Section marks inside stored content become a line break followed by four tabs for
			// display.
			content = content.replace("§", "\n\t\t\t\t");
			contentView.setText(content);
			remarkEdit.setText(remark);
			//无论是在新建还是更新模式下，都显示全部内容
			remarkEdit.setSelection(remark.length());
			NoteEditDialog.showing = true;
			super.show();
		}
	}

}
