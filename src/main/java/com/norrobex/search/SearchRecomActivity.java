/*
 * Runs the search screen: a recommendation page built by RecommendFragment in searchIndexLayout, a
 * result view in searchResultLayout, and a suggestion list under the top bar's input field, with
 * only one of the two pages visible at a time. Blocks of style 118 delivered through interceptData
 * are pulled out of the recommendation data and used to prefill the input, with the RecInfo kept
 * as the field's tag. The search button either opens that tagged RecInfo or searches the typed
 * text, and both paths go through getSearchView, which swaps the pages and clears the suggestions.
 * Back first returns from results to recommendations and only then closes the screen.
 */
package com.norrobex.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.InterceptListener;
import com.norrobex.recom.RecommendFragment;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.TopView;
import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

import java.util.Iterator;
import java.util.List;

/**
 * 搜索类(站内搜索模块)
 * 
 */
public class SearchRecomActivity extends BaseActivity implements View.OnClickListener, InterceptListener
{
	private SearchRecomActivity self = this;
	TopView topView;

	FrameLayout frameLayout = null;
	private FrameLayout searchIndexLayout;
	private LinearLayout searchResultLayout;

	RecommendFragment recomHelper = null;// 推荐逻辑模块
	/**
	 * MODE_0 text, set after a real search, uses the darker colour; the prefilled recommendation
	 * in MODE_1 uses the lighter one.
	 */
	private int hintColor = 0xFF666666;	// MODE_0 使用的文字颜色
	private int inputTextColor = 0xFFC2C2C2;	// MODE_1 使用的文字颜色
	public static final int FOR_DEFUAL = 0x00;	// 默认搜索
	public static final int FOR_BOOKNAME = 0x01;	// 按书名搜索
	public static final int FOR_AUTHOR = 0x02;	// 按作者搜索
	public static final int FOR_LABEL = 0x03;	// 按标签搜索
	public static final String EXTRA_KEYWORD = "search_key_word";	// 外部传入的参数"search_key_word"
	public static final String EXTRA_ST = "search_st";	// 外部传入的参数"search_st"
	public static final int MODE_0 = 0;	// 默认输入框
	public static final int MODE_1 = 1;	// 标签输入框
	public static String UPDATETIME = "updatetime";
	public static String KEY = "key";
	public static String INPUTDATE = "inputdate";
	public static String KEYSDATE = "keysdate";
	public static String LISTDATE = "listdate";

	private SharedPreferences uptimePrefs = null;

	ListView keywordListView;
	SearchKeywordAdapter keywordAdapter = null;
	private SearchResultView searchResultView = null;
	String keyword = "";
	int mode = MODE_0;
	/**
	 * Cleared by getSearchView; while it stays false, back from the result page returns to
	 * recommendations instead of closing.
	 */
	boolean inputChanged = false;
	String lastKeyword = "";

	/** 消息处理Handler. */
	protected Handler handler = new RecomHandler(this,Looper.getMainLooper());
	
