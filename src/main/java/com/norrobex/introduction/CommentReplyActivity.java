/*
 * Shows one book comment with its replies and lets a signed-in user applaud it or reply to it. The
 * comment and book id come from the intent, and the list header is built from the comment. Replies
 * load page by page through loadComments: page 1 replaces the list, and later pages pass the key
 * of the last comment received. All request callbacks arrive through the DataListener methods and
 * are handed to tasks run on the UI thread. When hasReplied has been set by an applaud or reply
 * result, finish returns the comment key and the count of replies sent to the caller.
 */
package com.norrobex.introduction;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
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
import com.norrobex.util.ImageLoader;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.TopView;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

import jb.activity.mbook.widget.SwipeRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

/**回复评论Activity*/
@SuppressLint("InflateParams") public class CommentReplyActivity extends BaseActivity implements DataListener,ImageLoader.ImageLoadCallback{

	/**评论信息*/
	BookComment comment;
	/**上一个评论展示的评论列表对象*/
	CommentPageResponse lastResult;
	
	/**标题*/
	private TopView topView;
	/**下拉刷新控件*/
	SwipeRefreshLayout refreshLayout;
	/**评论列表*/
	private ListView listView;
	/**评论列表头部*/
	private View headerView;
	/**评论列表尾部*/
	TextView footerView;
	/**评论回复列表适配器*/
	private CommentAdapter adapter;
	/**输入框*/
	EditText inputEdit;
	/**点赞按钮*/
	Button agreeButton;
	/**发布按钮*/
	Button sendButton;
	/**输入框父布局*/
	LinearLayout inputBar;
	/**评论作者头像*/
	private ImageView headImage;
	/**放大动画*/
	Animation zoomUpAnim;
	/**缩小动画*/
	Animation zoomDownAnim;
	/**从底部进入动画*/
	Animation slideInAnim;
	/**移除到底部动画*/
	Animation slideOutAnim;
	/**是否没有更多数据*/
	boolean noMoreData;
	/**评论页码*/
	int page;
	/**是否允许评论*/
	boolean canComment = true;
	/**是否正在获取评论*/
	boolean loading = false;
	/**本次新增回复数*/
	private int replyCount = 0;
	/**是否有点赞或回复的操作*/
	private boolean hasReplied;
	/**书id*/
	private int bookId;
	/**定义常量供回复数发生变化时，传递给BookIntroductionActivity**/
	public static final String COMMENTKEY = "key";
	public static final String COMMENTREPLY = "reply";
	
