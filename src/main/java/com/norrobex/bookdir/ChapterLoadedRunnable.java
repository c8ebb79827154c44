/*
 * Applies one downloaded page of chapter data to BookDirView on the UI thread. A result code of 44
 * marks the range as failed. Any other result resizes the placeholder rows to the reported total
 * and fills in the header, titles and levels. While needScroll is set, it then scrolls to the
 * current chapter and requests a small range of nearby chapters.
 */
package com.norrobex.bookdir;

import android.view.View;
import com.jb.d.a.download.DownloadManager;

import java.util.List;

class ChapterLoadedRunnable
implements Runnable
{
  final BookDirView bookDirView;
  private final int resultCode;
  private final int startIndex;
  private final int count;
  private final int totalCount;
  private final String extraText;
  private final List<String> titles;
  private final List<Integer> flags;

  ChapterLoadedRunnable(BookDirView bookDirView, int resultCode, int startIndex, int count, int totalCount, String extraText, List<String> titles, List<Integer> flags)
  {
    this.bookDirView = bookDirView;
    this.resultCode = resultCode;
    this.startIndex = startIndex;
    this.count = count;
    this.totalCount = totalCount;
    this.extraText = extraText;
    this.titles = titles;
    this.flags = flags;
  }

  @Override
  public void run()
  {
    if (resultCode == 44)
    {
      bookDirView.markRangeError(startIndex, count);
      bookDirView.hideLoading();
    }
    else
    {
      bookDirView.netFailView.setVisibility(View.GONE);
      // resizeListForMode acts only in mode 1; the header text below is refreshed whether or not
      // the size changed.
      if (bookDirView.adapter.getCount() != totalCount)
      {
        bookDirView.resizeListForMode(totalCount);
      }
      if (bookDirView.headerView != null && bookDirView.updateChapterText != null)
      {
        bookDirView.headerView.setVisibility(View.VISIBLE);
        bookDirView.updateChapterText.setText(String.valueOf(bookDirView.headText) + totalCount + bookDirView.tailText);
        if (extraText != null && bookDirView.updateTimeText != null)
        {
          bookDirView.updateTimeText.setText("(" + extraText + ")");
        }
        bookDirView.totalCount = totalCount;
        if (bookDirView.theme != null)
        {
          bookDirView.updateChapterText.setTextColor(bookDirView.theme.borderColor);
          bookDirView.updateTimeText.setTextColor(bookDirView.theme.borderColor);
        }
      }
      bookDirView.fillTitles(startIndex, count, titles);
      bookDirView.applyItemFlags(startIndex, count, flags);
      if (bookDirView.needScroll)
      {
        bookDirView.listView.postDelayed(new ScrollAfterLoadRunnable(this), 200L);
        // chapters are fetched in pages of 30; preload 12 around the current one
        int offset = bookDirView.currentChapter % 30;
        int endOffset = (bookDirView.currentChapter + bookDirView.visibleCount) % 30;
        // Example: currentChapter 35 with visibleCount 5 gives offset 5 and endOffset 10, so
        // chapters 23 to 34 are requested, while chapter 5 requests 0 to 4. An offset of 0 or of
        // 20 to 29 requests the 12 after the chapter, capped at the row count. An offset under 20
        // with endOffset over 10 requests nothing.
        if (offset < 20 && offset != 0)
        {
          if (endOffset <= 10)
          {
            if (bookDirView.currentChapter - 12 < 0)
            {
              DownloadManager.getInstance().downloadRange(-1, String.valueOf(bookDirView.bookId), 0, bookDirView.currentChapter - 1, bookDirView);
            }
            else
            {
              DownloadManager.getInstance()
                      .downloadRange(-1, String.valueOf(bookDirView.bookId), bookDirView.currentChapter - 12, bookDirView.currentChapter - 1, bookDirView);
            }
          }
        }
        else if (bookDirView.currentChapter + 12 > bookDirView.adapter.getCount())
        {
          DownloadManager.getInstance()
                  .downloadRange(-1, String.valueOf(bookDirView.bookId), bookDirView.currentChapter, bookDirView.adapter.getCount(), bookDirView);
        }
        else
        {
          DownloadManager.getInstance()
                  .downloadRange(-1, String.valueOf(bookDirView.bookId), bookDirView.currentChapter, bookDirView.currentChapter + 12, bookDirView);
        }
      }
      // An empty list leaves the spinner showing.
      if (bookDirView.adapter.getCount() != 0)
      {
        bookDirView.hideLoading();
      }
    }
  }
}
