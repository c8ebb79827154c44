/*
 * Hosts a book's detail screen: onCreate picks the book from the intent, builds a
 * BookIntroductionLayout in the content frame, and listens for two broadcast actions until
 * onDestroy. Results coming back from the comment reply screen are passed to the layout so its
 * reply counts update. The layout's page counters are read and zeroed each time statistics are
 * collected. An action stored in pendingAction is passed to the layout's title binding at the next
 * resume and then dropped.
 */
package com.norrobex.introduction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.stat.StatReporter;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * Hosts a BookIntroductionLayout view built from either a BookInfo extra or a bare "bookid" extra,
 * and finishes when neither is present.
 */
public class BookIntroductionActivity extends BaseActivity {
	private BookIntroductionActivity activity = this;
	BookIntroductionLayout contentView = null;
	private BroadcastReceiver receiver2;

	public static final int MODE_OPENBY_ID = 0;
	public static final int MODE_OPENBY_INFO = 1;
	/**
	 * Page to open first, kept within PAGENUM_INFO to PAGENUM_COMMENT once onCreate clamps it.
	 */
	private int pageMode = 0;

	public static final String EXTRA_BookInfoKey = "BOOKINFO_KEY";
	public static final String PAGENUM = "pageNum";
	public static final int PAGENUM_INFO = 0;
	public static final int PAGENUM_DIR = 1;
	public static final int PAGENUM_COMMENT = 2;
	
	/** 将需处理的UrlAction存入pendingAction中，在OnResume中处理 */
	String pendingAction = null;
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		contentView.applySkin();
	}
	
	@Override
	public int getFunid() {
		return -1013;
	}
	
	@Override
	public String getUserDeepData() {
		if(contentView == null){
			return StatReporter.formatIntCode(-1);
		}
		int bookId = contentView.bookId;
		int pageNum = contentView.pageNum;
		int tab1Count = contentView.tab1Count;
		int tab2Count = contentView.tab2Count;
		int tab3Count = contentView.tab3Count;
		int tab4Count = contentView.tab4Count;
		int tab5Count = contentView.tab5Count;
		// Counters are zeroed after being read, so each report covers only the page visits since
		// the previous call.
		contentView.resetPageCounters();
		return StatReporter.formatSevenParams(bookId, pageNum, tab1Count, tab2Count, tab3Count, tab4Count, tab5Count);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && contentView!=null){//刷新评论回复数
			// Both extras default to 0 when missing; CommentReplyActivity only sets RESULT_OK
			// after an applaud or reply result, carrying the comment key and the number of replies
			// sent.
			long key = data.getLongExtra(CommentReplyActivity.COMMENTKEY, 0);
			int reply = data.getIntExtra(CommentReplyActivity.COMMENTREPLY, 0);
			contentView.updateSlider(key, reply);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Intent intent = getIntent();
		Parcelable info = intent.getParcelableExtra(EXTRA_BookInfoKey);
		int bookId = intent.getIntExtra("bookid", 0);
		// A missing extra gives 0; the clamp that follows turns 3 into 2 and -1 into 0.
		pageMode = intent.getIntExtra(PAGENUM, 0);
		// The view has pages 0 to 2 only; the reader menu asks for 3.
		pageMode = Math.max(PAGENUM_INFO, Math.min(pageMode, PAGENUM_COMMENT));

		// One receiver instance is registered under two filters; the single unregisterReceiver
		// call in onDestroy removes both registrations.
		if (receiver2 == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("broadcast_buy");
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("br_pid");
			receiver2 = new BookIntroReceiver(BookIntroductionActivity.this); 
			// Both actions come from this app's own reader, so the receiver is not exported.
			if (Build.VERSION.SDK_INT >= 33) {
				// The three-argument form with an export flag exists from API 33 only, so older
				// versions use the plain form.
				registerReceiver(receiver2, filter, Context.RECEIVER_NOT_EXPORTED);
				registerReceiver(receiver2, filter2, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver2, filter);
				registerReceiver(receiver2, filter2);
			}
		}
		
		// A full BookInfo extra wins over a bare id; with only an id, a BookInfo with empty
		// strings is made and the layout is told it was opened by id.
		if(info == null && bookId != 0){
			BookInfo bookInfo = new BookInfo(bookId, "", "");
			contentView = new BookIntroductionLayout(this, bookInfo, pageMode, MODE_OPENBY_ID);
			setContentView(R.layout.mb_book_bookintroduction);
			LinearLayout frame = (LinearLayout) findViewById(R.id.bookintroduction_llyt_content);
			frame.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentView.bindTitle(null);
			ActivityHelper.initTopView(activity, contentView.getTopView());
			restartIfLocaleChanged();
		}else if(info != null){
			contentView = new BookIntroductionLayout(this, info, pageMode, MODE_OPENBY_INFO);
			setContentView(R.layout.mb_book_bookintroduction);
			LinearLayout frame = (LinearLayout) findViewById(R.id.bookintroduction_llyt_content);
			frame.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentView.bindTitle(null);
			ActivityHelper.initTopView(activity, contentView.getTopView());
			restartIfLocaleChanged();
		}else{
			// With neither extra there is no content view, so returning here also skips
			// applySkinChanged, which would call into the null contentView.
			finish();
			return;
		}
		applySkinChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver2 != null) {
			unregisterReceiver(receiver2);
		}
		if(contentView != null){
			contentView.reloadContent();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		contentView.bindTitle(pendingAction);
		// Clearing the action after binding makes it apply to a single resume only.
		pendingAction = null;	
	}
}
