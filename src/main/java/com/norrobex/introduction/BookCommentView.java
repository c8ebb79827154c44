/*
 * Builds the comment input bar shown under a book's comment list. It inflates the box layout into
 * itself and wires the clear and send buttons to onClick. On send, the typed text becomes a
 * request URL that is handed to the protocol handler. A host can drop extra views into the frame
 * slot with addToBox, show or hide the input area when a list refresh succeeds or fails, and
 * register one OnCommentSentListener that is told after each send is dispatched.
 */
package com.norrobex.introduction;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 书评评论框 */
public class BookCommentView extends LinearLayout implements View.OnClickListener,AbsListView.OnScrollListener{

	/** 整个评论布局*/
	LinearLayout commentsLayout;
	/** 评论输入框*/
	EditText editText;
	/** 发送按钮*/
	private Button reportButton;
	/** 删除按钮*/
	Button deleteButton;
	LayoutInflater inflater;
	private FrameLayout boxLayout;
	/**
	 * Sent as the book id of each comment; stays 0 when the view is inflated from XML through the
	 * attribute constructor.
	 */
	private int bookId;
	private OnCommentSentListener listener;
	Context context;

	
	public BookCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public BookCommentView(Context context, int bookId) {
		super(context);
		this.context = context;
		this.bookId = bookId;
		initView();
	}
	
	private void initView() {
		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout to this view, so the lookups below find
		// children inside it.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.mb_book_comments_layout, this);
		editText = (EditText) layout.findViewById(R.id.edit);
		reportButton = (Button) layout.findViewById(R.id.report);
		deleteButton = (Button) layout.findViewById(R.id.delete_com);
		boxLayout = (FrameLayout) layout.findViewById(R.id.box);
		reportButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		commentsLayout = (LinearLayout) layout.findViewById(R.id.editcomments);
		commentsLayout.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		editText.addTextChangedListener(new CommentTextWatcher(this));
	}
	
	public void hideComments(){
		commentsLayout.setVisibility(View.GONE);
	}
	public void addToBox(View view){
		if(boxLayout!=null)boxLayout.addView(view);
	}
	
	public void setCommentListener(OnCommentSentListener l){
		listener = l;
	}
	
	public void showComments(){
		commentsLayout.setVisibility(View.VISIBLE);
	}

	/** 列表刷新完成：显示输入框 */
	public void onRefreshComplete(){
		showComments();
	}

	/** 列表刷新失败：隐藏输入框，只留网络错误提示 */
	public void onRefreshFailed(){
		hideComments();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.delete_com) {
			editText.setText("");
			editText.setCursorVisible(true);
		}else if(v.getId() == R.id.report) {
			// Spaces and line breaks are stripped before the emptiness check and the send, so " a
			// b\n" is sent as "ab" and input of only blanks counts as empty.
			String str = editText.getText().toString().replaceAll(" ", "").replaceAll("\n", "");
			if(str.equals("")){
				editText.setCursorVisible(true);
				Toast.makeText(context, context.getString(R.string.bookcommentview_1), Toast.LENGTH_SHORT).show();
			}else{
				// The host context must be an Activity here and a PageNavigator below, or the
				// casts throw.
				SystemUtil.hideKeyboard((Activity)getContext());
				BaseRequest request = new BaseRequest(4019);
				request.putIntParam("bookid", bookId);
				try {
					// UTF-8 is always supported by the Java platform, so the catch branch is not
					// expected to run.
					request.putQueryParam("cont", URLEncoder.encode(str,"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ProtocolActionHandler.handleUrl(((PageNavigator) getContext()), null, request.buildUrl(), 0);
				// The listener fires as soon as the URL is handed off, not when the server
				// confirms the comment; the input is then cleared for the next one.
				if(listener!=null)listener.onCommentSent();
				editText.setText("");
			}
		}
	}

	/** 评论发送后回调*/
	public interface OnCommentSentListener{
		void onCommentSent();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
