/*
 * Loads pages of a book list into a BookCategoryAdapter. loadData picks the query parameters from
 * the request type. The callbacks then post runnables to the handler. A book list response newer
 * than the loaded pages becomes a BookListUpdateRunnable, while an error or a missing connection
 * becomes a BookListEmptyRunnable. The paging fields page, loadedPages and totalPages come from
 * the base class, and the update runnable advances them.
 */
package com.norrobex.category;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.view.TopView;

import java.net.URLEncoder;

public class BookListTask extends BaseListPage {
    TopView topView;
    BookCategoryAdapter adapter = null;
    private int pageType = 1;// 书籍排序类别
    private String keyword = "";// 标签关键字；
    private int requestType = 0;// 请求类型
    private int pageSize = 3;// requestType = 4024 时有用
    private String searchKey = "";// requestType = 4024 时有用
    /**
     * Sent as the id parameter, and only for request type 4433.
     */
    private int listId;

    /**
     * listId stays 0, pageSize 3 and searchKey empty; a requestType of 0 is replaced in loadData.
     */
    public BookListTask(TopView topView, BookCategoryAdapter adapter,
                        int type, String k, int requestType) {
        this.adapter = adapter;
        this.pageType = type;
        this.keyword = k;
        this.requestType = requestType;
        this.topView = topView;
    }
    public BookListTask(TopView topView, BookCategoryAdapter adapter,
                        int type, String k, int requestType, int listId, int pageSize,
                        String searchKey) {
        this(topView, adapter, type, k, requestType);
        this.listId = listId;
        this.pageSize = pageSize;
        this.searchKey = searchKey;
    }

    @Override
    public void loadData() {
        showLoading();
        // A type of 0 becomes 4516 on the first load and keeps that value for every later page.
        if (requestType == 0) {
            requestType = 4516;
        }
        BaseRequest request = new BaseRequest(requestType);
        request.setWeakListener(this);
        // Each known type sends its own parameters along with the page number; any other type is
        // sent with no query parameters.
        if (requestType == 4433){
            request.putQueryParam("pn", page + "");
            request.putQueryParam("id", listId + "");
        }else if (requestType == 4516){
            request.putQueryParam("bty", pageType + "");
            request.putQueryParam("pn", page + "");
            request.putQueryParam("titl", keyword + "");
        }else if (requestType == 4024){
            request.putQueryParam("st", pageSize + "");
            // The single-argument URLEncoder.encode uses the platform default charset, and a null
            // search key throws here.
            request.putQueryParam("k", URLEncoder.encode(searchKey));
            request.putIntParam("newsearch", 1);
            request.putQueryParam("pn", page + "");
        }
        RequestManager.getInstance().execute(request);
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's books, so the base page sees all loaded pages together.
        return adapter.getCount();
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void error(BaseRequest request) {
        handler.post(new BookListEmptyRunnable(this));
    }

    @Override
    public void finish(BaseRequest request) {

    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement element) {
        if (element instanceof BookListResponse2) {
            BookListResponse2 response = (BookListResponse2) element;
            // Only a page beyond loadedPages is posted, so a repeated or older page is dropped;
            // with loadedPages 2, a page-2 response is ignored and a page-3 response is applied.
            if (response.getCurrentPage() > loadedPages) {
                handler.post(new BookListUpdateRunnable(this, response,
                        request));
            }
        }
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        handler.post(new BookListEmptyRunnable(this));
    }
}
