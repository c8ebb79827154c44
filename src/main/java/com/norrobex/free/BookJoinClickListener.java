/*
 * Click handler for a book row's join button. It adds the book to the local book store, or updates
 * its existing record, then confirms with a toast, marks the button joined and starts a cloud
 * sync.
 */
package com.norrobex.free;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatReporter;

class BookJoinClickListener implements View.OnClickListener {
    final BookFreeBookView owner;
    private int bookId;
    private String bookName;

    BookJoinClickListener(BookFreeBookView bookFreeView, RecInfo info) {
        owner = bookFreeView;
        this.bookId = info.getId();
        this.bookName = info.getBookName();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the join layout itself act; other views do nothing.
        if (v.getId() == R.id.book_free_join_r) {
            BookRecord record = BookDao.getInstance().getBook(bookId);
            if (record == null) {
                BookDao.getInstance().addBook(bookId, bookName, "");
            } else {
                // An existing record is kept, and its flag is set to 6 through its sourceId.
                BookDao.getInstance().updateFlag(record.sourceId, 6);
            }
            // Re-reading checks that the add or update left a record; a missing one shows the
            // failure toast and leaves the button as it was.
            record = BookDao.getInstance().getBook(bookId);
            if(record == null){
                Toast.makeText(owner.getContext(), owner.getResources().getString(R.string.bookfreebookview_7),
                        Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(owner.getContext(), owner.getResources().getString(R.string.bookfreebookview_8),
                        Toast.LENGTH_SHORT).show();
                TextView join = (TextView)v.findViewById(R.id.book_free_join);
                ImageView joinimg=(ImageView)v.findViewById(R.id.book_free_join_img);
                owner.setTextIfPresent(join, owner.getResources().getString(R.string.bookfreebookview_5));
                joinimg.setImageResource(R.drawable.mb_free_jioned);
                v.setClickable(false);
            }
            CloudSyncManager.getInstance().setUploadEnabled(true);
            // Upload is enabled and a sync started whether or not the record was found; the
            // owner's context must be an Activity for this cast.
            CloudSyncManager.getInstance().startSync((Activity)owner.context,false);
            StatReporter.countEvent("FREE_A");
        }
    }

}
