/*
 * Bridges chapter directory events to the introduction activity: a download request puts the book
 * on the shelf through the intro view, and choosing a chapter opens the reader at that chapter
 * index.
 */
package com.jb.cmreader.introduction;

import com.norrobex.readpage.BookReadActivity;

class BookOpenListener implements ChapterDirView.DirListener {
    final ObleTecBookIntroductionActivity activity;

    BookOpenListener(final ObleTecBookIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadRequested() {
        this.activity.introPageView.addToShelf();
    }

    @Override
    public void onChapterSelected(final String chapterIndex) {
        BookReadActivity.open(this.activity.context, chapterIndex);
    }
}
