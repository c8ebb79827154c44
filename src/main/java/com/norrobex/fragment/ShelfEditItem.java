/*
 * Confirmation dialog for deleting one shelf book, tied to a grid delete callback and to the
 * owning shelf fragment. Cancel tells the grid to abandon the pending delete. Confirm first runs
 * the grid deletion, then passes the book and the dialog's check state to the fragment for remote
 * sync, and finally asks the cloud sync manager for a refresh.
 */
package com.norrobex.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.bookshelf.ConfirmCheckDialog;

import jb.activity.mbook.widget.supergridview.SuperGridView;

class ShelfEditItem extends ConfirmCheckDialog {
    final ShelfFragment host;
    private final SuperGridView.DeleteCallback gridListener;
    private final BookshelfItem shelfBook;

    ShelfEditItem(ShelfFragment host, Context context, String title, String message, Drawable positiveDrawable, Drawable negativeDrawable, SuperGridView.DeleteCallback listener, BookshelfItem book) {
        super(context, title, message, positiveDrawable, negativeDrawable);
        this.host = host;
        gridListener = listener;
        shelfBook = book;
    }

    @Override
    protected void onCancelClicked() {
        super.onCancelClicked();
        gridListener.cancelDelete();
    }

    @Override
    protected void onConfirmed(boolean isChecked) {
        super.onConfirmed(isChecked);
        // An SDK_INT of 11 or lower removes the cell without animation; 12 and up animate it.
        if (Build.VERSION.SDK_INT <= 11) {
            gridListener.deleteWithoutAnimation();
        } else {
            gridListener.deleteWithAnimation();
        }
        host.syncRemoteChanges(shelfBook, isChecked);
        CloudSyncManager.getInstance().notifyRefresh(true);
    }
}
