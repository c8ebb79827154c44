/*
 * Extends the generic page with popup text. The page constructor first consumes its own fields
 * from the stream. This constructor then reads message, confirm text, cancel text, link and an
 * auto-close count from the same stream, in that order. It reports type 30002 instead of the
 * page's code.
 */
package com.norrobex.protocol.messages;

import java.io.DataInputStream;
import java.io.IOException;

import com.norrobex.protocol.response.ProtocolElement;

public class PopupPage extends PageResponse implements ProtocolElement {
    private String message;

    private String confirmText;

    private String cancelText;

    private String linkUrl;

    private int autoCloseSeconds = 0;

    public PopupPage(DataInputStream inputStream) throws IOException {
        // Page data precedes the popup fields in the stream. Failures inside it keep the page's
        // own message rather than the popup one.
        super(inputStream);
        try {
            this.setMessage(inputStream.readUTF());
            this.setConfirmText(inputStream.readUTF());
            this.setCancelText(inputStream.readUTF());
            this.setLinkUrl(inputStream.readUTF());
            this.autoCloseSeconds = inputStream.readInt();
        } catch (IOException e) {
            // Only failures in the five popup reads get this message, and the original cause is
            // not kept.
            throw new IOException("!!!!!OCPopupPage解释异常!!!!!");
        }
    }

    @Override
    public int getType() {
        return 30002;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getAutoCloseSeconds() {
        return autoCloseSeconds;
    }
}
