/*
 * Keeps a comma-separated set of book ids both in memory and in LocalSettingStore. The set is
 * loaded once when the singleton is created and written back after each change. Membership checks
 * wrap ids in commas, so only whole entries match.
 */
package com.norrobex.bookshelf;

import com.norrobex.setting2.LocalSettingStore;

public class NewChapterStore {  
    private static NewChapterStore instance = null;

    private final String separator = ",";
    private static String bookIdsKey = " bookshelf_newchapter_bookids";
    
    private static String bookIds = "";
    
	private NewChapterStore() {
		loadBookIds();
	}
	
	public static NewChapterStore getInstance() {
        if (instance == null)
            instance = new NewChapterStore();
        return instance;
    }
	
	private void saveBookIds(){
		LocalSettingStore.getInstance().putString(bookIdsKey, bookIds);
	}
	
	
	
	private void loadBookIds(){
		bookIds = LocalSettingStore.getInstance().getString(bookIdsKey, bookIds);
	}	
	
	private boolean hasBookId(String bookId){
		// Appending a comma lets the last id match. For example, ",12,34" becomes ",12,34,", which
		// contains ",34,", while "3" finds no match.
		return (bookIds + separator).contains(separator + bookId + separator);
	}
		
	public void addBookId(String bookId){
		if (bookId != null){
			if ( !bookId.equals("") && !hasBookId(bookId)){
				// Each new id is prefixed with a comma, so the string starts with one: "" plus 12
				// gives ",12".
				bookIds = bookIds + separator + bookId;
				saveBookIds();
			}
		}
	}
	
	
	public void removeBookId(String bookId){
		if (bookId != null){
			if ( !bookId.equals("") && hasBookId(bookId)){
				// Replaces ",id," with "," and then strips the trailing comma, so removing 12 from
				// ",12,34" gives ",34".
				String joined = (bookIds + separator).replace(separator+bookId+separator, separator);
				bookIds = joined.substring(0, joined.length() - separator.length());
				saveBookIds();
			}
		}
	}
	
	public boolean containsBookId(String bookId){
		boolean flag = false;
		if (bookId != null){
			if ( !bookId.equals("") && hasBookId(bookId)){
				flag = true;
			}
		}
		return flag;
	}	
}
