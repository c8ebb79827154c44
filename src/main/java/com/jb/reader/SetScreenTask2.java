/*
 * Switches the given read activity's current screen to 1 when run; the activity is fixed at
 * construction.
 */
package com.jb.reader;

import com.norrobex.readpage.BookReadActivity;

class SetScreenTask2 implements Runnable {

    final ChapterPageController owner;
    private final BookReadActivity readActivity;

    SetScreenTask2(ChapterPageController owner, BookReadActivity readActivity) {
        this.owner = owner;
        this.readActivity = readActivity;
    }

    @Override
    public void run() {
        readActivity.setCurScreen(1);
    }
}