	/** 输入变化监听. */
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	
	/**
	 * oncreate.
	 * @param savedInstanceState Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_search_recom_layout);
		ActivityHelper.initTopView(self, findViewById(R.id.topview));
		topView = (TopView) findViewById(R.id.topview);//局部标题
		topView.setBackTitleVisibility(View.GONE);//局部标题
		// 返回键监听
		topView.getLeftLayout().setOnClickListener(this);
		topView.getSearchView().setOnClickListener(this);
		topView.getClearIcon().setOnClickListener(this);
		topView.setSelectionVisibility(View.GONE);
		topView.setSearchLayoutVisibility(View.VISIBLE);
		
		uptimePrefs = getSharedPreferences("search_date_uptime", MODE_PRIVATE);//更新时间
		searchIndexLayout = (FrameLayout) findViewById(R.id.search_index);
		searchResultLayout = (LinearLayout) findViewById(R.id.search_resultly);
		keywordListView = (ListView) findViewById(R.id.keyword_listview);
		// The same number 4637 is returned by getFunid.
		recomHelper = new RecommendFragment(this, searchIndexLayout, 4637, this);
		recomHelper.getTopView().setVisibility(View.GONE);
		keywordAdapter = new SearchKeywordAdapter(self);//搜索提示词适配器
		keywordListView.setOnItemClickListener(keywordAdapter);
		keywordListView.setAdapter(keywordAdapter);
		recomHelper.getListView().setOnTouchListener(new SearchTouchListener(this));
		// Removing first keeps the watcher from being attached twice to the same field.
		topView.getInputEdit().removeTextChangedListener(textWatcher);
		topView.getInputEdit().addTextChangedListener(textWatcher);
		topView.getInputEdit().setOnFocusChangeListener(new SearchFocusListener(this));
		
		restartIfLocaleChanged();
		// applySkinChanged uses topView, so this call must stay after topView is assigned.
		applySkinChanged();
		Message message = new Message();
		message.obj = getIntent();
		message.arg1 = 1;
		// The launch intent is posted to the main-looper handler after 500 ms with arg1 set to 1;
		// onNewIntent posts without delay and leaves arg1 at 0.
		handler.sendMessageDelayed(message, 500);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清空资源
		SearchSuggestManager.getInstance().clear();
	}

	/**
	 * 设置推荐输入框数据
	 * @param recBlock 数据
	 * @return true 标识成功
	 */
	public boolean setInputDate(RecBlock recBlock)
	{
		// Prefills only when the block has entries and the user has typed nothing, so existing
		// input is never overwritten.
		if (recBlock.getRecInfos() != null && recBlock.getRecInfos().size() > 0 && topView.getInputEdit().getText().toString().equals(""))
		{
			// The tag lets onClick recognise that the search button was pressed on this unchanged
			// prefill.
			topView.getInputEdit().setTag(recBlock.getRecInfos().get(0));
			lastKeyword = recBlock.getRecInfos().get(0).getName();
			setMyTextForInput(recBlock.getRecInfos().get(0).getName(), MODE_1);
			clearSearchKeysAdapter();
			keywordListView.setVisibility(View.GONE);
			setFocusAtEnd();
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v == topView.getLeftLayout()){
			goBack();
		} else if(v == topView.getSearchView()){
			// Leading and trailing spaces are removed, so input made only of spaces counts as empty
			// and shows the toast.
			String key = topView.getInputEdit().getText().toString().trim();
			if (key != null && !key.equals("")) {
				// Example: the input still shows the tagged RecInfo's name, so that RecInfo is
				// opened with its own st and the tag is dropped; any other text goes to
				// searchKeyword with st 0.
				if (topView.getInputEdit().getTag() != null && key.equals(((RecInfo)topView.getInputEdit().getTag()).getName()))
				{
					onRecInfoSelected((RecInfo)topView.getInputEdit().getTag());
					topView.getInputEdit().setTag(null);
				}
				else
				{
					searchKeyword(key); //搜索
				}
				topView.getClearIcon().setVisibility(View.VISIBLE);
			} else {
				ToastUtil.showShortToast(this, R.string.searchbookview_1);
			}
			// Counted for every tap, including empty input.
			StatReporter.countEvent("search_search_button");//搜索按钮点击量
		} else if(v == topView.getClearIcon()){
			setMyTextForInput("", MODE_0);
		}
	}

	/**
	 * 返回
	 */
	private void goBack(){
		// Example: results shown and inputChanged false, so back returns to the recommendation
		// page; with inputChanged true or from the recommendation page, it finishes the activity.
		if(searchResultLayout.getVisibility() == View.VISIBLE && !inputChanged){//有搜索结果时,点击返回隐藏搜索结果并显示推荐页
			SystemUtil.hideKeyboard(this);
			searchResultLayout.setVisibility(View.GONE);
			searchIndexLayout.setVisibility(View.VISIBLE);
			clearSearchKeysAdapter();//清空适配器
		} else {
			SystemUtil.hideKeyboard(this);
			this.finish();
		}
	}
	
