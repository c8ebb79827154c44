/*
 * Builds and sends paged book-list requests from the filter values given to setParams, and applies
 * the responses to the adapter and top view. loadData sends the current page; handleData drops
 * replies to any request but the latest, and any page no newer than loadedPages, then posts
 * ApplyResultRunnable to the handler, which updates the paging fields. Network failures post
 * NetErrorRunnable instead. setParams has to run before a reload so that paging restarts at page
 * 1.
 */
package jb.activity.mbook.business.selecter.result;

import android.text.TextUtils;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.util.LogUtil;
import com.norrobex.view.TopView;

public class SelectionResultLoader extends BaseListPage {

    ResultListAdapter adapter;
    TopView topView;

    /**
     * 接收上传的部分参数
     */
    private int attribution;
    private String type;
    private int wordCount;
    private int upTime;
    private String other;

    /**
     * Holds the latest request sent; handleData compares against it so that replies to earlier
     * requests are dropped.
     */
    private volatile BaseRequest currentRequest;

    public SelectionResultLoader(TopView topView, ResultListAdapter adapter) {
        this.topView = topView;
        this.adapter = adapter;
    }

    @Override
    public void loadData() {
        showLoading();
        BaseRequest request = new BaseRequest(4627);

        // A non-empty type overrides attribution: attribution is sent as -1 together with gtype,
        // and otherwise only attribution goes out, with no gtype.
        if (type != null && !type.equals("")) {
            request.putIntParam("gattribution", -1);
            request.putQueryParam("gtype", type);
        } else {
            request.putIntParam("gattribution", attribution);
        }
        request.putIntParam("gwordcount", wordCount);
        request.putIntParam("guptime", upTime);
        request.putQueryParam("gother", other);

        request.putQueryParam("pn", "" + page);
        LogUtil.debug("SelectionResult", request.buildUrl());
        request.setWeakListener(this);
        currentRequest = request;
        request.execute();
    }

    @Override
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void error(BaseRequest request) {
        notNetConnection(request);
    }

    @Override
    public void finish(BaseRequest request) {
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement pe) {
        if (pe instanceof BookListResponse2) {
            // Stale replies, such as one to a request sent before setParams cleared
            // currentRequest, stop here.
            if (request != currentRequest) {
                return;
            }
            BookListResponse2 response = (BookListResponse2) pe;
            // A page that has already been applied, for example page 2 arriving when loadedPages
            // is 2, is dropped so its books are not appended twice.
            if (response.getCurrentPage() <= loadedPages) {
                return;
            }
            handler.post(new ApplyResultRunnable(this, response));
        }
    }

    public void setParams(int attribution, String type, int wordCount, int upTime, String other) {
        this.attribution = attribution;
        this.type = type;
        this.wordCount = wordCount;
        this.upTime = upTime;
        this.other = other;
        // Resets paging so the next load starts again from page 1.
        currentRequest = null;
        loadedPages = 0;
        page = 1;

        // Null or empty filters become "", so gother is always sent as a string and the type check
        // in loadData sees "".
        if (TextUtils.isEmpty(this.type)) {
            this.type = "";
        }
        if (TextUtils.isEmpty(this.other)) {
            this.other = "";
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        handler.post(new NetErrorRunnable(this));
    }

}
