/*
 * Screen for one topic. It loads the topic page, then pages of comments, and lets a logged-in user
 * post a comment, reply to one and praise one. Each request goes out through ApiRequest with this
 * activity as its weak listener, and handleData dispatches on the request tag; UI changes are
 * posted with runOnUiThread through small Runnable classes. Loading is chained: the topic page
 * response triggers the first comment request, and each comment response advances pageIndex.
 * replyCommentId and replyIndex carry the reply target and the praised row from the click handlers
 * to the request code, and the text watcher methods reject inserted text that holds characters
 * outside the XML character range.
 */
package jb.activity.mbook.business.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrobex.BaseActivity;
import com.norrobex.account.UserInfoManager;
import com.norrobex.listpage.RequestClickListener;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.LogUtil;
import com.norrobex.util.SignUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.TopView;

import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
		RequestClickListener, DataListener, NetFailShowView.TryAgainListener, CommentAdapter.CommentClickListener {

	ListViewExt listView;

	NetFailShowView netFailView;

	LoadingView loadingView;

	EditText commentInput;

	Button publishButton;

	ListViewBottom footerView;

	ImageView coverImage;

	RecomViewFactory viewFactory;

	private TopView topView;

	CommentAdapter adapter;

	private CommentResponse topicPage;

	CommentPageResult commentPage;

	private int topicId;

	private String topicName;

	/**
	 * -1 means a plain comment. Otherwise it holds the id of the comment being replied to; a text
	 * click sets it, and empty input or the back key resets it.
	 */
	private int replyCommentId = -1;

	/**
	 * Index in the displayed list of the comment being praised. A click sets it, and handleData
	 * restores it from pendingPraises when a praise response arrives.
	 */
	private int replyIndex = -1;

	/**
	 * Maps each praise request still in flight to the row it was sent for, so a late response
	 * still updates the right row. Access is guarded by locking on this map.
	 */
	private final Map<BaseRequest, Integer> pendingPraises = new HashMap<BaseRequest, Integer>();

	/**
	 * Comments per page, sent as the size parameter.
	 */
	private int pageSize = 10;

	/**
	 * Next page to request, starting at 0. Page 0 replaces the shown comments and later pages
	 * append.
	 */
	int pageIndex = 0;

	private boolean flag = false;

	private int editStart; // 输入监听中编辑的开始

	private String previousText; // 输入监听中的文本

	private boolean ignoreChange; // 输入监听中忽略修改，避免重复操作

	private int counter = 0;

	/**
	 * Returns an MD5 sign over "android" + GG number + topic id (+ comment id for a praise) + a
	 * fixed suffix. Example: GG number 123 and topic 7 for a comment hash
	 * "android1237NorroBexTopicComment". The result is null when there is no GG number or funId is
	 * unknown. A missing GG number also opens the login screen, but only when a user manager
	 * exists.
	 */
	private String buildSign(String funId, int topicId, int commentId) {
		// The returned sign is null when there is no GG number, so the caller sends nothing.
		String sign = null;
		String ggNumber = null;
		UserInfoManager um = UserInfoManager.getInstance();
		if (um != null) {
			UserInfo ui = um.getUserInfo();
			if (ui != null && !TextUtils.isEmpty(ui.getGg())) {
				ggNumber = ui.getGg();
			} else {
				ToastUtil.showShortToast(this, "请登录后再进行评论~~");
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
			}
		}

		if (!TextUtils.isEmpty(ggNumber)) {
			StringBuffer sb = new StringBuffer("");
			sb.append("android");
			if (!TextUtils.isEmpty(funId)) {
				if (funId.equals("topic_deliver_comment")) {
					sb.append(ggNumber).append(topicId).append("NorroBexTopicComment");
				} else if (funId.equals("topic_praise_comment")) {
					sb.append(ggNumber).append(topicId).append(commentId).append("NorroBexTopicCommentPraise");
				} else {
					return sign;
				}
				try {
					// An UnsupportedEncodingException leaves sign null.
					sign = SignUtil.md5(sb.toString(),false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
		return sign;
	}

	/**
	 * 加载话题页数据
	 */
	private void loadTopicPage(int topicId) {
		// A topicId of 0, the default when the intent has no extra, sends nothing and leaves the
		// loading view hidden. The response comes back to handleData with the tag
		// "topic_page_data".
		if (topicId != 0) {
			ApiRequest request = new ApiRequest();
			request.setContentType("application/json;charset=utf-8");
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			request.setPath("/v1/topic/android/" + topicId + "?");
			request.setTag("topic_page_data");
			request.setWeakListener(this);
			request.execute();

			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点赞
	 */
	private void praiseComment(int topicId, int commentId) {
		// Nothing is sent when buildSign returns null, for example when the user is not logged in.
		String sign = null;
		sign = buildSign("topic_praise_comment", topicId, commentId);
		if (!TextUtils.isEmpty(sign)) {
			ApiRequest request = new ApiRequest();
			request.setMethod(ApiRequest.HttpMethod.POST);
			request.setContentType("application/json;charset=utf-8");
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			request.setPath("/v1/topic/" + topicId + "/comment/praise/" + commentId + "?");
			request.putDataParam("data", sign);
			request.setTag("topic_praise_comment");
			// The row is recorded before execute, so the mapping exists before any response can
			// arrive. Callers hold the pendingPraises lock.
			pendingPraises.put(request, replyIndex);
			request.setWeakListener(this);
			request.execute();
		}
	}

	/**
	 * 提交评论
	 */
	private void deliverComment(int topicId, String content) {
		// The sign for a new comment does not include replyCommentId; the reply target is sent as
		// a separate parameter.
		String sign = buildSign("topic_deliver_comment", topicId, replyCommentId);
		if (!TextUtils.isEmpty(sign)) {
			ApiRequest request = new ApiRequest();
			request.setMethod(ApiRequest.HttpMethod.POST);
			request.setContentType("application/json;charset=utf-8");
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			request.setPath("/v1/topic/" + topicId + "/comment?");
			request.putPostParam("content", content);
			request.putPostParam("sign", sign);
			if (replyCommentId != -1)
				request.putPostParam("replyCommentId", replyCommentId + "");
			request.setTag("topic_deliver_comment");
			request.setWeakListener(this);
			request.execute();
		}
		// This runs even when no request was sent. afterTextChanged enables the button again on
		// the next non-empty edit.
		publishButton.setEnabled(false);
	}

	/**
	 * Header blocks from the topic page are applied by HeaderListRunnable on the UI thread.
	 */
	private void updateTopicList(ArrayList<RecBlock> block) {
		runOnUiThread(new HeaderListRunnable(this, block));
	}

	private void showCommentPage(CommentPageResult result) {
		runOnUiThread(new AdapterUpdateRunnable(this, result));
	}

	/**
	 * Accepts 0, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. For example 0x1 and
	 * 0xFFFE fail, and so does each half of a surrogate pair (an emoji, for instance), since
	 * halves fall in 0xD800–0xDFFF.
	 */
	private boolean isValidXmlChar(char ch) {

		return ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD || ch >= 0x20 && ch <= 0xD7FF || ch >= 0xE000 && ch <= 0xFFFD
				|| ch >= 0x10000 && ch <= 0x10FFFF;
	}

	/**
	 * 评论动态内容
	 */
	private void loadComments(int topicId) {
		// Requests the page at pageIndex with pageSize items under the tag "topic_comment_data",
		// then posts LoadStateRunnable. A topicId of 0 does nothing.
		if (topicId != 0) {
			ApiRequest request = new ApiRequest();
			request.setMethod(ApiRequest.HttpMethod.GET );
			request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
			request.setContentType("application/json;charset=utf-8");
			request.setPath("/v1/topic/" + topicId + "/comment?");
			request.putIntParam("page", pageIndex);
			request.putIntParam("size", pageSize);
			request.setTag("topic_comment_data");
			LogUtil.debug("TopicActivity",request.buildUrl());
			request.setWeakListener(this);
			request.execute();
			runOnUiThread(new LoadStateRunnable(this));
		}
	}

	/**
	 * Expects an object with "error" holding errorCode and errorMsg, plus "data" on success.
	 * getJSONObject throws on a missing key; the exception is caught and printed, and nothing else
	 * happens.
	 */
	private void parseDeliverResult(String msg) {
		try {
			JSONObject jsonObj = new JSONObject(msg);

			if (jsonObj != null) {
				JSONObject error = jsonObj.getJSONObject("error");
				if (error != null) {
					String errorCode = JsonHelper.optString("errorCode", error);
					String errorMsg = JsonHelper.optString("errorMsg", error);

					if (errorCode.equals("SUCCESS")) {
						JSONObject data = jsonObj.getJSONObject("data");
						if (data != null) {
							TopicComment newComment = new TopicComment(data);
							newComment.setDataType(2);
							newComment.setFirst(true);

							// 添加新评论
							if (adapter.getLatestComments() != null && adapter.getLatestComments().size() > 0) {
								adapter.getLatestComments().get(0).setFirst(false);
							} else {
								runOnUiThread(new RemoveHeaderRunnable(this));
							}
							adapter.addNewComment(newComment);
							runOnUiThread(new ClearInputRunnable(this));
						}
					} else {
						// 显示错误提示msg
						runOnUiThread(new ToastRunnable(this, errorMsg));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On SUCCESS it marks the comment at replyIndex as praised, increments its count and stores
	 * the count in the adapter's praise states under the comment id. Any other code posts
	 * PraiseFailedRunnable, and empty text does nothing.
	 */
	private void parsePraiseResult(String msg) {

		try {
			if (!TextUtils.isEmpty(msg)) {
				JSONObject jsonObj = new JSONObject(msg);
				if (jsonObj != null) {
					JSONObject error = jsonObj.getJSONObject("error");
					if (error != null) {
						String errorCode = JsonHelper.optString("errorCode", error);
						if (!TextUtils.isEmpty(errorCode) && errorCode.equals("SUCCESS")) {
							if (adapter != null && adapter.getDisplayedComments() != null) {
								TopicComment ttc = adapter.getDisplayedComments().get(replyIndex);
								ttc.setPraise(true);
								ttc.incrementPraiseNum();
								adapter.getPraiseStates().put(ttc.getCommentId(), ttc.getPraiseNum());
								runOnUiThread(new NotifyAdapterRunnable(this));
							}
						} else {
							// 显示错误提示信息
							runOnUiThread(new PraiseFailedRunnable(this));
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers this activity as the footer's RequestClickListener; its onRequestClick loads the
	 * next comment page.
	 */
	private void initViews() {
		listView = (ListViewExt) findViewById(R.id.lsv);
		footerView = new ListViewBottom(this);
		footerView.setRequestClickListener(this);
		footerView.setState(0);
		listView.addFooterView(footerView);

		listView.setLoadMoreListener(new TopicListLoadMoreListener(this));
		listView.setOnScrollListener(this);

		adapter = new CommentAdapter(this);
		adapter.setListener(this);

		topView = (TopView) findViewById(R.id.topview);

		// Uses the default topic title when the intent supplied no name.
		if (TextUtils.isEmpty(topicName)) {
			topView.setCenterTitleRes(R.string.topic);
		} else {
			topView.setCenterTitle(topicName);
		}
		topView.setActivity(this);

		netFailView = (NetFailShowView) findViewById(R.id.netFailView);
		netFailView.setTryAgainListener(this);
		loadingView = (LoadingView) findViewById(R.id.loadingView);

		commentInput = (EditText) findViewById(R.id.topic_comment_content);
		publishButton = (Button) findViewById(R.id.topic_comment_publish);
		publishButton.setOnClickListener(this);
		commentInput.addTextChangedListener(this);

		ActivityHelper.initTopView(this, topView);
		// Runs last because applySkinChanged uses topView, which is assigned above.
		applySkinChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Empty or whitespace-only input disables publishing and drops the reply target, so
		// clearing the box turns a reply back into a plain comment. Non-empty input enables
		// publishing.
		if (s == null || (TextUtils.isEmpty(commentInput.getText().toString().trim()) && publishButton != null)) {

			publishButton.setEnabled(false);
			replyCommentId = -1; // 正常输入

		} else {
			if (s != null && !TextUtils.isEmpty(commentInput.getText().toString().trim()) && publishButton != null) {
				publishButton.setEnabled(true);
			}
		}
	}
	
	protected void applySkinChanged() {
		// After the base skin handling, it redraws the top bar background and search icon from the
		// current skin.
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(topView.getContext()), SkinResources.getSearchIconDrawable(topView.getContext()));
	
	}
	private boolean containsInvalidChar(String in) {
		// Returns true at the first character isValidXmlChar rejects. An empty string gives false.
		int len = in.length();

		for (int i = 0; i < len; i++) {
			if (!isValidXmlChar(in.charAt(i))) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Saves the text before each edit so onTextChanged can restore it. The save is skipped
		// during the restoring setText, so the last accepted text is kept.
		if (!ignoreChange) {
			previousText = s.toString();
		}
	}

	/**
	 * Keeps the first 4 and last 3 characters with "**" between, so "12345678901" becomes
	 * "1234**901". Null, empty or input of seven characters or fewer gives eight asterisks.
	 */
	public String concealGgNum(String number) {
		if (!TextUtils.isEmpty(number) && number.length() > 7) {
			String middle = number.substring(4, number.length() - 3);
			number = number.replace(middle, "**");
			return number;
		} else {
			return "********";
		}
	}

	@Override
	public void error(BaseRequest request) {
		// 加载错误
		LogUtil.debug("TopicActivity", request.getStatusCode() + "");
		// Status 204 (No Content) goes to EmptyHeaderRunnable, and every other failure goes to
		// CommentErrorRunnable.
		if (request.getStatusCode() == 204) {
			runOnUiThread(new EmptyHeaderRunnable(this, request));
		} else {
			runOnUiThread(new CommentErrorRunnable(this, request));
		}
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public int getFunid() {
		return 55559;
	}

	@Override
	public void handleData(BaseRequest req, ProtocolElement p) {
		// Only non-empty TextNode responses are handled, by dispatching on the request tag.
		if (p != null && p instanceof TextNode) {
			TextNode object = (TextNode) p;
			String json = object.getText();
			LogUtil.debug("TopicActivity", json);

			if (!TextUtils.isEmpty(json)) {
				if (req.getTag().equals("topic_page_data")) {
					topicPage = new CommentResponse(json);
					// The first comment request is made only after the topic page has been
					// handled, so the headers are set before any comments arrive.
					updateTopicList((ArrayList<RecBlock>) topicPage.getData().getComments());
					loadComments(topicId);
				} else if (req.getTag().equals("topic_comment_data")) {
					commentPage = new CommentPageResult(json);
					// A page with neither hot nor latest comments changes nothing except the
					// footer and pageIndex.
					if ((commentPage.getHotComments() != null && commentPage.getHotComments().size() > 0)
							|| (commentPage.getLatestComments() != null && commentPage.getLatestComments().size() > 0)) // 排除无内容的Header
					{
						// Later pages append only their latest comments; their hot comments are
						// not used.
						if (pageIndex == 0)
							showCommentPage(commentPage);
						else
							adapter.appendComments(commentPage.getLatestComments());
					}
					runOnUiThread(new CommentFooterUpdateTask(this));
					// pageIndex advances even for an empty page; after the first response it is 1,
					// so the next request asks for page 1.
					pageIndex++;

					runOnUiThread(new TopicAdapterRefreshTask(this));
				} else if (req.getTag().equals("topic_deliver_comment")) {
					// The keyboard is hidden and PublishSuccessRunnable is posted whether or not
					// the server reported success.
					parseDeliverResult(json);
					SystemUtil.hideKeyboard(this);
					runOnUiThread(new PublishSuccessRunnable(this));
				} else if (req.getTag().equals("topic_praise_comment")) {
					// This lock is shared with onClick, so a click cannot change replyIndex
					// between restoring it and parsePraiseResult reading it. A request missing
					// from the map keeps the current replyIndex.
					synchronized (pendingPraises) {
						Integer index = pendingPraises.remove(req);
						if (index != null)
							replyIndex = index;
						parsePraiseResult(json);
					}
				}
			}
		}

	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest req) {
		runOnUiThread(new LoadResultRunnable(this, req));
	}

	@Override
	public void onClick(int viewType, int position) {

		// The two viewType values are the codes the adapter reports for a text click and a praise
		// click.
		List<TopicComment> list = adapter.getDisplayedComments();
		switch (viewType) {
		case 2105376: // 文本被点击，需要输入框自动弹出键盘
			if (list != null && list.size() >= position) {
				// The hint is "@nick:" or, when there is no nickname, the masked GG number, e.g.
				// "@1234**901:".
				TopicComment comment = list.get(position);
				String replyto = "";
				if (!TextUtils.isEmpty(comment.getCommenterNickName())) {
					replyto = "@" + comment.getCommenterNickName() + ":";
				} else
					replyto = "@" + concealGgNum(comment.getCommenterGg()) + ":";
				commentInput.setHint(replyto);
				replyCommentId = list.get(position).getCommentId();
				SystemUtil.showKeyboard(this, commentInput);
			}
			break;
		case 1052688: // 点赞点击，需要更新点赞数
			synchronized (pendingPraises) {
				// replyIndex is set under the lock before praiseComment records it for the
				// request.
				replyIndex = position;
				if (list != null && list.size() >= position)
					praiseComment(topicId, adapter.getDisplayedComments().get(position).getCommentId());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v == publishButton) {
			// The content is trimmed before the reply prefix is removed, so input of only spaces
			// sends an empty string.
			String content = commentInput.getText().toString().trim(); // 提交的内容

			LogUtil.debug("TopicActivity", content);
			// When replying, drops everything up to and including the first ':' if the text starts
			// with '@' and has ':'. For example "@Tom:hi" is sent as "hi".
			if (replyCommentId != -1 && content.startsWith("@") && content.contains(":")) { // 发言里面包含回复对象时
				content = content.substring(content.indexOf(":") + 1);
			}
			deliverComment(topicId, content);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_topic);
		Intent intent = getIntent();
		// A missing topicId extra gives 0, which suppresses every request.
		topicId = intent.getIntExtra("topicId", 0);
		topicName = intent.getStringExtra("topicName");
		initViews();
		loadTopicPage(topicId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a reply is active, back cancels it, clears the input and restores the default
		// hint, consuming the key. Otherwise back behaves normally.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (replyCommentId != -1) {
				replyCommentId = -1;
				commentInput.setText(null);
				commentInput.setHint(getResources().getString(R.string.reply_author));
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Footer clicks and load-more both come here and request the page at pageIndex.
	 */
	@Override
	public void onRequestClick(View v) {
		// 重新加载
		loadComments(topicId);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动时隐藏软键盘
		SystemUtil.hideKeyboard(this);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only inserts of two or more characters, such as pastes, are checked. If any character is
		// invalid, the input reverts to previousText with the cursor at the end; for example,
		// pasting "ab" plus 0x1 is undone.
		if (!ignoreChange) {
			if (count >= 2) {
				editStart = start;
				CharSequence input = s.subSequence(editStart, editStart + count);
				if (containsInvalidChar(input.toString())) {
					// The setText below calls the watcher again. This flag makes beforeTextChanged
					// skip its save, and the else branch clears the flag on that nested call.
					ignoreChange = true;
					commentInput.setText(previousText); // will
														// cause
														// this
														// listener
														// to
														// be
														// called
														// again!
					CharSequence text = commentInput.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
			}
		} else {

			ignoreChange = false;
		}
	}

	@Override
	public void tryAgainClickListener(View view) {
		// Reloading the topic page also reloads the comments, because handleData chains the
		// comment request after it.
		loadTopicPage(topicId);
	}
}