	CommentReplyActivity activity = this;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mb_introduction_vp_comments);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// initViews must run first, because loadComments below uses the footer, refresh layout and
		// comment it sets up.
		initViews();
		bindListeners();
		loadComments(1);
		// Without a user id the input is disabled and its hint replaced, overriding the reply hint
		// set while building the header.
		if (AppConfig.getUserId() == null || "".equals(AppConfig.getUserId())) {
			canComment = false;
			inputEdit.setHint(R.string.introduction_textHint_loginR);
			inputEdit.setEnabled(false);
		}
		
		ActivityHelper.initTopView(activity, topView);
		restartIfLocaleChanged();
		applySkinChanged();
	}
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
	}
	
	/**加载评论列表,参数：pageIndex 页码*/
	void loadComments(int pageIndex) {
		// Page numbers below 1 are ignored without a request.
		if (pageIndex > 0) {
			footerView.setText(R.string.bookcommentpager_2);
			page = pageIndex;
			BaseRequest request = new BaseRequest(4573);
			request.putQueryParam("bookid", bookId+"");
			request.putIntParam("commentlisttype", 2);
			request.putQueryParam("commendkey", comment.getKey()+"");
			request.putIntParam("pn", pageIndex);
			// Page 1 is a fresh load: the end-of-data flag is reset and pull-up is turned off
			// while the spinner shows. Later pages turn off pull-down instead and send lcommentkey
			// so the server continues after the last comment received.
			if (page == 1) {
				noMoreData = false;
				refreshLayout.setPullUpEnabled(false);
				refreshLayout.setRefreshing(true);
			} else {
				refreshLayout.setPullDownEnabled(false);
				if(lastResult != null){
					request.putQueryParam("lcommentkey", lastResult.getLastCommentKey()+"");
				}
			}
			// Results come back through this activity's DataListener methods.
			request.setWeakListener(this);
			RequestManager.getInstance().execute(request);
		}
	}
	
	/**头像绑定
	 * @param imageView 头像对象
	 * @param defRes 默认图片
	 * @param url 图片url*/
	private void loadHeadImage(ImageView imageView, int defRes, String url) {
		// A cached bitmap is shown at once. Otherwise the default image shows, the view is tagged
		// with the URL, and imageLoaded later replaces it with the downloaded bitmap.
		ImageLoader il = ImageLoader.getInstance();
		Bitmap bm = il.getCachedBitmap(url);
		if (bm != null) {
			imageView.setImageBitmap(bm);
		} else {
			imageView.setImageResource(defRes);
			imageView.setTag(url);
			il.loadImage(AppConfig.imageCachePath, url, this, true);
		}
	}
	
	/**加载评论列表成功，更新评论*/
	void onCommentsLoaded(BaseRequest br, CommentPageResponse r) {
		// A null response, or one whose normal and hot lists are both empty, only ends paging and
		// leaves lastResult and the list as they were.
		if (r == null || (r.getCommentList()==null||r.getCommentList().size() <= 0)&&(r.getHotComments()==null||r.getHotComments().size()<=0)) {
			noMoreData = true;
		} else {
			lastResult = r;
			// Passes true for pages after the first and false for a page-1 reload.
			adapter.updateComments(lastResult, page != 1);
			// Fewer than 10 normal comments marks the last page: 7 ends paging, while exactly 10
			// allows another request.
			if(lastResult.getCommentList() == null || lastResult.getCommentList().size() < 10){
				noMoreData = true;
			}
		}
	}
	
	/**点赞结果*/
	void onAgreeResult(BaseRequest br, ProtocolElement d) {
		CommentResult cr = null;
		// The answer is read as a text node; an empty text or a parse failure shows no toast and
		// changes nothing.
		TextNode te = (TextNode) d;
		if(te!=null&&te.getText()!=null&&!te.getText().equals("")){
			try {
				cr = new CommentResult(te.getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(cr != null){
				// Code 0 sets the good flag to 1 and lowers the up count by one. Code 1 marks the
				// screen as changed so finish returns a result. Any parsed code shows the server's
				// message.
				switch (cr.getCode()) {
				case 0:
					comment.setGoodFlag(1);
					comment.setUpCount(comment.getUpCount() - 1);
					break;
				case 1:
					hasReplied = true;
					break;
				default:
					break;
				}
				Toast.makeText(activity, cr.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**点赞*/
	final void sendAgree() {
		BaseRequest request = new BaseRequest(4574);
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.putIntParam("bookid", bookId);
		request.putQueryParam("commendkey", comment.getKey()+"");
		request.putQueryParam("commentid", comment.getId());
		request.putIntParam("goodorbad", 1);
		request.setWeakListener(activity);
		RequestManager.getInstance().execute(request);
	}
	
	/**发送评论回复结果*/
	final void onSendResult(BaseRequest br, ProtocolElement d) {
		CommentResponse result = null;
		TextNode te = (TextNode) d;
		if(te!=null&&te.getText()!=null&&!te.getText().equals("")){
			try {
				result = new CommentResponse(te.getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result != null){
				switch (result.getCode()) {
				// sendComment disabled the button; code 0 enables it again. Code 1 reloads page 1,
				// clears the input and counts the reply, leaving the button disabled. Other codes,
				// or an unreadable answer, also leave it disabled.
				case 0:
					sendButton.setEnabled(true);
					break;
				case 1:
					sendButton.setEnabled(false);
					loadComments(1);
					inputEdit.setText(null);
					// Each code-1 answer adds one, so two replies in one visit return 2 to the
					// caller.
					replyCount ++;
					hasReplied = true;
					break;
				default:
					break;
				}
				Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**发送评论回复
	 * @param cont 回复的文字信息*/
	final void sendComment(String cont) {
		// The button stays disabled until onSendResult reads the answer, so repeated taps do not
		// send again while one request is pending.
		sendButton.setEnabled(false);
		SystemUtil.hideKeyboard(activity);
		BaseRequest request = new BaseRequest(4572);
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.putQueryParam("bookid", bookId+"");
		try {
			// The text goes into the URL's query, as the short-comment view sends it.
			request.putQueryParam("cont", URLEncoder.encode(cont, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.putQueryParam("commendkey", comment.getKey()+"");
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}
	
	/**初始界面*/
	private void initViews(){
		topView = (TopView) findViewById(R.id.topview);
		topView.setVisibility(View.VISIBLE);
		topView.setBackTitleRes(R.string.introduction_txt_comment_reply);
		topView.setActivity(activity);
		// The comment may be missing from the intent; bindHeader then leaves the header unfilled.
		comment = (BookComment) getIntent().getSerializableExtra("comment");
		bookId = getIntent().getIntExtra("bookid", 0);
		// The input and send button are looked up before bindHeader, which sets the input's reply
		// hint.
		inputEdit = (EditText) findViewById(R.id.introduction_vpc_edt_content);
		sendButton = (Button) findViewById(R.id.introduction_vpc_btn_send);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.introduction_vpc_srf_list);
		refreshLayout.setColorScheme(-17534, -23464, -1610745, -23464);
		
		listView = (ListView) findViewById(R.id.introduction_vpc_lv_comments);
		headerView = LayoutInflater.from(activity).inflate(R.layout.mb_introduction_vpc_commentitem, null);
		bindHeader();
		footerView = new TextView(activity);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		footerView.setTextColor(getContextActivity().getResources().getColor(R.color._ffcccccc));
		DisplayMetrics dis = getResources().getDisplayMetrics();
		// 10 dp of padding on each side, converted with the screen density: at density 3.0 that is
		// 30 pixels.
		footerView.setPadding((int)(dis.density*10), (int)(dis.density*10), (int)(dis.density*10), (int)(dis.density*10));
		
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		inputBar = (LinearLayout) findViewById(R.id.introduction_vpc_llyt_inputbar);
		
		// lastResult is still null here; the adapter receives data later through updateComments.
		adapter = new CommentAdapter(activity, lastResult);
		zoomUpAnim = AnimationUtils.loadAnimation(activity, R.anim.mb_zoom_up);
		zoomDownAnim = AnimationUtils.loadAnimation(activity, R.anim.mb_zoom_down);
		zoomUpAnim.setAnimationListener(new AnimationEndListener(activity));
		listView.setAdapter(adapter);
		slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.mb_in_from_bottom);
		slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.mb_out_to_bottom);
	}
	
	/**绑定评论列表，绑定标题信息，评论列表基本信息*/
	private void bindHeader(){
		if(comment == null){
			return;
		}
		headImage = (ImageView) headerView.findViewById(R.id.introduction_vpc_iv_head);
		loadHeadImage(headImage, R.drawable.mb_dialog_icon, comment.getImgSrc());
		((TextView)headerView.findViewById(R.id.introduction_vpc_tv_username)).setText(comment.getDisplayContent() == null ? "" : comment.getDisplayContent());
		((TextView)headerView.findViewById(R.id.introduction_vpc_tv_level)).setText(comment.getLevelName() == null ? "" : comment.getLevelName());
		((TextView)headerView.findViewById(R.id.introduction_vpc_tv_comments)).setText((comment.getCommentContent() == null) ? "" : comment.getCommentContent());
		TextView	tvDate = (TextView) headerView.findViewById(R.id.introduction_vpc_tv_date);
		String strDate="";
		// Keeps the first 16 characters of the publish time; a null or shorter value throws into
		// the empty catch and the date stays blank.
		try {strDate = comment.getPubTime().substring(0, 16);} catch (Exception e) {}
		tvDate.setText(strDate);
		agreeButton = (Button) headerView.findViewById(R.id.introduction_vpc_btn_agree);
		// An up count of 0 shows the applaud label, and any other count shows the number, such as
		// "5". The button is disabled unless the good flag is 1.
		agreeButton.setText(comment.getUpCount()==0?getString(R.string.introduction_txt_comment_applaud):(comment.getUpCount()+""));
		if(comment.getGoodFlag()!=1){
			agreeButton.setEnabled(false);
		}
		agreeButton.setOnClickListener(new ApplaudClickListener(this));
		// The header reuses the reply-list item layout, so its own reply button is hidden.
		headerView.findViewById(R.id.introduction_vpc_btn_reply).setVisibility(View.GONE);
		View divider = headerView.findViewById(R.id.introduction_vpc_v_divider);
		
		
		// The divider under the header becomes a full-width 10 dp band, 30 pixels at density 3.0,
		// with no padding or side margins.
		divider.setPadding(0, 0, 0, 0);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
		DisplayMetrics dis = getResources().getDisplayMetrics();
		params.height = (int)(dis.density*10);
		params.leftMargin = 0;
		params.rightMargin = 0;
		divider.setLayoutParams(params);
		divider.setBackgroundResource(R.drawable.mb_introduction_divider_reply);
		inputEdit.setHint(getString(R.string.introduction_txt_comment_reply)+comment.getUserName()+":");
	}
	
	/**绑定监听事件*/
	private void bindListeners(){
		inputEdit.addTextChangedListener(new CommentInputWatcher(activity));
		sendButton.setOnClickListener(new SendReplyClickListener(this));
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		refreshLayout.setOnLoadListener(new LoadMoreListener(this));
		refreshLayout.setOnScrollStateListener(new RefreshStateListener(this));
	}
	
	/**获取输入框内容*/
	final String getInputText(){
		// Strips spaces and line breaks, so " ok \n" gives "ok" and blank input gives an empty
		// string.
		return inputEdit.getText().toString().replaceAll(" ", "").replaceAll("\n", "");
	}

	@Override
	public void imageLoaded(Bitmap bm, String url) {
		// Only the header avatar is loaded with this activity as callback, so the bitmap always
		// goes to headImage.
		headImage.setImageBitmap(bm);
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void error(BaseRequest br) {
		// Each DataListener callback wraps its work in a task posted with runOnUiThread, since the
		// tasks touch views.
		runOnUiThread(new CommentFailureTask(this, br));
	}

	@Override
	public void finish(BaseRequest br) {
		runOnUiThread(new CommentListUpdateTask(this, br));
	}

	@Override
	public void handleData(BaseRequest br, ProtocolElement pe) {
		// A null element is dropped without any task.
		if(pe != null){
			runOnUiThread(new CommentResultTask(this, br, pe));
		}
	}

	@Override
	public void notNetConnection(BaseRequest br) {
		runOnUiThread(new NetErrorTask(this, br));
	}
	
	@Override
	public void finish() {
		// Without an applaud or reply result the activity finishes with no result set. Otherwise
		// the launching intent is reused to carry the comment key and reply count, which
		// BookIntroductionActivity reads in onActivityResult.
		if(hasReplied){
			Intent intent = getIntent();
			intent.putExtra(COMMENTKEY, comment.getKey());
			intent.putExtra(COMMENTREPLY, replyCount);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
