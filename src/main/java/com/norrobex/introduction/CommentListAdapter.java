/*
 * Adapts book comments for a ListView: hot comments come first and are counted in hotCount,
 * regular comments follow, and getView puts a section title above the first row of each part. Rows
 * are bound through a recycled view holder whose reply and agree buttons share one click listener.
 * applyAgree shows a like at once, copies it onto the same comment in the other section and then
 * calls likeCallback. onCommentAgreed, addReplyCount and onCommentCancelAgree change every entry
 * with a matching key and refresh the list.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.protocol.response2.CommentPageResponse;

import java.util.ArrayList;
import java.util.List;

/** 评论列表适配 */
@SuppressLint({ "InflateParams", "InflateParams" })
public class CommentListAdapter extends ImageLoadingAdapter {
	// Holds the row views of one inflated item so recycled rows skip findViewById; it is created
	// once per new view and stored as that view's tag.
	private class CommentViewHolder {
		private Button replyButton;
		private Button agreeButton;
		private TextView usernameView;
		private TextView commentsView;
		private TextView dateView;
		private View dividerView;
		private TextView titleView;
		private ImageView headView;
		private TextView levelView;

		/**
		 * clickListener is built in the adapter constructor, before any row can be created, so
		 * both buttons get the shared listener.
		 */
		private CommentViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.introduction_vpc_tc_title);
			dividerView = view.findViewById(R.id.introduction_vpc_v_divider);
			headView = (ImageView) view.findViewById(R.id.introduction_vpc_iv_head);
			commentsView = (TextView) view.findViewById(R.id.introduction_vpc_tv_comments);
			replyButton = (Button) view.findViewById(R.id.introduction_vpc_btn_reply);
			agreeButton = (Button) view.findViewById(R.id.introduction_vpc_btn_agree);
			usernameView = (TextView) view.findViewById(R.id.introduction_vpc_tv_username);
			dateView = (TextView) view.findViewById(R.id.introduction_vpc_tv_date);
			levelView = (TextView) view.findViewById(R.id.introduction_vpc_tv_level);

			// 最大行数为5
			commentsView.setMaxLines(5);

