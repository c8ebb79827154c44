/*
 * Applies one download-state change to a ChapterDirView. Each instance carries one state, a list
 * position and a chapter id. DOWN_ONE restyles the finished chapter's row when it is on screen,
 * and the other states only reset the download button's text. DOWN_NO_LOGIN also either sends the
 * user to the login screen or logs the stored user in to ChapterClient.
 */
package com.jb.cmreader.introduction;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.ToastUtil;
import com.jb.cache.FileCache;
import com.jb.cmreader.ChapterClient;
import com.jb.book.obletec.download.BookDownloadListener;
import jb.activity.mbook.widget.adapter.ViewHolder;

class DownloadStateRunnable implements Runnable {
    final ChapterDirView owner;
    private final BookDownloadListener.DownloadState state;
    private final int position;
    private final int chapterId;

    DownloadStateRunnable(final ChapterDirView owner, final BookDownloadListener.DownloadState state, final int position,
            final int chapterId) {
        this.owner = owner;
        this.state = state;
        this.position = position;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        if (this.state == BookDownloadListener.DownloadState.DOWN_ONE) {
            final int first = this.owner.listView.getFirstVisiblePosition();
            final int last = this.owner.listView.getLastVisiblePosition();
            // Only rows currently on screen are touched; e.g. with rows 10 to 20 visible, position
            // 14 is child 4. Rows off screen are skipped.
            if (this.position - first >= 0 && this.position <= last) {
                final View view = this.owner.listView.getChildAt(this.position - first);
                if (view != null) {
                    final ViewHolder holder = (ViewHolder) view.getTag();
                    final String bookid = new StringBuilder(String.valueOf(this.owner.bookId)).toString();
                    final String chapterid = new StringBuilder(String.valueOf(this.chapterId)).toString();
                    // Whether the chapter's file is in the cache for this book decides the style
                    // the adapter applies to the chapter name.
                    final boolean flag = FileCache.fileExists(bookid, chapterid);
                    final TextView text = (TextView) holder.findView(R.id.chaptername);
                    this.owner.adapter.setTextStyle(this.position, flag, text);
                }
            }
        } else if (this.state == BookDownloadListener.DownloadState.DOWN_ALL) {
            // DOWN_ALL and all three failure states reset the button to the same text; only
            // DOWN_START sets a different one.
            this.owner.downloadButton.setText(R.string.mb_book_introduction_layout_8);
        } else if (this.state == BookDownloadListener.DownloadState.DOWN_START) {
            this.owner.downloadButton.setText(R.string.helpactivity_2);
        } else if (this.state == BookDownloadListener.DownloadState.DOWN_ERR_STOP) {
            this.owner.downloadButton.setText(R.string.mb_book_introduction_layout_8);
        } else if (this.state == BookDownloadListener.DownloadState.DOWN_NET_ERR) {
            this.owner.downloadButton.setText(R.string.mb_book_introduction_layout_8);
        } else if (this.state == BookDownloadListener.DownloadState.DOWN_NO_LOGIN) {
            this.owner.downloadButton.setText(R.string.mb_book_introduction_layout_8);
            final UserInfo info = UserInfoManager.getInstance().getUserInfo();
            // With no user info, or an empty getGg value, the user sees a toast and the login
            // screen. Otherwise ChapterClient is logged in with an address built from that value
            // and the nickname (empty when missing), and a network error toast is shown.
            if (info == null || TextUtils.isEmpty(info.getGg())) {
                ToastUtil.showShortToast(this.owner.activity, R.string.unlogin_tips);
                final Intent intent = new Intent(this.owner.activity, UserLoginActivity.class);
                this.owner.activity.startActivity(intent);
            } else {
                final String tempNickname =
                        TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname();
                ChapterClient.getInstance()
                        .loginUser(info.getGg(), new StringBuilder(String.valueOf(info.getGg())).append("@mail.example")
                                .toString(), tempNickname, null, null);
                ToastUtil.showShortToast(this.owner.activity, R.string.net_error_tip);
            }
        }
    }
}
