/*
 * Shows the notes saved for one book, chosen by an int extra, as a list under a header with the
 * book name and note count. onCreate wires the toolbar, a NotesAdapter and NoteInfoView for that
 * book, the list's status views and a NoteListController. onResume and reloadData then run
 * controller.reload, which rereads the notes and updates the header. Row buttons delete or edit a
 * note, and both paths call reloadData afterwards, so this activity is the refresh point for the
 * whole list.
 */
package com.norrobex.notes;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.bookdir.BookDirView;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * <p>Title: BookNoteActivity, 阅详笔记</p>
 */
public class BookNoteActivity extends BaseActivity {
	/**
	 * Key of the book id extra; callers must store an int, since it is read with getIntExtra.
	 */
	public static final String EXTRA_BOOK_ID = "bookId";

	//控件
	private TopView topView;				//顶部工具条
	private NoteInfoView header;	//头部显示笔记数量
	
	//数据源
	private BookRecord book;		//书籍
	private NotesAdapter adapter;		//笔记适配器
	private BookNoteActivity self = this;
	
	private NoteListController controller = null;
	
	/**
	 * Repaints the toolbar and the count header from the current skin; it touches topView and
	 * header, so it may only run after onCreate has created them, as the call at the end of
	 * onCreate does.
	 */
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		
		//顶部
		this.topView.setBackground(SkinResources.getToolbarBgDrawable(self), SkinResources.getSearchIconDrawable(self));
		
		//总数
		header.setBackgroundDrawable(SkinResources.getNoteBgDrawable(self));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_book_note);
		
		//控件
		this.topView = (TopView) this.findViewById(R.id.topview);
		this.topView.setCenterTitleRes(R.string.booknoteactivity_1);
		this.topView.setActivity(self);
		this.topView.setRightVisibility(View.GONE);
		ActivityHelper.initTopView(self, topView);

		//获取书籍ID
		Intent intent = getIntent();
		// A missing extra gives -1, which is widened to a long and passed to BookDao unchanged;
		// the adapter and header both check for a null book.
		int bookId = intent.getIntExtra(EXTRA_BOOK_ID, -1);
		this.book = BookDao.getInstance().getBook((long) bookId);
		
		//笔记适配器, 笔记列表
		this.adapter = new NotesAdapter(this, this.book);
		this.header = new NoteInfoView(this);
		
		//控件初始化
		NetFailShowView failView = (NetFailShowView) findViewById(R.id.netFailView);
		LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
		NotRecordView notRecordView = (NotRecordView) findViewById(R.id.notRecordView);
		
		ListViewBottom bottomView = new ListViewBottom(this);
		ListViewExt notesList = (ListViewExt) findViewById(R.id.listview);
		// Passing false makes the header unselectable, so the list does not treat it as a
		// clickable row.
		notesList.addHeaderView(header, null, false);
		
		notesList.setCacheColorHint(0);
		notesList.setDividerHeight(2);
		ActivityHelper.initListView(notesList, 1, null);
		Drawable divider = BookDirView.createDividerDrawable(getResources().getColor(android.R.color.transparent),
				getResources().getColor(R.color.booklist_v_color));
		notesList.setDivider(divider);
		notesList.setVerticalScrollBarEnabled(false);
		notesList.setAdapter(adapter);
		// Rows get no tap action; deleting and editing go through each row's own buttons.
		notesList.setOnItemClickListener(null);
		
		//数据控制器
		this.controller = new NoteListController(header, adapter);
		controller.bindViews(loadingView, bottomView, failView, notRecordView, notesList);
		controller.refresh();

		restartIfLocaleChanged();
		applySkinChanged();
	}
	
	/**
	 * Also runs right after onCreate, so the notes are first loaded here and are reloaded whenever
	 * the user comes back from another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//重新加载
		reloadData();
	}
	
	//重新加载
	public void reloadData() {
		controller.reload();
	}
}
