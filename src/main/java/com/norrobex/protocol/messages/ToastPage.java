/*
 * Decodes a toast message from a binary stream. After skipping one leading int it reads gravity,
 * duration and message text in that order, and it reports protocol type 30001.
 */
package com.norrobex.protocol.messages;

import java.io.DataInputStream;
import java.io.IOException;

import com.norrobex.protocol.response.ProtocolElement;

public class ToastPage implements ProtocolElement {
    private int gravity;

    private int duration;

    private String message;

    public ToastPage(DataInputStream inputStream) throws IOException {
        try {
            // Read only to move past the leading int, and the value is not kept.
            inputStream.readInt();
            this.setGravity(inputStream.readInt());
            this.setDuration(inputStream.readInt());
            this.setMessage(inputStream.readUTF());
        } catch (IOException e) {
            // Any read failure, such as end of stream, becomes a new IOException with a fixed
            // message and no cause.
            throw new IOException("!!!!!OCToast解释异常!!!!!");
        }
    }

    @Override
    public int getType() {
        return 30001;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getGravity() {
        return gravity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }
}
