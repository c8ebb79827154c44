/*
 * Runnable that only calls exitAndJump on the chapter page controller.
 */
package com.jb.reader;

class DismissTipTask implements Runnable {
    final ChapterPageController owner;

    DismissTipTask(ChapterPageController controller) {
        this.owner = controller;
    }

    public void run() {
        owner.exitAndJump();
    }
}
