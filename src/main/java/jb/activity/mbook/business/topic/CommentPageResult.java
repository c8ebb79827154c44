/*
 * Parses one page of topic comments from JSON. The hot and latest arrays in the data object become
 * TopicComment lists tagged with data type 1 or 2, and the first item of a section is flagged so
 * the adapter draws a section title. totalPages comes from the same object. A parse failure is
 * printed and keeps whatever was set before it, so the getters can return null lists and a zero
 * page count.
 */
package jb.activity.mbook.business.topic;

import android.text.TextUtils;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPageResult implements ProtocolElement {

    /**
     * An empty result: zero pages and null lists.
     */
    public CommentPageResult() {
        totalPages = 0;
        hasHotComments = true;
    }

    public CommentPageResult(String jsonString) {
        totalPages = 0;
        hasHotComments = true;
        // Null or empty input leaves those defaults in place.
        if (!TextUtils.isEmpty(jsonString)) {
            json = jsonString;
            try {
                JSONObject jObject = new JSONObject(jsonString);
                if (jObject != null) {

                    // getJSONObject throws when data is absent, so the catch below leaves the
                    // result empty.
                    JSONObject data = jObject.getJSONObject("data");
                    JSONArray hotCommentArray = JsonHelper.optJsonArray("hotComments", data);
                    JSONArray latestCommentArray = JsonHelper.optJsonArray("lattestComments", data);
                    if (hotCommentArray != null) {
                        hotComments = new ArrayList<TopicComment>();
                        for (int i = 0; i < hotCommentArray.length(); i++) {
                            TopicComment tc = new TopicComment(hotCommentArray.getJSONObject(i));
                            // 1: hot comment
                            tc.setDataType(1);
                            if (i == 0) {
                                tc.setFirst(true);
                            }
                            hotComments.add(tc);
                        }
                    } else {
                        // When no hot array is returned, hasHotComments is cleared, which stops
                        // the first latest comment from being flagged below.
                        hasHotComments = false;
                    }

                    if (latestCommentArray != null) {
                        latestComments = new ArrayList<TopicComment>();
                        for (int i = 0; i < latestCommentArray.length(); i++) {
                            TopicComment tc = new TopicComment(latestCommentArray.getJSONObject(i));
                            // 2: latest comment
                            tc.setDataType(2);
                            // The first latest comment is flagged only when a hot array was
                            // returned, even an empty one. Example: hot [] with latest [a, b]
                            // flags a; with no hot array at all, a stays unflagged and no latest
                            // title is drawn.
                            if (i == 0 && hasHotComments) {
                                tc.setFirst(true);
                            }
                            latestComments.add(tc);
                        }
                    }
                    totalPages = JsonHelper.optInt("totalPages", data);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 获取评论总页数
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 获取最热评论
     */
    public ArrayList<TopicComment> getHotComments() {
        return hotComments;
    }

    /**
     * 获取最新评论
     */
    public ArrayList<TopicComment> getLatestComments() {
        return latestComments;
    }

    private String json;
    private int totalPages = 0;
    private ArrayList<TopicComment> hotComments;
    private ArrayList<TopicComment> latestComments;
    private boolean hasHotComments = true;
}
