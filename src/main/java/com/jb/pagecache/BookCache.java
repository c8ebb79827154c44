/*
 * Keeps up to three open books and returns a cached one whose id, type and path all match,
 * otherwise builds one through BookFile.create. Adding past the limit closes and drops the oldest
 * first.
 */
package com.jb.pagecache;

import java.util.ArrayList;
import java.util.List;

public class BookCache {

    private static BookCache instance = null;
    private List<BookFile> books = new ArrayList<BookFile>(3);

    static public BookCache getInstance() {
        if (instance == null) {
            instance = new BookCache();
        }
        return instance;
    }

    private BookCache() {
    }

    private void addBook(BookFile book) {
        // Example: with three books held, adding a fourth closes books[0] and removes it before
        // appending, so the list keeps insertion order.
        while (books.size() >= 3) {
            BookFile bookFile = books.get(0);
            bookFile.close();
            books.remove(0);
        }

        books.add(book);
    }

    public BookFile getBook(int bookId, int type, String path) {
        // A type of zero or below is replaced by the code derived from the path's extension.
        if (!BookFile.isValidId(type)) {
            type = BookFile.getFormatByExtension(path);
        }

        for (int i = 0; i < books.size(); i++) {
            BookFile book = books.get(i);

            if (book.matches(bookId, type, path)) {
                return book;
            }

        }

        BookFile bookFile = BookFile.create(bookId, type, path);

        // Only books that support selection or report ready are kept; ready ones are initialized
        // after being added, and anything else returns null.
        if (bookFile == null) {
            bookFile = null;
        } else if (bookFile.supportsSelection()) {
            addBook(bookFile);
        } else if (bookFile.isReady()) {
            addBook(bookFile);
            bookFile.initialize();
        } else {
            bookFile = null;
        }

        return bookFile;
    }

}
