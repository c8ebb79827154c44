/*
 * Parses a paged JSON topic-list reply into Issue objects and serves their cover images by
 * position. The constructor reads href, title and the paging counters, then parseTopics builds a
 * complete list from topiclist before installing it with setTopics. Because the catch takes any
 * Exception, a failure inside an Issue constructor surfaces as the same fixed-message
 * JSONException as malformed JSON.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.data.Issue;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListResponse implements ElementWithImage {
    private int total;
    private int totalPage;
    private int currentPage;
    private String href;
    private String title;
    private List<Issue> topics;

    @SneakyThrows
    public TopicListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                href = JsonHelper.optString("href", json);
                title = JsonHelper.optString("title", json);

                total = JsonHelper.optInt("total", json);
                totalPage = JsonHelper.optInt("totalpage", json);
                currentPage = JsonHelper.optInt("currentpage", json);

                parseTopics(json);
            }
        } catch (Exception exc) {
            // The original exception is not attached as the cause of the new one.
            throw new JSONException("!!!!!DCTopicList解释JSON数据异常!!!!!");
        }
    }

    @Override
    public int getType() {
        return 20005;
    }

    @Override
    public ImageElement getImage(int order) {
        // order must be within 0..getKind()-1; if topiclist was absent, topics is null and this
        // call throws.
        return topics.get(order).getCover();
    }

    public void setTopics(List<Issue> topics) {
        this.topics = topics;
    }

    @SneakyThrows
    public void parseTopics(JSONObject json) {
        // isNull also covers a missing key; in that case topics stays null and getKind reports 0.
        if (json.isNull("topiclist") == false) {
            JSONArray topicsJson = json.getJSONArray("topiclist");
            // The whole list is built before setTopics, so an entry that fails to parse never
            // leaves a partial list installed.
            List<Issue> topics = new ArrayList<Issue>();
            int size = topicsJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = topicsJson.getJSONObject(i);
                Issue type = new Issue(bjson);
                topics.add(type);
            }
            setTopics(topics);
        }
    }

    @Override
    public int getKind() {
        return topics != null ? topics.size() : 0;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Issue> getTopics() {
        return topics;
    }
}
