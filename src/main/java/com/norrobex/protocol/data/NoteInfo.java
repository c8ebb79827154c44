/*
 * Holds one reader note or highlight: which book, which p and segment it lies in, its begin and
 * end offsets, and the text, remark, time, colour and line type. Positions are stored relative to
 * charIndexInChapter, and getAbsoluteBegin and getAbsoluteEnd add that offset back.
 * buildWhereClause turns the book, pId, segId and offset fields into an SQL condition fragment,
 * and matchesSegment compares only pId and segId. All state is set through setters, and nothing is
 * checked or validated.
 */
package com.norrobex.protocol.data;

import java.util.Date;

public class NoteInfo {
    private int noteId;
    private String bookId;
    private int pId;
    private int segId;
    private int beginIndex;
    private int endIndex;
    private int charIndexInChapter;
    private int colorType;

    /**
     * content and remark start as "" rather than null, so getContent and hasRemark work on a fresh
     * object.
     */
    private String content = "";
    private Date noteTime;
    private String remark = "";
    private float percent;
    //划线类型
    private int lineType;

    public NoteInfo() {

    }

    public NoteInfo(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    /**
     * Sets position, text and line type in one call. colorType, remark, noteTime and noteId are
     * left unchanged.
     */
    public void setNoteDetails(int pId, int segId, int beginIndex, int endIndex, int charIndexInChapter, float percent, String content, int lineType) {
        this.pId = pId;
        this.segId = segId;
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;

        this.percent = percent;
        this.charIndexInChapter = charIndexInChapter;
        this.content = content;
        this.lineType = lineType;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setNoteTime(Date noteTime) {
        this.noteTime = noteTime;
    }

    /**
     * Ignores the offsets and the book, so two different notes in the same segment both match.
     */
    public boolean matchesSegment(int pId, int segId) {
        return (this.pId == pId && this.segId == segId);
    }

    public int getPId() {
        return pId;
    }

    public void setPId(int pId) {
        this.pId = pId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSegId() {
        return segId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getContent() {
        return content;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getColorType() {
        return colorType;
    }

    public void setCharIndexInChapter(int charIndexInChapter) {
        this.charIndexInChapter = charIndexInChapter;
    }

    public Date getNoteTime() {
        return noteTime;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * True only for a non-null, non-empty remark, so a remark of spaces counts as present.
     */
    public boolean hasRemark() {
        return (remark != null && remark.length() > 0);
    }

    public int getCharIndexInChapter() {
        return charIndexInChapter;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Starts with "AND", so the result is appended to an existing condition. String.valueOf makes
     * a null bookId become the text "null". Each single quote is doubled, so the id O'Neil becomes
     * 'O''Neil'. Only bookId is quoted; the four ints are inserted as numbers.
     */
    public String buildWhereClause() {
        // 转义单引号
        return ("AND bookId = '" + String.valueOf(bookId).replace("'", "''") + "' AND pId = " + pId
                + " AND segId = " + segId + " AND beginIndex=" + beginIndex
                + " AND endIndex=" + endIndex);
    }

    /**
     * Converts the in-segment offset to a chapter-wide offset. For example, beginIndex 5 with
     * charIndexInChapter 120 gives 125.
     */
    public int getAbsoluteBegin() {
        return beginIndex + charIndexInChapter;
    }

    public int getAbsoluteEnd() {
        return endIndex + charIndexInChapter;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    @Override
    public String toString() {
        return "NoteInfo[noteId=" + noteId + ", bookId=" + bookId
                + ", pId=" + pId + ", segId=" + segId + ", beginIndex="
                + beginIndex + ", endIndex=" + endIndex + ", percent="
                + percent + ", charIndexInChapter=" + charIndexInChapter
                + ", colorType=" + colorType + ", content=" + content + "]";
    }
}
