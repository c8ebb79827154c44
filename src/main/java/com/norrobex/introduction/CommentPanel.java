/*
 * Builds and runs a book's comment panel: an inflated list with a footer, an input bar for new
 * comments and replies, and a swipe layout for refresh and paging. It sends list, send and applaud
 * requests through RequestManager with itself as a weak listener. Each network callback is posted
 * to the UI thread as a small task that calls back into the handle methods here. The constructor
 * must build views before binding listeners, and both must happen before the first page is loaded.
 * pendingComments queues applauded comments so that results and connection errors can be matched
 * to them in order.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.BookComment;
import com.norrobex.protocol.data.CommentResponse;
import com.norrobex.protocol.data.CommentResult;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.CommentPageResponse;
import com.norrobex.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.widget.SwipeRefreshLayout;

import org.json.JSONException;

@SuppressLint({"InflateParams"})
public class CommentPanel implements DataListener {
    Button cancelButton;
    // Key and id of the comment being replied to; sendComment only sends them while replyMode is
    // true.
    long commentKey;
    String commentId;
    Animation inAnimation;
    LinearLayout inputBar;
    private TextView countView;
    Button sendButton;
    SwipeRefreshLayout refreshLayout;
    EditText input;
    TextView footerView;
    Animation outAnimation;
    private ListView listView;
    // Last page that held comments. Its last comment key is the cursor for the next page.
    CommentPageResponse commentResult;
    private View rootView;
    CommentListAdapter adapter;
    int bookId;
    // Page number of the request most recently sent by loadPage.
    int page;
    // Set when a page comes back empty or short.
    boolean noMore;
    boolean replyMode;
    // Starts true and is cleared by initViews when no user id is set. The adapter receives the
    // value once, at construction.
    private boolean loggedIn = true;
    Activity activity;
    CommentPanel self = this;
    boolean canComment = false;
    boolean isCmBook = false;
    // Queue of applauded comments waiting for a result. The head is removed when a result or a
    // connection error arrives.
    List<BookComment> pendingComments = new ArrayList();

    public CommentPanel(Activity activity, int id, TextView countView, boolean isCmBook) {
        this.activity = activity;
        this.bookId = id;
        this.countView = countView;
        this.isCmBook = isCmBook;
        initViews();
        bindListeners();
        // Views and listeners must exist first, since loadPage writes to footerView and
        // refreshLayout.
        loadPage(1);
    }

    void loadPage(int page) {
        // Page numbers of zero or below are ignored and send no request.
        if (page > 0) {
            this.footerView.setText(this.footerView.getResources().getString(R.string.bookcommentpager_2));
            this.page = page;
            BaseRequest request = new BaseRequest(4573);
            request.putIntParam("bookid", this.bookId);
            request.putIntParam("commentlisttype", 1);
            if (this.isCmBook) {
                request.putIntParam("is_cmbook", 1);
            }
            boolean isFirstPage = this.page == 1;
            request.putIntParam("pn", this.page);
            // A first-page load clears noMore and blocks pull-up while the spinner shows. A later
            // page blocks pull-down instead, so a refresh and a page load cannot run together.
            if (isFirstPage) {
                this.noMore = false;
                this.refreshLayout.setPullUpEnabled(false);
                this.refreshLayout.setRefreshing(true);
            } else {
                this.refreshLayout.setPullDownEnabled(false);
                if (this.commentResult != null) {
                    // Later pages also send the last comment key of the previous result. Example:
                    // loading page 3 sends pn=3 plus that key. Without a previous result, only pn
                    // is sent.
                    request.putQueryParam("lcommentkey", new StringBuilder(String.valueOf(this.commentResult.getLastCommentKey())).toString());
                }
            }
            request.setWeakListener(this);
            RequestManager.getInstance().execute(request);
        }
    }

    void handleApplaudResult(BaseRequest request, ProtocolElement response) {
        // Each result consumes the oldest pending applaud, whatever its outcome.
        if (this.pendingComments.size() > 0) {
            this.pendingComments.remove(0);
        }
        TextNode textNode = (TextNode) response;
        // An empty or missing body is dropped silently. A body that fails to parse is logged and
        // also shows no toast.
        if (textNode != null && textNode.getText() != null && !textNode.getText().equals("")) {
            CommentResult result = null;
            try {
                result = new CommentResult(textNode.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                // Code 1 is a counted like, as on the reply page; code 0 undoes the like the
                // adapter already showed. The server message is shown for any code that parsed.
                switch (result.getCode()) {
                    case 0:
                        this.adapter.finishApplaud(result.getCommendKey());
                        break;
                }
                Toast.makeText(this.activity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    void handleCommentList(BaseRequest request, CommentPageResponse response) {
        // A response counts as data if either its regular or its hot comment list is non-empty.
        // Otherwise commentResult keeps the previous page and only noMore is set.
        if (response != null && ((response.getCommentList() != null && response.getCommentList().size() > 0) || (response.getHotComments() != null && response.getHotComments().size() > 0))) {
            this.commentResult = response;
            updateCountView(this.commentResult.getTotal());
            if (this.page == 1) {
                // Page 1 replaces the adapter's rows and later pages append. Example: a reply with
                // hot comments but an empty regular list is still shown, and then noMore becomes
                // true.
                this.adapter.setComments(this.commentResult);
            } else {
                this.adapter.appendComments(this.commentResult);
            }
            // A page with fewer than 10 comments is the last one
            if (this.commentResult.getCommentList() == null || this.commentResult.getCommentList().size() < 10) {
                this.noMore = true;
            }
        } else {
            this.noMore = true;
        }
    }

    void sendComment(String content) {
        // Disabled until handleSendResult or a failure task re-enables it, so one comment is sent
        // once.
        this.sendButton.setEnabled(false);
        SystemUtil.hideKeyboard(this.activity);
        BaseRequest request = new BaseRequest(4572);
        // The send result is read as JSON text, which handleSendResult parses into a
        // CommentResponse.
        request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.putIntParam("bookid", this.bookId);
        try {
            // The text goes into the URL's query, as the short-comment view sends it.
            request.putQueryParam("cont", URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch does not run in
            // practice.
            e.printStackTrace();
        }
        if (this.isCmBook) {
            request.putIntParam("is_cmbook", 1);
        }
        // Outside reply mode only the book id and content are sent, so the request posts a
        // top-level comment.
        if (this.replyMode) {
            request.putQueryParam("commendkey", new StringBuilder(String.valueOf(this.commentKey)).toString());
            request.putQueryParam("commentid", this.commentId);
        }
        request.setWeakListener(this);
        RequestManager.getInstance().execute(request);
    }

    private void initViews() {
        // A null parent leaves the root without parent layout params. The caller attaches it
        // through getRootView.
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.mb_introduction_vp_comments, null);
        this.input = (EditText) this.rootView.findViewById(R.id.introduction_vpc_edt_content);
        this.sendButton = (Button) this.rootView.findViewById(R.id.introduction_vpc_btn_send);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.introduction_vpc_btn_cancel);
        // The cancel button stays hidden until InputWatcher shows it for an empty input in reply
        // mode.
        this.cancelButton.setVisibility(View.GONE);
        this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.introduction_vpc_srf_list);
        this.refreshLayout.setColorScheme(-17534, -23464, -1610745, -23464);
        this.listView = (ListView) this.rootView.findViewById(R.id.introduction_vpc_lv_comments);
        this.footerView = new TextView(this.activity);
        this.footerView.setGravity(Gravity.CENTER);
        this.footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        // Padding is given in dp and scaled by density. Example: at density 2.0 it becomes 20, 32,
        // 20 and 20 pixels for left, top, right and bottom.
        this.footerView.setPadding((int) (10.0f * metrics.density), (int) (16.0f * metrics.density), (int) (10.0f * metrics.density), (int) (10.0f * metrics.density));
        this.footerView.setTextColor(this.activity.getResources().getColor(R.color._ffcccccc));
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        this.listView.addFooterView(this.footerView);
        this.inputBar = (LinearLayout) this.rootView.findViewById(R.id.introduction_vpc_llyt_inputbar);
        // A null or empty user id disables the input and shows the login hint, so nothing can be
        // typed or sent.
        if (AppConfig.getUserId() == null || "".equals(AppConfig.getUserId())) {
            this.loggedIn = false;
            this.input.setHint(R.string.introduction_textHint_login);
            this.input.setEnabled(false);
        }
        // commentResult is still null here; rows arrive later, when loadPage(1) gets its result.
        this.adapter = new CommentListAdapter(this.activity, this.commentResult, this.loggedIn);
        this.listView.setAdapter(this.adapter);
        this.inAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.mb_in_from_bottom);
        this.outAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.mb_out_to_bottom);
    }

    private void updateCountView(int total) {
        if (this.countView != null) {
            if (total > 0) {
                this.countView.setVisibility(View.VISIBLE);
                // Example: 100000 shows "10W+", 42 shows "42", and 0 or less hides the view.
                if (total > 99999) {
                    this.countView.setText("10W+");
                } else if (total > 0) {
                    this.countView.setText("" + total);
                }
            } else {
                this.countView.setVisibility(View.GONE);
            }
        }
    }

    final void handleSendResult(BaseRequest request, ProtocolElement response) {
        TextNode textNode = (TextNode) response;
        if (textNode != null && textNode.getText() != null && !textNode.getText().equals("")) {
            CommentResponse result = null;
            try {
                result = new CommentResponse(textNode.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                // The server message is toasted for any parsed code. Code 0 only frees the send
                // button again.
                switch (result.getCode()) {
                    case 0:
                        this.sendButton.setEnabled(true);
                        break;
                    case 1:
                        if (this.replyMode) {
                            // replyMode is cleared before the input is emptied below, so
                            // InputWatcher does not swap the cancel button back in.
                            this.replyMode = false;
                            this.input.setHint(R.string.introduction_textHint_content);
                            this.cancelButton.setVisibility(View.GONE);
                            this.sendButton.setVisibility(View.VISIBLE);
                        } else {
                            // A new top-level comment reloads the first page so it appears. A
                            // reply does not reload the list.
                            loadPage(1);
                        }
                        this.input.setText("");
                        // Emptying the input also fires InputWatcher, which disables the send
                        // button again.
                        this.sendButton.setEnabled(false);
                        break;
                }
                Toast.makeText(this.activity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void bindListeners() {
        this.input.addTextChangedListener(new InputWatcher(this));
        this.sendButton.setOnClickListener(new CommentSubmitListener(this));
        this.cancelButton.setOnClickListener(new ReplyCancelListener(this));
        this.refreshLayout.setOnRefreshListener(new CommentPanelRefreshListener(this));
        this.refreshLayout.setOnLoadListener(new CommentPanelLoadMoreListener(this));
        this.refreshLayout.setOnScrollStateListener(new ScrollStateListener(this));
        this.adapter.setLikeCallback(new PraiseClickListener(this));
        this.adapter.setReplyCallback(new ReplyClickListener(this));
        this.listView.setOnItemClickListener(new CommentItemClickListener(this));
    }

    final String getInputText() {
        // Every space and newline is removed, inner ones too. Example: "a b\n" becomes "ab", so
        // input made only of blanks reads as empty.
        return this.input.getText().toString().replaceAll(" ", "").replaceAll("\n", "");
    }

    public View getRootView() {
        return this.rootView;
    }

    // Marks the comment with this key as agreed in the adapter and bumps its count there.
    public void updateApplaud(long key, int position) {
        this.adapter.onCommentAgreed(key);
        this.adapter.addReplyCount(key, position);
    }

    public void error(BaseRequest request) {
        // Network callbacks may arrive off the UI thread, so each one is posted with runOnUiThread
        // before views are touched.
        this.activity.runOnUiThread(new CommentReplyResultTask(this, request));
    }

    public void finish(BaseRequest request) {
        this.activity.runOnUiThread(new CommentStateUpdater(this, request));
    }

    public void handleData(BaseRequest request, ProtocolElement response) {
        // A null response is dropped, so the matching handler never runs for it.
        if (response != null) {
            this.activity.runOnUiThread(new CommentResponseDispatcher(this, request, response));
        }
    }

    public boolean isRecycle() {
        // Always false.
        return false;
    }

    public void notNetConnection(BaseRequest request) {
        this.activity.runOnUiThread(new NoConnectionTask(this, request));
    }
}
