/*
 * Loads pages of a category's book list for BaseListPage. loadData shows the loading view and
 * sends a funid-4516 request carrying the view type, kind, sub-kind, category id and current page
 * number. Response callbacks post DataTask, ErrorTask or NetUnavailableTask to the handler. Those
 * tasks then update the adapter, the page counters and the state views. A response whose page
 * number is not above loadedPages is dropped, so a page already appended is never appended again.
 */
package com.norrobex.category;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.view.TopView;

/**
 * 书籍列表页面加载类
 */
public class BookListLoader extends BaseListPage {
    
    /**
     * 请求的书籍列表的viewType
     */
    private int viewType=1;
    
    /**
     * 书籍列表适配器
     */
    BookCategoryAdapter adapter = null;

    /**
     * 书籍分类id
     */
    private String categoryId = "";
    
    /**
     * 大分类类型 
     */
    private String kind = "";
    
    /**
     * 中分类类型
     */
    private String subKind = "";


    /**
     * Holds the request function id, set to 4516 at each load.
     */
    private int funid = 0;

    /**
     * 标题栏
     */
    TopView topView;

    /**
     * 构造函数
     * @param viewType
     *            列表类型
     * @param topView
     *            标题栏
     * @param adapter
     *            列表适配器
     * @param categoryId
     *            书籍分类id
     */
    public BookListLoader(int viewType, TopView topView, BookCategoryAdapter adapter, String categoryKind, String subKind, String categoryId) {
        this.adapter = adapter;
        this.categoryId = categoryId;
        this.kind = categoryKind;
        this.subKind = subKind;
        this.topView = topView;
        this.viewType = viewType;
    }

    /**
     * 重写读取服务器数据方法
     */
    @Override
    public void loadData() {
        showLoading();
        funid = 4516;
        BaseRequest request = new BaseRequest(funid);
        request.setWeakListener(this);
        //第一个参数为是参数名，第二个为参数值；页面类型，书籍大类，书籍中类，书籍分类，页号
        request.putQueryParam("bty", "" + viewType);
        request.putQueryParam("lid", "" + kind);
        request.putQueryParam("mid", "" + subKind);
        request.putQueryParam("id", "" + categoryId);
        // page comes from BaseListPage, and DataTask advances it after each accepted response.
        request.putQueryParam("pn", "" + page); 
        RequestManager.getInstance().execute(request);
    }

    /**
     * 重写获取列表项目方法
     */
    @Override
    public int getItemCount() {
        // List size comes from the adapter, which DataTask appends each page to.
        return this.adapter.getCount();
    }
    
    @Override
	public void error(BaseRequest request) {
    	// A failed request shows the network-error view, the same view used when there is no
    	// connection.
    	handler.post(new ErrorTask(this));
	}
    
    @Override
	public void finish(BaseRequest request) {
    	
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement res) {
		if(res instanceof BookListResponse2){
			BookListResponse2 _res = (BookListResponse2)res;
			// For example, with loadedPages at 2, a response for page 2 or lower is ignored.
			if(_res.getCurrentPage() <= loadedPages){
				return;
			}
			handler.post(new DataTask(this, _res, request));
		}
	}



	@Override
	public boolean isRecycle() {
		return false;
	}

    @Override
    public void notNetConnection(BaseRequest request) {
        // No connection posts the same network-error display as a failed request.
        handler.post(new NetUnavailableTask(this));
    }
}
