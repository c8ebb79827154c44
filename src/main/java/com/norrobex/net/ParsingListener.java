/*
 * Lets BaseRequest.run ask whether to parse a cacheable response before saving it, and receives
 * parsed elements tagged with whether they came from the cache file.
 */
package com.norrobex.net;

import com.norrobex.protocol.response.ProtocolElement;

public interface ParsingListener extends RequestListener {

    /**
     * 是否需要解析返回数据
     */
    public boolean need2Parser(String path, String key, byte[] data);

    /**
     * 处理返回数据
     *
     * @param protocolObj 协议对象
     */
    public void handleData(BaseRequest request, boolean isCache, ProtocolElement protocolObj);
}
