/*
 * Reads one chapter's text and its book and chapter identifiers from a JSON reply, plus an ishtml
 * marker that isHtml turns into a boolean. The no-argument constructor leaves every field at its
 * default. Strings stay null there, while the byte constructor gives them "" when keys are absent.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class BookContentResponse implements ProtocolElement {
    
    private String url;
    
    private int bookId;
    private String bookName;
    private String author;
    
    private int pid;
    private String pName;
    private String content;
    
    /**
     * Only the value 1 means HTML. A 0, a 2 or any other number reads as plain text in isHtml.
     */
    private int isHtml = 0;
    
    private int newest;
    
    /**
     * Public and never set by either constructor, so it stays -1 unless outside code assigns it.
     */
    public int state = -1;
    
    public BookContentResponse() {}
    
    @SneakyThrows
    public BookContentResponse(byte[] data) {
        String jsonstr = new String(data);

        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                
                this.url = JsonHelper.optString("href", obj);
                this.bookId = JsonHelper.optInt("bookid", obj);
                this.bookName = JsonHelper.optString("bookname", obj);
                
                this.author = JsonHelper.optString("author", obj);
                
                this.pid = JsonHelper.optInt("pid", obj);
                this.pName = JsonHelper.optString("pname", obj);
                this.newest = JsonHelper.optInt("newest", obj);
                
                this.content = JsonHelper.optString("content", obj);
                this.isHtml = JsonHelper.optInt("ishtml", obj);
            }
        }
        catch (JSONException e) {
            // As in the other readers, the original parse error is replaced by a fixed-message
            // JSONException.
            throw new JSONException("!!!!!DCBookContent解释JSON数据异常!!!!!");
        }
    }
    
    @Override
    public int getType() {
        return 20007;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getPid() {
        return pid;
    }

    public String getPName() {
        return pName;
    }

    public String getContent() {
        return content;
    }
    
    public boolean isHtml() {
    	return isHtml == 1;
    }
}
