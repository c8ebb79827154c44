/*
 * Backs a list view of topic comments. The adapter keeps the hot and latest lists as received,
 * plus displayedComments, the concatenation that getCount, getItem and getView read. addComments
 * and appendComments extend displayedComments, and addNewComment clears it and rebuilds it from
 * hot then latest. For each row, getView binds a section label, the text fields and the avatar
 * through a recycled view holder, and wires the praise and reply buttons to listeners that report
 * back to listener with the row position. Avatars not yet cached wait in pendingImages until the
 * loader calls imageLoaded.
 */
package jb.activity.mbook.business.topic;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter implements ImageLoader.ImageLoadCallback {

    /**
     * Rows the list shows, in order; every adapter position indexes straight into this list.
     */
    private ArrayList<TopicComment> displayedComments; // 显示的评论
    private ArrayList<TopicComment> hotComments; // 最热评论
    private ArrayList<TopicComment> latestComments; // 最新评论
    private Context context;
    private LayoutInflater inflater;
    public CommentClickListener listener;
    private ImageLoader imageLoader;
    /**
     * Avatar views waiting for an asynchronous load; each holds its URL as its tag so imageLoaded
     * can match the callback to it.
     */
    private List<ImageView> pendingImages = new ArrayList<ImageView>();
    /**
     * When true, getView sets the praise and reply buttons of each row it binds to GONE.
     */
    private boolean hideActions = false;
    /**
     * Maps comment id to praise count; bindComment copies the count onto a comment with that id
     * and marks it praised. getPraiseStates returns this live map, so callers fill it directly.
     */
    private HashMap<Integer, Integer> praiseStates;

    public CommentAdapter(Context c) {
        this.context = c;
        inflater = LayoutInflater.from(c);
        imageLoader = AsyncBitmapLoader.getInstance();
        displayedComments = new ArrayList<TopicComment>();
        hotComments = new ArrayList<TopicComment>();
        latestComments = new ArrayList<TopicComment>();
        praiseStates = new HashMap<Integer, Integer>();
    }

    public void setHideActions(boolean b) {
        hideActions = b;
    }

    /**
     * Returns the field itself, so a caller's changes show at the next redraw.
     */
    public List<TopicComment> getDisplayedComments() {
        return displayedComments;
    }

    /**
     * Replaces only the hot list reference; displayedComments is not rebuilt until addComments or
     * addNewComment runs.
     */
    public void setHotComments(ArrayList<TopicComment> array) {
        hotComments = array;
    }

    public HashMap<Integer, Integer> getPraiseStates() {
        return praiseStates;
    }

    public void setLatestComments(ArrayList<TopicComment> array) {
        latestComments = array;
    }

    public ArrayList<TopicComment> getLatestComments() {
        return latestComments;
    }

    /**
     * Swaps the list that rows are drawn from; as with any BaseAdapter, the list view only redraws
     * after notifyDataSetChanged.
     */
    public void setDisplayedComments(ArrayList<TopicComment> array) {
        displayedComments = array;
    }

    /**
     * Adds a further page to the end of both the latest list and the display list, so the hot
     * comments stay above it; a null page is ignored.
     */
    public void appendComments(ArrayList<TopicComment> array) {
        if (array != null) {
            latestComments.addAll(array);
            displayedComments.addAll(array);
        }
    }

    /**
     * Stores each non-null list as the new hot or latest list and appends it to displayedComments,
     * hot first. It does not clear displayedComments, so a second call with the same lists shows
     * every comment twice. Example: 2 hot and 3 latest on an empty adapter give 5 rows, hot at 0
     * and 1 and latest at 2 to 4.
     */
    public void addComments(ArrayList<TopicComment> hot, ArrayList<TopicComment> latest) {
        if (hot != null) {
            setHotComments(hot);
            displayedComments.addAll(hot);
        }
        if (latest != null) {
            setLatestComments(latest);
            displayedComments.addAll(latest);
        }
    }

    public void setListener(CommentClickListener l) {
        listener = l;
    }

    /**
     * Puts the new comment at the head of the latest list and rebuilds the display list as hot
     * then latest, so it appears just below the hot section. Example: with 2 hot and 3 latest, the
     * new comment lands at row 2 of 6. If the latest list is null, the comment is not added at
     * all.
     */
    public void addNewComment(TopicComment comment) {
        if (latestComments != null) {
            latestComments.add(0, comment);
        }
        displayedComments.clear();
        addComments(hotComments, latestComments);
    }

    @Override
    public int getCount() {
        return displayedComments.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedComments.get(position);
    }

    /**
     * Uses the row position as the id, so a comment's id changes when rows shift, for example
     * after addNewComment.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        // A new row inflates the layout and caches its child views in a holder stored as the
        // view's tag. A recycled row reuses that holder, so each bind step has to reset whatever
        // an earlier row may have set.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.item_comment_layout,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.titleLine = convertView.findViewById(R.id.item_title_line);
            holder.divider = convertView.findViewById(R.id.item_divider);
            holder.avatar = (CircularImage) convertView
                    .findViewById(R.id.item_commenter_avatar);
            holder.level = (TextView) convertView
                    .findViewById(R.id.item_commenter_level);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_commenter_name);
            holder.floor = (TextView) convertView
                    .findViewById(R.id.item_commenter_floor);
            holder.content = (TextView) convertView
                    .findViewById(R.id.item_comment_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.item_comment_time);
            holder.praiseButton = (Button) convertView.findViewById(R.id.item_praise_btn);
            holder.replyButton = (Button) convertView.findViewById(R.id.item_reply_btn);
            holder.targetLayout = (ViewGroup) convertView
                    .findViewById(R.id.item_comment_target_lay);
            holder.targetName = (TextView) convertView
                    .findViewById(R.id.item_comment_target_name);
            holder.targetFloor = (TextView) convertView
                    .findViewById(R.id.item_comment_target_floor);
            holder.targetContent = (TextView) convertView
                    .findViewById(R.id.item_comment_target_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        if (displayedComments != null && displayedComments.size() >= 0) {
            TopicComment comment = displayedComments.get(position);
            bindTabLabel(holder, comment);
            // bindComment runs before the isPraise check below because it can mark the comment
            // praised from praiseStates, which disables the button.
            bindComment(holder, comment);
            bindAvatar(holder, comment);
            if (comment.isPraise()) {
                holder.praiseButton.setEnabled(false);
            } else {
                holder.praiseButton.setEnabled(true);
            }
            if (hideActions) {
                holder.praiseButton.setVisibility(View.GONE);
                holder.replyButton.setVisibility(View.GONE);
            }
        }

        // The listeners are replaced on every bind so that a recycled button reports its current
        // position, not the one it was first created for.
        holder.praiseButton.setOnClickListener(
                new PraiseClickListener(this, position));
        holder.replyButton.setOnClickListener(
                new ReplyClickListener(this, position));

        return convertView;
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // Fills the first pending view whose tag equals url and drops it from the list. The break
        // right after remove stops iteration over the modified list. A null bitmap drops the
        // view without changing its image.
        for (ImageView imageView : pendingImages) {
            if (!TextUtils.isEmpty((String) imageView.getTag())
                    && ((String) imageView.getTag()).equals(url)) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                pendingImages.remove(imageView);
                break;
            }
        }
    }

    /**
     * Child views of one row, found once when the row is inflated and reused whenever the row is
     * recycled.
     */
    class CommentViewHolder {
        TextView title;
        View titleLine;
        View divider;
        CircularImage avatar;
        TextView level;
        TextView name;
        TextView floor;
        TextView content;
        TextView time;
        Button praiseButton;
        Button replyButton;
        ViewGroup targetLayout;
        TextView targetName;
        TextView targetFloor;
        TextView targetContent;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private void bindAvatar(CommentViewHolder holder, TopicComment comment) {
        if (comment != null && holder != null) {
            // Dropping this view from the pending list first means a late callback for the row's
            // previous URL can no longer match it and overwrite the new avatar.
            pendingImages.remove(holder.avatar);
            if (!TextUtils.isEmpty(comment.getCommenterAvatar())
                    && holder.avatar != null) {
                // On a cache hit the tag is cleared and the bitmap faded in. On a miss the URL
                // goes into the tag and the view into pendingImages before loadImage is called, so
                // imageLoaded can find it. With no URL, the default icon is shown.
                Bitmap bitmap = imageLoader.getCachedBitmap(comment
                        .getCommenterAvatar());
                if (bitmap != null) {
                    holder.avatar.setTag(null);
                    AnimationUtil.fadeInImage(holder.avatar, bitmap);
                } else {
                    holder.avatar.setTag(comment.getCommenterAvatar());
                    pendingImages.add(holder.avatar);
                    imageLoader.loadImage(AppConfig.imageCacheDir, comment.getCommenterAvatar(), this,
                            true);
                }
            } else {
                holder.avatar.setTag(null);
                holder.avatar.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.mb_default_app_icon));
            }
        }
    }

    private void bindComment(CommentViewHolder holder, TopicComment comment) {
        if (holder == null || comment == null)
            return;
        holder.level.setText(comment.getCommenterScoreLevel());
        // A blank nickname falls back to the masked commenterGg value.
        if (!TextUtils.isEmpty(comment.getCommenterNickName())) {
            holder.name.setText(comment.getCommenterNickName());
        } else {
            holder.name.setText(maskNickname(comment.getCommenterGg()));
        }


        // A locally recorded praise overrides the server count and marks the comment praised; both
        // values are written into the TopicComment, so they stay when the row is bound again.
        if (praiseStates != null) {
            if (praiseStates.containsKey(comment.getCommentId())) {
                comment.setPraiseNum(praiseStates.get(comment.getCommentId()));
                comment.setPraise(true);
            }
        }

        // A null storey prints as the text "null" before the suffix, because String.valueOf turns
        // a null reference into that word.
        holder.floor.setText(new StringBuilder(String.valueOf(comment.getCommenterStorey())).
                append("楼").toString());
        holder.content.setText(comment.getContent());
        holder.time.setText(comment.getCommentTime());
        holder.praiseButton.setText(
                new StringBuilder(String.valueOf(comment.getPraiseNum())).toString());

        // The quoted-reply block shows only when the reply target, the quoted content and the
        // target storey are all non-empty. Otherwise it is hidden, which also clears it on a
        // recycled row.
        if (!TextUtils.isEmpty(comment.getReplyTo()) &&
                !TextUtils.isEmpty(comment.getReplyCommentContent()) &&
                !TextUtils.isEmpty(comment.getReplyToUserStorey())) {
            holder.targetLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(comment.getReplyToUserNickName())) {
                holder.targetName.setText(comment.getReplyToUserNickName());
            } else {
                holder.targetName.setText(maskNickname(comment.getReplyTo()));
            }
            holder.targetFloor.setText(new StringBuilder(String.valueOf(comment.getReplyToUserStorey())).
                    append("楼").toString());
            holder.targetContent.setText(comment.getReplyCommentContent());
        } else {
            holder.targetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first 4 and last 3 characters and replaces the middle with "**". For example,
     * "1234567890" gives "1234**890". Needs more than 7 characters, so the middle is not empty. Every
     * occurrence of the middle text is replaced. Null, empty or shorter input gives eight
     * asterisks.
     */
    public String maskNickname(String nickname) {
        String result;
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 7)
            result = nickname.replace(nickname.substring(4, nickname.length() - 3), "**");
        else {
            result = "********";
        }
        return result;
    }

    private void bindTabLabel(CommentViewHolder holder, TopicComment comment) {
        if (comment == null || holder == null)
            return;
        // Resets the row to the plain look first (no title, divider shown) because a recycled row
        // may have been a section head.
        holder.title.setVisibility(View.GONE);
        holder.titleLine.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);

        // A title line is drawn only for a comment flagged first in its section; a data type other
        // than 1 or 2 keeps the plain look.
        if (comment.isFirst()) {
            switch (comment.getDataType()) {
                case 1: // hot comments
                    holder.title.setVisibility(View.VISIBLE);
                    holder.titleLine.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                    holder.title.setText("最热");
                    break;
                case 2: // latest comments
                    holder.title.setVisibility(View.VISIBLE);
                    holder.titleLine.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                    holder.title.setText("最新");
                    break;
            }
        }
    }

    /**
     * Receives row clicks from PraiseClickListener and ReplyClickListener, each with its own type
     * code and the row's index in displayedComments.
     */
    public interface CommentClickListener {
        public void onClick(int type, int position);
    }

}
