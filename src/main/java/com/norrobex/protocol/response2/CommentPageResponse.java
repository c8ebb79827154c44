/*
 * Parses one page of book comments that arrives as two arrays, hot comments and regular comments,
 * plus a key for the last comment. Both lists start empty and the parse methods append to them, so
 * a missing or null array yields an empty list, never null. The constructor calls parseHotComments
 * before parseComments. They fill separate lists, so the order only decides which error surfaces
 * first.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.data.BookComment;
import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPageResponse implements ProtocolElement {
    
    private String url;
    
    private int bookId;
    private int total;
    private int currentPage;
    /**
     * Read with optLong, so keys beyond int range are kept. An absent key becomes 0.
     */
    private long lastCommentKey;
    /**
     * Stored, but no getter here exposes it.
     */
    private int newCommentList;
    
    private List<BookComment> hotComments = new ArrayList<BookComment>();
    private List<BookComment> comments = new ArrayList<BookComment>();
    
    @SneakyThrows
    public CommentPageResponse(byte[] data) {
        String jsonstr = new String(data);
        
        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                this.url = JsonHelper.optString("href", obj);
                this.bookId = JsonHelper.optInt("bookid", obj);
                this.total = JsonHelper.optInt("total", obj);
                this.currentPage = JsonHelper.optInt("currentpage", obj);
                this.lastCommentKey = JsonHelper.optLong("lcommentkey", obj);
                this.newCommentList = JsonHelper.optInt("commentnewlist", obj);
                
                parseHotComments(obj);
                parseComments(obj);
            }
        }
        catch (JSONException e) {
            throw new JSONException("!!!!!DCCommentList解释JSON数据异常!!!!!");
        }
    }
    
    @SneakyThrows
    private void parseHotComments(JSONObject obj) {
        if (!obj.isNull("hotcommentlist")) {
            JSONArray hotCommentsJson = obj.getJSONArray("hotcommentlist");

            for (int i = 0, n = hotCommentsJson.length(); i < n; i++) {
                JSONObject objUp = hotCommentsJson.getJSONObject(i);
                BookComment info = new BookComment(objUp);
                hotComments.add(info);
            }
        }
    }
    
    @Override
    public int getType() {
        return 20038;
    }

    /**
     * Public and appending. Calling it again on the same object adds every comment a second time,
     * so 10 entries become 20.
     */
    @SneakyThrows
    public void parseComments(JSONObject obj) {
        if (!obj.isNull("commentlist")) {
            JSONArray commentsJson = obj.getJSONArray("commentlist");
            for (int i = 0, n = commentsJson.length(); i < n; i++) {
                JSONObject objUp = commentsJson.getJSONObject(i);
                BookComment info = new BookComment(objUp);
                comments.add(info);
            }
        }
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public long getLastCommentKey() {
        return lastCommentKey;
    }
    
    public List<BookComment> getHotComments() {
        return hotComments;
    }

    public List<BookComment> getCommentList() {
        return comments;
    }
}
