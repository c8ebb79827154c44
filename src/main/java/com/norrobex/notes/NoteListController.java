/*
 * List-page controller for the note screen. Its network callbacks do nothing because the notes
 * come from the adapter. reload asks the adapter to reread its notes, writes the book and count
 * into the header, then switches the page to its content view.
 */
package com.norrobex.notes;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;

/**
 * <p>Title: NoteListController, 笔记列表控制器</p>
 */
public class NoteListController extends BaseListPage {
	private NotesAdapter adapter;
	private NoteInfoView header;

	/**
	 * 新建NoteListController, 主要负责更新NoteInfoView中的笔记总数
	 */
	public NoteListController(NoteInfoView header, NotesAdapter adapter) {
		this.adapter = adapter;
		this.header = header;
	}
	@Override
	public void loadData() {}
	@Override
	public int getItemCount() {
		return adapter.getCount();
	}
	@Override
	public void error(BaseRequest req) {}
	@Override
	public void finish(BaseRequest req) {}

	/**
	 * 重新加载
	 */
	public void reload() {
		// The adapter reloads first, so the header count reflects the new list.
		adapter.reloadNotes();
		header.setInfo(adapter.getBook(), adapter.getCount());
		showContent();
	}
	@Override
	public void handleData(BaseRequest req, ProtocolElement res) {}
	@Override
	public boolean isRecycle() {return false;}
	@Override
	public void notNetConnection(BaseRequest req) {}
}
