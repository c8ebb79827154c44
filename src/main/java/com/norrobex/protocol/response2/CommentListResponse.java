/*
 * Parses a paged list of short comments for one book. The constructor reads the book and paging
 * fields, then parseComments turns each commentlist element into a ShortComment and installs the
 * finished list. getTotal, getTotalPage and getCurrentPage only echo server values; nothing checks
 * that currentPage lies within totalPage.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.data.ShortComment;
import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResponse implements ProtocolElement {
    
    private String url;
    
    private int bookId;
    private String bookName;
    private String title;
    private int total;
    private int totalPage;
    private int currentPage;
    
    private List<ShortComment> comments;
    
    @SneakyThrows
    public CommentListResponse(byte[] data) {
        String jsonstr = new String(data);
        
        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                this.url = JsonHelper.optString("href", obj);
                this.bookId = JsonHelper.optInt("bookid", obj);
                this.bookName = JsonHelper.optString("bookname", obj);
                this.title = JsonHelper.optString("title", obj);
                this.total = JsonHelper.optInt("total", obj);
                this.totalPage = JsonHelper.optInt("totalpage", obj);
                this.currentPage = JsonHelper.optInt("currentpage", obj);
                
                // The paging fields are already assigned before this call, but if a comment
                // element fails, the exception still aborts construction.
                parseComments(obj);
            }
        }
        catch (JSONException e) {
            throw new JSONException("!!!!!DCCommentList解释JSON数据异常!!!!!");
        }
    }
    
    @Override
    public int getType() {
        return 20003;
    }

    public void setComments(List<ShortComment> comments) {
        this.comments = comments;
    }
    
    /**
     * Public, so a caller may reparse another object. Each call with a commentlist replaces
     * comments with a fresh list. Without one, the old list remains.
     */
    @SneakyThrows
    public void parseComments(JSONObject obj) {
        // A missing or null commentlist keeps comments null, so getComments may return null rather
        // than an empty list.
        if (!obj.isNull("commentlist")) {
            JSONArray commentsJson = obj.getJSONArray("commentlist");
            List<ShortComment> comments = new ArrayList<ShortComment>();

            for (int i = 0, n = commentsJson.length(); i < n; i++) {
                JSONObject objUp = commentsJson.getJSONObject(i);
                ShortComment info = new ShortComment(objUp);
                comments.add(info);
            }

            setComments(comments);
        }
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<ShortComment> getComments() {
        return comments;
    }
    
}