			// 打开评论回复页
			replyButton.setOnClickListener(clickListener);
			// 点赞功能
			agreeButton.setOnClickListener(clickListener);
		}

		/**
		 * Does nothing when comment is null. Tags are reset on every bind so a recycled row's
		 * buttons carry the current row's comment and position.
		 */
		private void bind(BookComment comment, int position) {
			if (comment != null) {
				replyButton.setTag(comment);
				agreeButton.setTag(position);

				// 设置用户名
				usernameView.setText(comment.getDisplayContent());
				if (comment.getCommentContent() == null) {
					commentsView.setText("");
				} else {
					commentsView.setText(comment.getCommentContent());
				}
				String date = comment.getPubTime();
				// Keeps the first 16 characters of the publish time; a shorter string throws and
				// is kept whole, and a null one throws and is shown as empty below.
				try {
					date = date.substring(0, 16);
				} catch (Exception e) {
				}
				dateView.setText(date == null ? "" : date);

				// A zero count shows the label resource text instead of 0; likes below do the
				// same.
				if (comment.getCommentCount() == 0) {
					replyButton
							.setText(replyButton.getResources().getString(R.string.introduction_txt_comment_reply));
				} else {
					replyButton.setText(comment.getCommentCount() + "");
				}

				if (comment.getUpCount() == 0) {
					agreeButton
							.setText(agreeButton.getResources().getString(R.string.introduction_txt_comment_applaud));
				} else {
					agreeButton.setText(comment.getUpCount() + "");
				}

				String levelName = comment.getLevelName();
				if (levelName == null) {
					levelName = "1";
				}

				levelView.setText(levelName);
				// 设置是否可以点赞
				if (comment.getGoodFlag() == 1) {
					agreeButton.setEnabled(true);
				} else {
					agreeButton.setEnabled(false);
				}

				// 头像
				displayImage(headView, R.drawable.mb_dialog_icon, comment.getImgSrc());

				if (comment.getKey() == 0) {
					agreeButton.setClickable(false);
					replyButton.setClickable(false);
				} else {
					agreeButton.setClickable(true);
					replyButton.setClickable(true);
				}
			}
		}

		private void setDividerVisible(boolean visible) {
			if (visible) {
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.INVISIBLE);
			}
		}

		private void setTitle(boolean visible, String message) {
			if (visible) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(message);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
	}

	private LayoutInflater inflater;
	// 评论数据
	List<BookComment> commentList;
	private String hotLabel;
	private String newLabel;
	// Number of hot comments at the head of commentList, so hot rows are indexes 0 to hotCount-1;
	// it is set only when the list is built or replaced, so appended pages count as regular rows.
	private int hotCount;
	private Animation zoomUpAnim;
	Animation zoomDownAnim;
	private View.OnClickListener clickListener;
	private CommentAgreeCallback likeCallback;
	private CommentAgreeCallback replyCallback;

	public CommentListAdapter(Context context, CommentPageResponse response, boolean needShowRewardView) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		hotLabel = context.getString(R.string.introduction_text_comment_hot);
		newLabel = context.getString(R.string.introduction_text_comment_new);
		clickListener = new CommentClickListener(CommentListAdapter.this, needShowRewardView, context);
		zoomUpAnim = AnimationUtils.loadAnimation(context, R.anim.mb_zoom_up);
		zoomDownAnim = AnimationUtils.loadAnimation(context, R.anim.mb_zoom_down);
		commentList = new ArrayList<BookComment>();
		if (response != null) {
			commentList.addAll(response.getHotComments());
			hotCount = commentList.size();
			commentList.addAll(response.getCommentList());
		}
	}

	/** 执行回复回调 */
	void dispatchReply(Button replyButton, BookComment comment) {
		if (replyCallback != null) {
			replyCallback.onAgree(replyButton, comment);
		}
	}

	/** 执行点赞回调 */
	void applyAgree(Button agreeButton, BookComment comment, int position) {
		// Comments with key 0 are ignored. Otherwise the button is disabled at once and the count
		// is read back from its text: 7 becomes 8, and text that is not a number, such as the
		// label shown for 0, counts as 0 and becomes 1.
		if (comment.getKey() != 0) {
			agreeButton.setEnabled(false);
			agreeButton.startAnimation(zoomUpAnim);
			zoomUpAnim.setAnimationListener(new AnimationRepeatListener(CommentListAdapter.this, agreeButton));
			int upCount = 0;
			try {
				upCount = Integer.parseInt(agreeButton.getText().toString());
			} catch (Exception e) {
			}
			upCount++;
			agreeButton.setText("" + upCount);
			comment.setGoodFlag(0);
			comment.setUpCount(upCount);
			// The same comment can appear among hot and among regular rows; the other copy is
			// looked for after position for a hot row, or within the hot range for a regular row,
			// and only the first match gets the same flag and one more like.
			if (position < hotCount) {
				for (int i = position + 1; i < commentList.size(); i++) {
					if (comment.getKey() == commentList.get(i).getKey()) {
						BookComment newestComment = commentList.get(i);
						newestComment.setGoodFlag(0);
						newestComment.setUpCount(newestComment.getUpCount() + 1);
						notifyDataSetChanged();
						break;
					}
				}
			} else {
				for (int i = 0; i < hotCount; i++) {
					if (comment.getKey() == commentList.get(i).getKey()) {
						BookComment oldestComment = commentList.get(i);
						oldestComment.setGoodFlag(0);
						oldestComment.setUpCount(oldestComment.getUpCount() + 1);
						notifyDataSetChanged();
						break;
					}
				}
			}
			// 点赞
			if (likeCallback != null) {
				likeCallback.onAgree(agreeButton, comment);
			}
		}
	}

	/** 点赞成功 */
	public void onCommentAgreed(long commentId) {
		for (BookComment comment : commentList) {
			if (comment.getKey() == commentId) {
				comment.setGoodFlag(0);
				comment.setUpCount(comment.getUpCount() + 1);
			}
		}
		notifyDataSetChanged();
	}

	/** 回复成功 */
	public void addReplyCount(long commentId, int count) {
		for (BookComment comment : commentList) {
			if (comment.getKey() == commentId) {
				comment.setCommentCount(comment.getCommentCount() + count);
			}
		}
		notifyDataSetChanged();
	}

	/** 点赞未成功（服务器拒绝或无网络）：撤销已显示的点赞 */
	public void finishApplaud(long commentId) {
		onCommentCancelAgree(commentId);
	}

	/** 取消点赞 */
	public void onCommentCancelAgree(long commentId) {
		for (BookComment comment : commentList) {
			if (comment.getKey() == commentId) {
				// goodFlag 1 enables the agree button again on the next bind, and the count drops
				// by one, e.g. 8 back to 7.
				comment.setGoodFlag(1);
				comment.setUpCount(comment.getUpCount() - 1);
			}
		}
		notifyDataSetChanged();
	}

	public void setLikeCallback(CommentAgreeCallback likeCallback) {
		this.likeCallback = likeCallback;
	}

	/** 设置回复回调 */
	public void setReplyCallback(CommentAgreeCallback replyCallback) {
		this.replyCallback = replyCallback;
	}

	/** 追加列表内容 */
	public void appendComments(CommentPageResponse commentPageReponse) {
		if (commentPageReponse != null) {
			// New comments are added after the current list; a null page still refreshes the list.
			commentList.addAll(commentPageReponse.getCommentList());
		}
		notifyDataSetChanged();
	}

	/** 替换列表内容 */
	public void setComments(CommentPageResponse response) {
		// Cleared first, so a null response leaves an empty list; hotCount is only recomputed for
		// a non-null response and otherwise keeps its value.
		commentList.clear();
		if (response != null) {
			commentList.addAll(response.getHotComments());
			hotCount = commentList.size();
			commentList.addAll(response.getCommentList());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mb_introduction_vpc_commentitem, null);
			holder = new CommentViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		String titleMessage = null;
		// With hotCount 3 and 10 comments, row 0 shows the hot label and row 3 the new label; with
		// no hot comments, row 0 gets the new label.
		if (position == 0 && hotCount > 0) {
			titleMessage = hotLabel;
			holder.setTitle(true, titleMessage);
		} else if (position == hotCount && (commentList.size() - hotCount) > 0) {
			titleMessage = newLabel;
			holder.setTitle(true, titleMessage);
		} else {
			holder.setTitle(false, null);
		}
		// The divider under the last hot row is hidden when regular rows follow (row 2 in that
		// example); with hotCount 0 the index tested is -1 and never matches.
		if (position == hotCount - 1 && (commentList.size() - hotCount) > 0) {
			holder.setDividerVisible(false);
		} else {
			holder.setDividerVisible(true);
		}
		holder.bind(commentList.get(position), position);
		return convertView;
	}

	interface CommentAgreeCallback {
		void onAgree(Button btn, BookComment comment);
	}
}
