/*
 * Loads the user's consumption records page by page and feeds them to a ConsumeAdapter. loadData
 * sends a JSON request that carries the current page as pn, with this task registered through
 * setWeakListener. Replies arrive in handleData, error, notNetConnection and finish, and each
 * passes its UI work to a Runnable posted on the base class handler. Parsed pages go to
 * UpdateRecordsRunnable, which advances the page counters and appends the rows.
 */
package com.jb.cmreader.task;

import com.norrobex.PageNavigator;
import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.jb.cmreader.ConsumeRecords;
import com.jb.cmreader.consume.ConsumeAdapter;

import org.json.JSONException;

public class ConsumeRecordTask extends BaseListPage
{
	/**布局样式适配器*/
    ConsumeAdapter adapter;
    /**页面导航器*/
    PageNavigator context;

    /**
     * 构造器
     * @param navi 页面导航器
     * @param adapter 列表布局适配器
     */
    public ConsumeRecordTask(PageNavigator navi, ConsumeAdapter adapter)
    {
        super();
        this.adapter = adapter;
        context = navi;
    }

    /**
     * 数据加载方法
     */
    @Override
    public void loadData()
    {
        showLoading();
        //请求服务端数据
        BaseRequest req = new BaseRequest(4646);
        req.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
        req.setWeakListener(this);
        // pn is the page number as text; for example, page 3 sends pn=3.
        req.putQueryParam("pn", (new StringBuilder()).append(page).toString());
        RequestManager.getInstance().execute(req);
    }

    @Override
    public int getItemCount()
    {
        return adapter.getCount();
    }

    @Override
    public void error(BaseRequest request)
    {
        notNetConnection(request);
    }

    @Override
    public void finish(BaseRequest request)
    {
        handler.post(new RefreshRunnable(this));
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement element)
    {
        if (element instanceof TextNode)
        {
            try
            {
                ConsumeRecords records = new ConsumeRecords(((TextNode)element).getText());
                records.setPage(page);
                // Pages not beyond loadedPages are dropped. A repeated reply for a page already
                // shown, such as page 2 when loadedPages is 2, therefore adds no duplicate rows.
                if (records.getPage() > loadedPages)
                {
                    handler.post(new UpdateRecordsRunnable(this, records));
                }
                return;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return;
        } else
        {
            // Any response that is not a text node goes to ErrorDataRunnable for general protocol
            // handling.
            handler.post(new ErrorDataRunnable(this, request, element));
            return;
        }
    }

    @Override
    public boolean isRecycle()
    {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest request)
    {
        handler.post(new NoNetworkRunnable(this));
    }
}
