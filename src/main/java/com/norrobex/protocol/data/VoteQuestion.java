/*
 * Builds a vote question and its options from a JSON object whose fields sit under a nested "data"
 * object. The parser creates one VoteChoice per element of "choiceItems", keeping the array order.
 * The no-argument constructor leaves every field at its default and the choice list empty. After
 * parsing, only the voted flag can be changed, through setVoted, and the choice list is handed out
 * directly by getChoiceItems.
 */
package com.norrobex.protocol.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * 描述：投票对象
 */
public class VoteQuestion {

    /**
     * 是否单选问题
     */
    private boolean singleChoice;
    /**
     * 投票问题ID
     */
    private String questionId;
    /**
     * 投票总数
     */
    private int totalVotes;
    /**
     * 问题
     */
    private String question;
    /**
     * 所属主贴ID
     */
    private String topicId;
    /**
     * 是否已经投过票
     */
    private boolean voted;

    /**
     * 问题结果列表
     */
    private List<VoteChoice> choiceItems = new ArrayList<VoteChoice>();

    public VoteQuestion(JSONObject json) throws JSONException {
        super();
        if (null != json) {
            // getJSONObject throws a JSONException when "data" is missing or is not an object. The
            // constructor declares that exception rather than falling back to defaults.
            JSONObject jsuData = json.getJSONObject("data");
            this.questionId = JsonHelper.optString("questionId", jsuData);
            this.question = JsonHelper.optString("question", jsuData);
            this.voted = JsonHelper.optBoolean("hasVoted", jsuData);
            this.topicId = JsonHelper.optString("topicId", jsuData);
            this.singleChoice = JsonHelper.optBoolean("singleChoice", jsuData);
            this.totalVotes = JsonHelper.optInt("totalVotes", jsuData);
            JSONArray items = JsonHelper.optJsonArray("choiceItems", jsuData);
            // Each element becomes one VoteChoice appended in array order. selected is left false.
            for (int i = 0; i < items.length(); i++) {
                VoteChoice v = new VoteChoice();
                // Throws a JSONException if an array element is not an object, which stops parsing
                // with the earlier choices already added.
                JSONObject item = items.getJSONObject(i);
                v.setName(JsonHelper.optString("name", item));
                v.setContent(JsonHelper.optString("content", item));
                v.setVoteNum(JsonHelper.optInt("voteNum", item));
                choiceItems.add(v);
            }
        }
    }

    public VoteQuestion() {

    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this question's
     * choices.
     */
    public List<VoteChoice> getChoiceItems() {
        return choiceItems;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public boolean isVoted() {
        return voted;
    }

    @Override
    public String toString() {
        // The choices are printed with VoteChoice's default toString.
        return "id:" + this.topicId + ",questionId:" + this.questionId
                + ",question:" + this.question + ",hasVoted:" + this.voted
                + ",voteItems:" + this.choiceItems;
    }

}
