/*
 * Holds one topic comment as read from a server JSON object, plus three client-side fields:
 * dataType (the section it came from), isFirst (heads its section) and isPraise (already praised).
 * CommentPageResult sets the first two while parsing. CommentAdapter reads them to draw section
 * titles and sets the praise state and count from its praiseStates map. A null JSON object leaves
 * every server field at its Java default, zero for numbers and null for strings.
 */
package jb.activity.mbook.business.topic;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONObject;

public class TopicComment {

    public TopicComment(JSONObject jObject) {
        if (jObject != null) {
            commentId = JsonHelper.optInt("commentId", jObject);
            commenterGg = JsonHelper.optString("commenterGg", jObject);
            commenterNickName = JsonHelper.optString("commenterNickName", jObject);
            commenterScoreLevel = JsonHelper.optString("commenterScoreLevel", jObject);
            commenterStorey = JsonHelper.optString("commenterStorey", jObject);
            commenterAvatar = JsonHelper.optString("commenterAvatar", jObject);
            content = JsonHelper.optString("content", jObject);
            replyTo = JsonHelper.optString("replyTo", jObject);
            replyToUserNickName = JsonHelper.optString("replyToUserNickName", jObject);
            replyToUserScoreLevel = JsonHelper.optString("replyToUserScoreLevel", jObject);
            replyCommentContent = JsonHelper.optString("replyCommentContent", jObject);
            replyToUserStorey = JsonHelper.optString("replyToUserStorey", jObject);

            praiseNum = JsonHelper.optInt("praiseNum", jObject);
            replyNum = JsonHelper.optInt("replyNum", jObject);
            commentTime = JsonHelper.optString("commentTime", jObject);
        }
    }

    /**
     * Raises the local count by one; it neither sets isPraise nor sends anything to the server.
     */
    public void incrementPraiseNum() {
        praiseNum++;
    }

    /**
     * 1 marks a hot comment and 2 a latest one; bindTabLabel draws a section title for these two
     * values alone.
     */
    public void setDataType(int type) {
        dataType = type;
    }

    /**
     * CommentPageResult sets this on the first comment of a section, and bindTabLabel then draws
     * that section's title above it.
     */
    public void setFirst(boolean b) {
        isFirst = b;
    }

    /**
     * The same value keys the adapter's praiseStates map.
     */
    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * The adapter shows this in masked form when the nickname is empty.
     */
    public String getCommenterGg() {
        return commenterGg;
    }

    /**
     * When true, the adapter disables this row's praise button.
     */
    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    /**
     * Overwrites the server count; the adapter uses it to apply a count from praiseStates.
     */
    public void setPraiseNum(int num) {
        praiseNum = num;
    }

    public String getCommenterNickName() {
        return commenterNickName;
    }

    public String getCommenterAvatar() {
        return commenterAvatar;
    }

    public String getCommenterScoreLevel() {
        return commenterScoreLevel;
    }

    public String getCommenterStorey() {
        return commenterStorey;
    }

    public String getContent() {
        return content;
    }

    /**
     * When this, the quoted content and the target storey are all non-empty, the adapter shows the
     * quoted-reply block; it is masked and used as the name when the target nickname is empty.
     */
    public String getReplyTo() {
        return replyTo;
    }

    public String getReplyToUserStorey() {
        return replyToUserStorey;
    }

    public String getReplyCommentContent() {
        return replyCommentContent;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public int getDataType() {
        return dataType;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public String getReplyToUserNickName() {
        return replyToUserNickName;
    }

    /**
     * Prints every field, the client-side flags included.
     */
    @Override
    public String toString() {
        return "TopicCommentsModel{" +
                "commentId=" + commentId +
                ", commenterGg='" + commenterGg + '\'' +
                ", commenterNickName='" + commenterNickName + '\'' +
                ", commenterAvatar='" + commenterAvatar + '\'' +
                ", commenterScoreLevel='" + commenterScoreLevel + '\'' +
                ", commenterStorey='" + commenterStorey + '\'' +
                ", commentContent='" + content + '\'' +
                ", replyTo='" + replyTo + '\'' +
                ", replyToUserNickName='" + replyToUserNickName + '\'' +
                ", replyToUserScoreLevel='" + replyToUserScoreLevel + '\'' +
                ", replyToUserStorey='" + replyToUserStorey + '\'' +
                ", replyCommentContent='" + replyCommentContent + '\'' +
                ", praiseNum=" + praiseNum +
                ", replyNum=" + replyNum +
                ", commentTime='" + commentTime + '\'' +
                ", dataType=" + dataType +
                ", isFirst=" + isFirst +
                ", isPraise=" + isPraise +
                '}';
    }

    private int commentId;
    private int praiseNum;
    private int replyNum;
    /**
     * Defaults to 1, the hot section, until CommentPageResult sets it.
     */
    private int dataType = 1;
    private boolean isFirst = false;
    /**
     * Starts false; the adapter sets it from praiseStates.
     */
    private boolean isPraise = false;
    private String commentTime;
    private String commenterStorey;
    private String replyToUserStorey;
    private String replyToUserNickName;
    private String replyToUserScoreLevel;
    private String commenterGg;
    private String commenterNickName;
    private String commenterAvatar;
    private String commenterScoreLevel;
    private String content;
    private String replyTo;
    private String replyCommentContent;
}
