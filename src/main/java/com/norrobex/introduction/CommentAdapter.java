/*
 * Shows a read-only list of book comments, binding each row through a holder kept in the row's
 * tag. The reply and agree buttons are hidden in every row, so rows cannot be interacted with. The
 * list is filled from a CommentPageResponse at construction and later replaced or extended through
 * updateComments, which also refreshes the list.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.protocol.response2.CommentPageResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams"})
public class CommentAdapter extends ImageLoadingAdapter {
    // Backing data for getCount, getItem and getView; it is replaced or appended to only through
    // the constructor and updateComments.
    private List<BookComment> comments;
    private LayoutInflater inflater;

    // Caches the row's child views so that a recycled row skips findViewById on every bind.
    private class CommentViewHolder {
        private TextView contentView;
        private TextView dateView;
        private ImageView avatarView;
        private TextView levelView;
        private TextView usernameView;

        private CommentViewHolder(View convertView) {
            this.contentView = (TextView) convertView.findViewById(R.id.introduction_vpc_tv_comments);
            // INVISIBLE: the buttons keep their space, so the row layout stays the same.
            convertView.findViewById(R.id.introduction_vpc_btn_reply).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.introduction_vpc_btn_agree).setVisibility(View.INVISIBLE);
            this.avatarView = (ImageView) convertView.findViewById(R.id.introduction_vpc_iv_head);
            this.usernameView = (TextView) convertView.findViewById(R.id.introduction_vpc_tv_username);
            this.dateView = (TextView) convertView.findViewById(R.id.introduction_vpc_tv_date);
            this.levelView = (TextView) convertView.findViewById(R.id.introduction_vpc_tv_level);
        }

        /**
         * A null comment leaves the row's previous texts and image in place. Each text field falls
         * back to "" when its getter returns null.
         */
        private void bind(BookComment comment) {
            if (comment != null) {
                TextView textView = this.usernameView;
                String str = "";
                String displayContent = comment.getDisplayContent();
                if (displayContent == null) {
                    displayContent = str;
                }
                // The username view is given getDisplayContent, not a name getter.
                textView.setText(displayContent);
                textView = this.contentView;
                str = "";
                displayContent = comment.getCommentContent();
                if (displayContent == null) {
                    displayContent = str;
                }
                textView.setText(displayContent);
                textView = this.levelView;
                str = "";
                displayContent = comment.getLevelName();
                if (displayContent == null) {
                    displayContent = str;
                }
                textView.setText(displayContent);
                displayContent = comment.getPubTime();
                // Keep only the "yyyy-MM-dd HH:mm" part of the publish time
                try {
                    // A null time throws here and then becomes "" below. A time shorter than 16
                    // characters throws too and is shown whole. Example: a 19-character time keeps
                    // its first 16 characters.
                    displayContent = displayContent.substring(0, 16);
                } catch (Exception e) {
                }
                TextView textView2 = this.dateView;
                if (displayContent == null) {
                    displayContent = "";
                }
                textView2.setText(displayContent);
                // Loads the avatar from getImgSrc into the row through the base adapter, with
                // mb_dialog_icon as the drawable resource passed alongside it.
                CommentAdapter.this.displayImage(this.avatarView, R.drawable.mb_dialog_icon, comment.getImgSrc());
            }
        }
    }

    // A null response leaves the list empty. The context is set on a field not declared here,
    // which displayImage relies on.
    public CommentAdapter(Context context, CommentPageResponse response) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.comments = new ArrayList();
        if (response != null) {
            this.comments.addAll(response.getCommentList());
        }
    }

    // newPage true appends the response's comments after the current ones. False replaces them. A
    // null response with false empties the list.
    public void updateComments(CommentPageResponse response, boolean newPage) {
        if (!newPage) {
            this.comments.clear();
        }
        if (response != null) {
            this.comments.addAll(response.getCommentList());
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.comments.size();
    }

    public Object getItem(int position) {
        return this.comments.get(position);
    }

    // Ids are just positions, so they change when the list is replaced.
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // A null parent means the row's layout params are not taken from the list. The
            // InflateParams suppression covers this.
            convertView = this.inflater.inflate(R.layout.mb_introduction_vpc_commentitem, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.bind(this.comments.get(position));
        return convertView;
    }
}
