/*
 * Lifecycle callbacks sent by BaseRequest.run on its worker thread: error or notNetConnection on
 * failure, then finish in every case.
 */
package com.norrobex.net;

import com.norrobex.util.BaseCallback;

public interface RequestListener extends BaseCallback {

    /**
     * 请求完成
     */
    public void finish(BaseRequest request);

    /**
     * 请求失败
     */
    public void error(BaseRequest request);

    /**
     * 无网络连接
     */
    public void notNetConnection(BaseRequest request);

}
