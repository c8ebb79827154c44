/*
 * Runs the category list request and reacts to its callbacks, which arrive on this object.
 * loadData shows the loading state on both the base page and the info view, then sends request
 * 4007 with the current page number. A type list response becomes a BookCategoryDataRunnable. If
 * the page view still has no items when finish is called, a BookCategoryEmptyRunnable is posted.
 */
package com.norrobex.category;

import android.content.Context;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.TypeListResponse;
import com.norrobex.util.ImageLoader;

import jb.activity.mbook.widget.InfoView;

/**
 * Loads the category type list and hands it to BookCategoryPageView. All view updates go through
 * handler.
 */
public class BookCategoryTask extends BaseListPage {
    /**
     * Package-visible so that the posted runnables can hand it data and read its item count.
     */
    BookCategoryPageView categoryView;
    InfoView infoView;
    private Context context;

    public BookCategoryTask(Context c, BookCategoryPageView view) {
        context = c;
        categoryView = view;
    }

    public BookCategoryTask(Context c, BookCategoryPageView view, InfoView info) {
        context = c;
        this.categoryView = view;
        this.infoView = info;
    }

    @Override
    public void loadData() {
        showLoading();

        if (infoView != null) {
            infoView.setState(InfoView.ViewState.LOADING);
        }

        BaseRequest request = new BaseRequest(4007);
        request.setWeakListener(this);
        request.setCacheToFile(true);
        request.putQueryParam("pn", page + "");
        RequestManager.getInstance().execute(request);
    }

    /**
     * Clears the shared ImageLoader before asking the page view to reload its images, then hands
     * over to the base refresh.
     */
    @Override
    public void refresh() {
        ImageLoader.getInstance().clear();
        categoryView.refreshImages();
        super.refresh();
    }

    @Override
    public int getItemCount() {
        return categoryView.getItemCount();
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void error(BaseRequest request) {
    }

    @Override
    public void finish(BaseRequest request) {
        // The error view is posted only while the page has no items, so items shown earlier stay
        // visible.
        if (categoryView.getItemCount() == 0) {
            handler.post(new BookCategoryEmptyRunnable(this));
        }
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement element) {
        // Responses of any other type are ignored.
        if (element instanceof TypeListResponse) {
            TypeListResponse elt = (TypeListResponse) element;
            handler.post(new BookCategoryDataRunnable(this, elt));
        }
    }

    @Override
    public void notNetConnection(BaseRequest request) {
    }
}
