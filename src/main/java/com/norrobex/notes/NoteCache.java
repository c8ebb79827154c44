/*
 * Keeps one chapter's notes of one book in memory on top of BookDao, together with the note lists
 * of the chapters before and after it, and routes saves, deletes and merges both to that cache and
 * to the database. All state is static and shared: bookId and chapterIndex name the loaded
 * chapter, cache maps begin index to note, and clear() drops it so the next getChapterNotes
 * reloads. The cache changes only for notes whose chapter (getPId) equals the loaded chapter,
 * while saveNote and the delete methods write the database whatever the chapter.
 */
package com.norrobex.notes;

import com.norrobex.data.BookDao;
import com.norrobex.protocol.data.NoteInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class NoteCache {
	private static int chapterIndex = 0;
	private static String bookId = "";
	/**
	 * Keyed by begin index, so two notes of a chapter with the same begin index keep only the one
	 * put last; null until a chapter is loaded or after clear().
	 */
	private static SortedMap<Integer, NoteInfo> cache;
	private static List<NoteInfo> previousNotes = new ArrayList<NoteInfo>();
	private static List<NoteInfo> nextNotes = new ArrayList<NoteInfo>();
	/**
	 * One list reused by every getChapterNotes call, so a caller's earlier result is cleared and
	 * refilled by the next call.
	 */
	private static ArrayList<NoteInfo> notes = new ArrayList<NoteInfo>();

	
	/**
	 * The notes of the book the reader has open (the one whose chapter notes are cached). The
	 * argument is not used: the notes tab passes the server id, while notes are kept under the
	 * book's local id.
	 */
	public static ArrayList<NoteInfo> getBookNotes(String bookId) {
		return (ArrayList<NoteInfo>) BookDao.getInstance().getNotes(NoteCache.bookId,-1);
	}
	
	// Notes of the given chapter plus those of the chapters before and after it
	public static ArrayList<NoteInfo> getChapterNotes(String bookId,int chapterIndex) {
		// Reloads when the chapter or book differs or after clear(); otherwise the cached lists
		// are reused with no database read.
		if (chapterIndex != NoteCache.chapterIndex || cache == null || !NoteCache.bookId.equals(bookId)) {
			NoteCache.chapterIndex = chapterIndex;
			NoteCache.bookId = bookId;
			cache = new TreeMap<Integer, NoteInfo>();
			for (NoteInfo noteInfo : BookDao.getInstance().getNotes(NoteCache.bookId,NoteCache.chapterIndex)) {
				cache.put(noteInfo.getBeginIndex(), noteInfo);
			}
			previousNotes = BookDao.getInstance().getNotes(NoteCache.bookId,NoteCache.chapterIndex - 1);
			nextNotes = BookDao.getInstance().getNotes(NoteCache.bookId,NoteCache.chapterIndex + 1);
		}
		// Order: previous chapter's notes, this chapter's by ascending begin index, then next
		// chapter's.
		notes.clear();
		notes.addAll(previousNotes);
		for (NoteInfo n : cache.values()) {
			notes.add(n);
		}
		notes.addAll(nextNotes);
		return notes;
	}
	
	public static void clear() {
		chapterIndex = 0;
		bookId = "";
		cache = null;
		notes.clear();
	}
	
	public static void updateNote(NoteInfo newNote) {
		// Notes of any book other than the loaded one are ignored, neither cached nor written.
		if (newNote.getBookId().equals(bookId)) {
			mergeNote(newNote);
		}
	}
	
	public static void deleteNotes(List<NoteInfo> noteInfos) {
		for (NoteInfo noteInfo : noteInfos) {
			if (cache != null) {
				if (noteInfo.getPId() == chapterIndex) {
					cache.remove(noteInfo.getBeginIndex());
				}
			}
			BookDao.getInstance().deleteNote(noteInfo.getBookId(), noteInfo.getLineType(), noteInfo.getPId(), noteInfo.getBeginIndex(), noteInfo.getEndIndex());
		}
	}
	
	public static void deleteNote(NoteInfo noteInfo) {
		if (cache != null) {
			if (noteInfo.getPId() == chapterIndex) {
				cache.remove(noteInfo.getBeginIndex());
			}
		}
		BookDao.getInstance().deleteNote(noteInfo.getBookId(), noteInfo.getLineType(), noteInfo.getPId(), noteInfo.getBeginIndex(), noteInfo.getEndIndex());
	}
	
	public static void saveNote(NoteInfo newNote) {
		newNote.setNoteTime(new Date());
		if (cache != null) {
			if (newNote.getPId() == chapterIndex) {
				cache.put(newNote.getBeginIndex(), newNote);
			}
		}
		BookDao.getInstance().updateNote(newNote);
	}
	

	// Merges the new note with overlapping or adjacent notes of its chapter
	private static void mergeNote(NoteInfo newNote) {
		// Collects the cached notes the new note touches; they are removed only after the scan,
		// since removing from the TreeMap while iterating its values would throw
		// ConcurrentModificationException.
		List<NoteInfo> insects = new ArrayList<NoteInfo>();
		// A note from another chapter reloads the cache and the neighbour lists for that chapter.
		if (chapterIndex != newNote.getPId()) {
			insects.clear();
			chapterIndex = newNote.getPId();
			cache = new TreeMap<Integer, NoteInfo>();
			for (NoteInfo noteInfo : BookDao.getInstance().getNotes(bookId, chapterIndex)) {
				cache.put(noteInfo.getBeginIndex(), noteInfo);
			}
			previousNotes = BookDao.getInstance().getNotes(bookId, chapterIndex - 1);
			nextNotes = BookDao.getInstance().getNotes(bookId, chapterIndex + 1);
		}
		if (cache != null) {
			for (NoteInfo noteInfo : cache.values()) {
				// An identical range is an edit: the stored note takes the new remark and color,
				// is rewritten and nothing is merged.
				if (noteInfo.getAbsoluteBegin() == newNote.getAbsoluteBegin() && noteInfo.getAbsoluteEnd() == newNote.getAbsoluteEnd()) {
					noteInfo.setRemark(newNote.getRemark());
					noteInfo.setColorType(newNote.getColorType());
					noteInfo.setNoteTime(new Date());
					cache.put(noteInfo.getBeginIndex(), noteInfo);
					BookDao.getInstance().updateNote(noteInfo);
					return;
				} else if (noteInfo.getAbsoluteBegin() < newNote.getAbsoluteBegin() && noteInfo.getAbsoluteEnd() > newNote.getAbsoluteEnd()) {
					insects.add(noteInfo);
					break;
				} else if ((noteInfo.getAbsoluteBegin() <= newNote.getAbsoluteEnd() && noteInfo.getAbsoluteBegin() >= newNote.getAbsoluteBegin())
						|| ((noteInfo.getAbsoluteEnd() <= newNote.getAbsoluteEnd() && noteInfo.getAbsoluteEnd() >= newNote.getAbsoluteBegin()))) {
					insects.add(noteInfo);
				} else if (newNote.getAbsoluteEnd() == noteInfo.getAbsoluteBegin() - 1 || newNote.getAbsoluteBegin() == noteInfo.getAbsoluteEnd() + 1) {
					insects.add(noteInfo);
				}
			}
		}
		for (int i = 0, j = insects.size(); i < j; i++) {
			NoteInfo noteInfo = insects.get(i);
			// Worked case: stored 10–19 with content "abcdefghij", new 15–24; the stored end 19
			// lies in 15..24, so it was collected, substring(0, 15 − 10) gives "abcde" to prepend,
			// and the begin index is re-expressed relative to the new note's charIndexInChapter,
			// so the merged note spans 10–24.
			if (i == 0 && noteInfo.getAbsoluteBegin() < newNote.getAbsoluteBegin()) {
				String insect = noteInfo.getContent().substring(0, newNote.getAbsoluteBegin() - noteInfo.getAbsoluteBegin());
				newNote.setContent(insect + newNote.getContent());
				newNote.setBeginIndex(noteInfo.getBeginIndex() + noteInfo.getCharIndexInChapter() - newNote.getCharIndexInChapter());
			}
			// With stored 10–19 and new 5–14, beginIndex is 14 − 10 + 1 = 5 and "fghij" is
			// appended, giving 5–19.
			if (i == j-1 && noteInfo.getAbsoluteEnd() > newNote.getAbsoluteEnd()) {
				int beginIndex = newNote.getAbsoluteEnd() - noteInfo.getAbsoluteBegin() + 1;
				int endIndex = noteInfo.getContent().length();
				String insect = noteInfo.getContent().substring(beginIndex, endIndex);
				newNote.setContent(newNote.getContent() + insect);
				newNote.setEndIndex(noteInfo.getEndIndex() + noteInfo.getCharIndexInChapter() - newNote.getCharIndexInChapter());
			}
			
			// Remarks of absorbed notes are prepended with ";". Empty remarks are skipped. This
			// includes a note that encloses the new one, whose range the new note now has.
			if (noteInfo.getRemark() != null && noteInfo.getRemark().length() > 0) {
				newNote.setRemark(newNote.hasRemark() ? noteInfo.getRemark() + ";" + newNote.getRemark()
						: noteInfo.getRemark());
			}
			// Each absorbed note leaves both the cache and the database before the merged note is
			// added as a new record.
			cache.remove(noteInfo.getBeginIndex());
			BookDao.getInstance().deleteNote(noteInfo.getBookId(), noteInfo.getLineType(), noteInfo.getPId(), noteInfo.getBeginIndex(), noteInfo.getEndIndex());
		}
		cache.put(newNote.getBeginIndex(), newNote);
		BookDao.getInstance().addNote(newNote);
	}
}
