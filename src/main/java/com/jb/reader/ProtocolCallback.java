/*
 * Listens for protocol responses and acts only on those of type 20007 that carry HTML book
 * content. For these it loads resources from the content twice, once with the key "src" and once
 * with "bgsrc". Status changes are ignored.
 */
package com.jb.reader;

import com.norrobex.protocol.ProtocolListener;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.BookContentResponse;
import com.jb.book.resource.HtmlResourceLoader;

class ProtocolCallback implements ProtocolListener {
    final ChapterPageController owner;

    ProtocolCallback(ChapterPageController owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged(byte status) {
    }

    @Override
    public void onResponse(ProtocolElement element) {
        if (element.getType() == 20007) {
            // The cast is valid only because the type was checked as 20007 just above.
            BookContentResponse contentResp = (BookContentResponse) element;
            if (contentResp.isHtml()) {
                HtmlResourceLoader.loadResources(
                        contentResp.getContent(), "src");
                HtmlResourceLoader.loadResources(
                        contentResp.getContent(), "bgsrc");
            }
        }
    }
}
