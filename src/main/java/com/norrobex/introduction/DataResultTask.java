/*
 * Applies one network result to the introduction layout. A comment list page replaces the comment
 * adapter's data or adds to it, and sets the list frame's loading and empty states. A book list
 * result, told apart by its funid URL parameter, updates the page total, book info and
 * recommendations. A null result only shows the error view on bookDirView.
 */
package com.norrobex.introduction;

import android.view.View;

import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.protocol.response2.CommentListResponse;
import com.norrobex.util.UrlParams;

import java.util.List;

class DataResultTask implements Runnable {
	final BookIntroductionLayout owner;
	private final ProtocolElement result;

	DataResultTask(BookIntroductionLayout outerInstance, ProtocolElement result) {
		owner = outerInstance;
		this.result = result;
	}

	@Override
	public void run() {
		// Null fails both instanceof checks below, so only the error is shown.
		if (null == result) {
			owner.bookDirView.showError();
		}
		if (result instanceof CommentListResponse) {
			CommentListResponse response = (CommentListResponse) result;
			// 第一页时更新总数
			if (1 == response.getCurrentPage()) {
				int totalCount = response.getTotal();
				owner.onPageChanged(totalCount);
			}
			// 列表第一页的情况 结构显示追加list的情况完全不同 所以需要区分处理
			if (response.getCurrentPage() <= 1) {
				// 替换数据操作
				owner.adapter.setComments(result);
				owner.listFrame.setLoading(false);
				owner.netFailView.setVisibility(View.GONE);
				owner.listView.setVisibility(View.VISIBLE);
				// 返回为空时显示空列表提示
				if (response.getComments() == null) {
					// The empty state is shown only when the reply has no comments and the adapter
					// is still empty.
					if (owner.adapter.getCount() <= 0) {
						owner.listFrame.setEmpty(true);
					}
				} else {
					owner.listFrame.setLoading(false);
					owner.listFrame.showContent();
				}
			} else {
				owner.adapter.appendComments(result);
				if (response.getComments() != null) {
					owner.listFrame.setLoading(false);
					owner.listFrame.showContent();
				}
			}
			owner.commentView.onRefreshComplete();
		} else if (result instanceof BookListResponse2) {
			BookListResponse2 bookListReponse2 = (BookListResponse2) result;
			int listId = UrlParams.getInt(bookListReponse2.getUrl(), "funid");
			List<BookInfo> infoList = bookListReponse2.getBooks();
			infoList.size();
			// For funid 4031, the entry whose id matches the owner's book gives the total count.
			if (listId == 4031) {
				for (int i = 0; i < infoList.size(); i++) {
					BookInfo book = infoList.get(i);
					if (owner.bookId == book.getBookId()) {
						int totalCount = book.getTotalCount();
						owner.onPageChanged(totalCount);
					}
				}
				owner.infoView.onBooksLoaded(result);
				owner.infoView.setNetFailVisible(false);
				owner.commentsLoaded = true;
			}
			// Recommendations are set only while none are shown, so the first funid 4015 result
			// wins.
			if (owner.infoView.getRecommendCount() == 0 && listId == 4015) {
				owner.infoView.setRecommendList(result);
				owner.dataLoaded = true;
			}
		}
	}
}
