/*
 * ReadPageLoader.attachPageView posts this with a delay. It finds the first of the nine chapters
 * after the current page that has no text yet and preloads it, so each run fetches at most one
 * chapter. Without a catalog it starts loading the chapter list instead.
 */
package com.jb.reader;

import com.norrobex.util.UrlParams;
import com.jb.d.a.xml.BookCatalog;

class PreloadTask implements Runnable {
    final ReadPageLoader owner;

    PreloadTask(ReadPageLoader owner) {
        this.owner = owner;
    }

    public void run() {
        int page = Integer.valueOf(owner.getPageLabel()).intValue();
        // A label of 1 is replaced by the p source parameter; a non-positive result then falls
        // back to 1.
        if (page == 1) {
            page = UrlParams.getInt(owner.sourceParams, "p");
        }
        int index = page > 0 ? page : 1;
        if (null != owner.catalog) {
            int count = 1;
            // Example: with current page 5 it checks slots 6 to 14. If 6 and 7 already have text,
            // slot 8 is preloaded and the run ends.
            while (count <= 9) {
                ReadPageLoader.PageSlot slot = owner.getOrCreateSlot(index + count);
                // 预加载 章节
                BookCatalog.Chapter c;
                if (null == slot.chapter) {
                    c = owner.catalog.getChapter(slot.pageIndex - 1);
                    if (null != c) {
                        slot.chapter = c;
                    }
                }
                if (null != slot.content && !slot.content.equals("")) {
                    count += 1;
                    continue;
                } else {
                    // Marked as a background preload, so it is only displayed when it lies within
                    // one chapter of the current page.
                    slot.isUser = 0;
                    slot.printFlag = 1;
                    owner.preloadChapter(slot);
                    return;
                }
            }
        } else {
            owner.loadChapterList();
        }
    }
}
