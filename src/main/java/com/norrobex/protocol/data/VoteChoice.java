/*
 * Holds one vote option: name, content, vote count and a selected flag. VoteQuestion fills the
 * name, content and count through the setters. selected starts false, and nothing in the parser
 * sets it.
 */
package com.norrobex.protocol.data;

public class VoteChoice {

    private String name;
    /**
     * 是否被选中
     */
    private boolean selected = false;

    /**
     * 选项内容
     */
    private String content;

    /**
     * 投票人数
     */
    private int voteNum;

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getVoteNum() {
        return voteNum;
    }

}
