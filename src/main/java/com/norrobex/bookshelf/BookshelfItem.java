/*
 * Holds one bookshelf entry's display and reading state in plain fields that only setters fill,
 * with two type checks and a field-by-field equality test. CloudSyncManager builds these items
 * from stored book records. The type value it sets decides isOnlineBook and isNetBook, and those
 * two checks send a book to the online or the local reader. No setter validates its value, so each
 * field holds whatever the caller last set.
 */
package com.norrobex.bookshelf;

import java.util.Date;

public class BookshelfItem {
	private String title;
	/**
	 * Kind code read by isOnlineBook (2 or 3) and isNetBook (4); it defaults to 0, which neither
	 * check accepts.
	 */
	private int type;

	public String getTitle() {
        return this.title;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
    
    public void setBookId(String bookId) {
    	this.bookId = bookId;
    }
    
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * True for type 3 or 2. For example, an item given setType(3) is online, while type 1, 4 or
     * the default 0 is not.
     */
    public boolean isOnlineBook() {
        boolean result = false;
        if ((this.type == 3) || (this.type == 2))
            result = true;
        
        return result;
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
    }
   
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
    
    /**
     * True only for type 4, so no item counts as both online and net.
     */
    public boolean isNetBook() {
        boolean result = false;
        if (this.type == 4)
            result = true;
        return result;
    }  
    public int getType() {
        return this.type;
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }    

    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }    
    public String getBookId() {
        return this.bookId;
    }
    
    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getBookType() {
        return this.bookType;
    }
    
    public void setFwi(int fwi) {
        this.fwi = fwi;
    }    
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
    
    public int getStatus() {
        return this.status;
    }
    
    public String getFilePath() {
        return this.filePath;
    }
    
    public int getFileSize() {
        return this.fileSize;
    }    
    public int getPid() {
        return this.pid;
    }        
    public boolean isFlagged() {
        return this.flagged;
    }

    
    public boolean hasNewChapter() {
        return this.hasNew;
    }    
    public int getFwi() {
        return fwi;
    }    
    
    public boolean isLocked() {
        return this.locked;
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public int getProgress() {
        return this.progress;
    }    
    public int getChapterId() {
        return this.chapterId;
    }
    
    /**
     * Compares bookId, hasNew, title, status, fwi, fileSize, progress and locked in that order,
     * and returns false at the first mismatch. A null bookId or title on either side skips that
     * comparison, so two items with null ids can still be equal. The fields type, bookType,
     * chapterId, filePath, pid, flagged, selected and updateTime take no part, and a null or
     * non-BookshelfItem argument gives false.
     */
    @Override
    public boolean equals(Object object){
    	boolean flag = false;
    	if (object != null && (object instanceof BookshelfItem)){
    		BookshelfItem item = (BookshelfItem) object;
    		if (item != null && getBookId() != null && item.getBookId() != null && !getBookId().equals(item.getBookId())){
    			flag = false;
    		}else if (item != null && hasNewChapter() !=  item.hasNewChapter()) {
    			flag = false;
    		}else if(item != null && getTitle() != null && item.getTitle() != null && !getTitle().equals(item.getTitle())){
    			flag = false;
    		}else if(item != null && getStatus() != item.getStatus()){
    			flag = false;
    		}else if(item != null && getFwi() != item.getFwi()){
    			flag = false;
    		}else if(item != null && getFileSize() != item.getFileSize()){
    			flag = false;
    		}else if(item != null && getProgress() != item.getProgress()){
    			flag = false;
    		}else if(item != null && isLocked() != item.isLocked()){
    			flag = false;
    		}else{
    			flag = true;
    		}
    	}
    	return flag;
    }
    /**
     * CloudSyncManager uses bookType as the numeric book id: containsBookId matches on it and
     * openBook passes it to the reader.
     */
    private String bookId;
    private int bookType;
    private Date updateTime;
    private int status;
    private int progress;
    private int fileSize;
    private int chapterId;
    private int fwi;
    private String filePath;
    private int pid;
    private boolean flagged;
    private boolean hasNew;
    private boolean locked;
    private boolean selected = false;

}
