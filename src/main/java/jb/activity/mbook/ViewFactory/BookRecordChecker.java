package jb.activity.mbook.ViewFactory;

import android.content.Context;

import com.norrobex.data.BookDao;

/**
 * Answers whether a book is already in BookDao's records, by key or by id.
 */
public class BookRecordChecker {

    private static BookRecordChecker instance = null;


    private BookRecordChecker() {

    }

    public static BookRecordChecker getInstance() {
        if (instance == null) {
            instance = new BookRecordChecker();
        }

        return instance;
    }

    /**
     * True when queryByKey returns zero or less. The context is not used.
     */
    public boolean isUnrecorded(Context context, String bookKey) {
        return BookDao.getInstance().queryByKey(bookKey) <= 0 ? true : false;
    }


    /**
     * Records the id as seen (queryById stores it), so its "new" dot stays hidden from now on, and
     * is true when the record is there. The context and isSelected are not used.
     */
    public boolean isRecorded(Context context, String bookId, boolean isSelected) {
        boolean rtBoolean = false;
        if (BookDao.getInstance().queryById(bookId) <= 0) {
            rtBoolean = false;
        } else {
            rtBoolean = true;
        }

        return rtBoolean;
    }

}