	/**
	 * 按下按钮
	 * @param keyCode int
	 * @param event KeyEvent
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK
		boolean handled = true;
		switch (keyCode) {
		// Returning true consumes back so the default handling does not also close the activity.
		case KeyEvent.KEYCODE_BACK:
			//按下返回键
			goBack();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isFinished = true;
		// Back is consumed on release too, since onKeyDown already handled it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isFinished = true;
		} else {
			isFinished = super.onKeyUp(keyCode, event);
		}
		return isFinished;
	}

	/**
	 * 新的intent
	 * @param intent Intent
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Message message = new Message();
		message.obj = intent;
		handler.sendMessage(message);
	}

	/**
	 * 清空适配器
	 */
	public void clearSearchKeysAdapter()
	{
		if(keywordAdapter != null){
			if(keywordAdapter.getCount() > 0){
				// Clears the adapter's list directly; notify is needed only when it held items,
				// but the list is hidden either way.
				keywordAdapter.keywords.clear();
				keywordAdapter.notifyDataSetChanged();
			}
			keywordListView.setVisibility(View.GONE);//隐藏
		}
	}

	/**
	 * 关闭软键盘
	 */
	public void finish(){
		super.finish();
		SystemUtil.hideKeyboard(this);
	}
	
	@Override
	public int getFunid() {
		return 4637;
	}

	public ListView getListviewKeyWord(){
		return keywordListView;
	}
	
	public void setMyTextForInput(String text, int mode)
	{
		// Returns early without an input field; otherwise null text only updates the colour, and
		// any mode other than MODE_0 or MODE_1 keeps the current colour.
		if (topView.getInputEdit() == null)
			return;
		if (mode == MODE_0)
		{
			topView.getInputEdit().setTextColor(hintColor);
		}
		else if (mode == MODE_1)
		{
			topView.getInputEdit().setTextColor(inputTextColor);
		}
		if (text != null)
		{
			// setText notifies the TextWatcher added in onCreate, and the cursor is then moved to
			// the end.
			topView.getInputEdit().setText(text);
			setFocusAtEnd();
		}
	}
	
	public void setFocusAtEnd(){
		CharSequence text = topView.getInputEdit().getText();
		// EditText content is normally Spannable; other text types leave the cursor where it is.
		if (text instanceof Spannable) {
		    Spannable spanText = (Spannable)text;
		    Selection.setSelection(spanText, text.length());
		}
	}
	
	/**
	 * 搜索
	 * @param key
	 */
	protected void searchKeyword(String key) {
		SystemUtil.hideKeyboard(this);
		// st 0 is FOR_DEFUAL, the default search order.
		getSearchView(key, 0); //搜索
		clearSearchKeysAdapter();
	}

	/**
	 * 拦截
	 * @param list list<recblock>
	 */
	@Override
	public void interceptData(List<RecBlock> list) {
		// Iterator.remove drops style-118 blocks from the caller's list during the loop without a
		// ConcurrentModificationException; each such block is offered to setInputDate, which fills
		// the input only from the first while the input is still empty.
		Iterator<RecBlock> it = list.iterator();
		while (it.hasNext()) {
			RecBlock recBlock = it.next();
			if(recBlock != null && recBlock.getStyle() == 118){
				it.remove();
				setInputDate(recBlock);
			}
		}
	}

	/**
	 * @param keyword 搜索的关键字
	 * @param st 搜索的排序方式
	 */
	public void getSearchView(String keyword, int st) {
		// A new SearchResultView replaces the previous one on every search, then the pages are
		// swapped and the new view is refreshed.
		searchResultLayout.removeAllViews();
		searchResultView = new SearchResultView(this, null, keyword, st);
		searchResultView.search(keyword, st);
		searchResultLayout.addView(searchResultView);//添加搜索结果
		searchIndexLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);
		searchResultView.refresh();
		this.setMyTextForInput(keyword, MODE_0);
		// Reset after setMyTextForInput so the flag ends false even if setting the text raised it.
		inputChanged = false;
		clearSearchKeysAdapter();
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(self), SkinResources.getSearchIconDrawable(self));
	}
	
	protected void onRecInfoSelected(RecInfo recInfo)
	{
		SystemUtil.hideKeyboard(this);
		// Uses the RecInfo's own st rather than the default order.
		getSearchView(recInfo.getName(), recInfo.getSt()); //搜索
		clearSearchKeysAdapter();
	}
}
