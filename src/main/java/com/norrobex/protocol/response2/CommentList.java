/*
 * Parses a JSON text into a page of comments: each entry of the "items" array becomes a RecBlock,
 * alongside a comment count and a total page count. Parse failures escape through sneakyThrow as a
 * JSONException the constructor never declares.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;

public class CommentList implements ProtocolElement {
    private int commentsNum;
    private int totalPages;
    private ArrayList<RecBlock> comments;
    
    public CommentList(String receiveStr) {
        // Starts empty so getComments never returns null, even when "items" is missing or empty.
        comments = new ArrayList<RecBlock>();
        totalPages = 0;
        try {
            JSONObject jsonObject = new JSONObject(receiveStr);
            if (jsonObject != null) {
                commentsNum = JsonHelper.optInt("commentsNum", jsonObject);
                JSONArray jsonArray = JsonHelper.optJsonArray("items", jsonObject);
                if (jsonArray != null && jsonArray.length() > 0) {
                    comments = new ArrayList<RecBlock>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws when an entry is not an object, and that error
                        // reaches the catch below. RecBlock(JSONObject) prints and absorbs its own
                        // JSON errors.
                        JSONObject recBlockJson = jsonArray.getJSONObject(i);
                        RecBlock block = new RecBlock(recBlockJson);
                        comments.add(block);
                    }
                }
                totalPages = JsonHelper.optInt("totalPages", jsonObject);
            }
        } catch (JSONException e) {
            throw sneakyThrow(new JSONException("!!!!!DCRecList解释JSON数据异常!!!!!"));
        }
    }

    @Override
    public int getType() {
        return 20039;
    }

    public List<RecBlock> getComments() {
        return comments;
    }
    
    public int getTotalPages()
    {
    	return totalPages;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast to T, inferred as RuntimeException at the call site, lets a checked
        // exception pass the compiler. The declared return type lets callers write throw
        // sneakyThrow(...) for flow analysis.
        throw (T) t;
    }
}
