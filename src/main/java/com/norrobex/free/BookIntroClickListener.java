/*
 * Click handler for a book row's comment area. It opens the book introduction screen for the row's
 * entry with a page number of 2 and counts the FREE_C event.
 */
package com.norrobex.free;

import android.content.Intent;
import android.view.View;

import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatReporter;

class BookIntroClickListener implements View.OnClickListener {
    final BookFreeBookView owner;
    private RecInfo info;

    BookIntroClickListener(BookFreeBookView bookFreeView) {
        owner = bookFreeView;
        // Captured now because the owner's currentInfo moves on to later rows.
        this.info = bookFreeView.currentInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, BookIntroductionActivity.class);
        intent.putExtra("BOOKINFO_KEY", info);
        intent.putExtra("pageNum", 2);
        owner.context.startActivity(intent);
        StatReporter.countEvent("FREE_C");
    }


}
