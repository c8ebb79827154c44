/*
 * A slide-out bookshelf menu view that inflates its layout, wires click handlers on the profile
 * and footer rows, fills a menu list from a cached JSON soft list or built-in defaults, and asks
 * the network for fresh menu data. The constructor calls bindViews before loadData2 because
 * loadMenuItems hands items to the adapter that bindViews creates. User info comes back through
 * onInfoChange, which stores it and posts SlideMenuRefreshTask on the UI thread. Menu responses
 * come back through handleData, which posts SlideMenuDataSaveTask on the view's Handler. The
 * static isEnabled and isNew flags are shared by every instance, and initView broadcasts isNew or
 * the adapter's new-item state to listeners of "action_slidemeu_msg_change".
 */
package com.norrobex.slidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;
import com.norrobex.data.BookDao;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.help.HelpActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.notes.ReadingNoteActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AppInfo;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SoftListResponse;
import com.norrobex.readExperience.ReadExperienceActivity;
import com.norrobex.recentlyread.BookRecentlyReadActivity;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.user.UserGradeActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.UrlParams;
import com.norrobex.view.CircularImage;
import com.evrotia.ui.slide.ViewBinder;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.business.image.ImageHelper;
import jb.activity.mbook.business.setting.feedback.FeedBackActivity;
import jb.activity.mbook.business.setting.skin.SkinResources;


public class BookShelfSlideMenuView extends BaseBookShelfSlideMenuView implements View.OnClickListener,
    InfoListener, DataListener, ImageLoader.ImageLoadCallback{
	/**
	 * Kept for starting activities; onInfoChange casts it to Activity and the profile click casts
	 * it to BookFragmentActivity, so the view must be created with such a context.
	 */
	private Context context;
	/**
	 * When false, setExpanded never shows the setting point.
	 */
	public static boolean isEnabled = true;
	/**
	 * Set only by setExpanded; while true, initView reports a new item whatever the adapter holds.
	 */
	public static boolean isNew = false;

	/**
	 * Bound to the thread that constructs the view; handleData posts response handling onto it.
	 */
	private Handler handler = new Handler();
	private View userInfoLayout;
	private CircularImage headImage;
	private TextView userNameView, guliView, experienceView, levelView, noteView;
	private ListView menuListView;
	private View settingLayout, settingPoint, feedbackLayout, historyLayout;
	private View levelLayout, experienceLayout, noteLayout;
	private ImageLoader imageLoader;
	private BookShelfSlideMenuAdapter adapter;
	/**
	 * Null means no user info has been reported; clicks on the profile, level and experience rows
	 * then open the login screen instead.
	 */
	private UserInfo userInfo;

	public BookShelfSlideMenuView(Context context) {
		this(context, null);
	}

	public BookShelfSlideMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	public BookShelfSlideMenuView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, null, defStyle);
	}

	public BookShelfSlideMenuView(Context context, AttributeSet attrs, ViewBinder viewBinder) {
		this(context, attrs, viewBinder, 0);
	}

	/**
	 * Only context and attrs reach the superclass; viewBinder and defStyle are not used here.
	 */
	public BookShelfSlideMenuView(Context context, AttributeSet attrs, ViewBinder viewBinder, int defStyle) {
		super(context, attrs);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		inflate(context, R.layout.mb_bookshelf_slidemenu, this);
		bindViews();
		loadData2();
	}

	/**
	 * Registered as a weak listener, so the result arrives through handleData, finish, error or
	 * notNetConnection on this view.
	 */
	private void requestMenuData() {
	    BaseRequest request = new BaseRequest(4576);
	    request.setWeakListener(this);
        request.execute();
	}

	/**
	 * The adapter is both the list's data source and its item click listener.
	 */
	private void bindViews() {
		userInfoLayout = findViewById(R.id.user_info_ly);
		headImage = (CircularImage) findViewById(R.id.head_img);
		userNameView = (TextView) findViewById(R.id.user_name);
		guliView = (TextView) findViewById(R.id.user_guli);
		experienceView = (TextView) findViewById(R.id.user_experience);
		levelView = (TextView) findViewById(R.id.user_level);
		noteView = (TextView) findViewById(R.id.user_note);
		menuListView = (ListView) findViewById(R.id.sildmenu_lv);
		settingLayout = findViewById(R.id.setting_ly);
		settingPoint = findViewById(R.id.setting_point);
		feedbackLayout = findViewById(R.id.feedback_ly);
		historyLayout = findViewById(R.id.history_ly);
		experienceLayout = findViewById(R.id.user_experience_ly);
		levelLayout = findViewById(R.id.user_level_ly);
		noteLayout = findViewById(R.id.user_note_ly);
		settingLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		experienceLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		noteLayout.setOnClickListener(this);
		adapter = new BookShelfSlideMenuAdapter(context, this);
		
        menuListView.setAdapter(adapter);
        menuListView.setDividerHeight(0);
        menuListView.setOnItemClickListener(adapter);
	}

	/**
	 * LinearLayout.setDividerDrawable needs API 11, which is why setTopDividerDrawable checks the
	 * SDK level before calling this.
	 */
	@SuppressLint("NewApi")
    private void applyDividerSkin() {
	    LinearLayout divideList = (LinearLayout) findViewById(R.id.exp_level_note);
	    divideList.setDividerDrawable(SkinResources.getShelfMenuItemDividerDrawable(context));
	}

	/**
	 * A non-empty cached string is parsed as a SoftListResponse and each AppInfo's JSON becomes a
	 * SlideMenuItem. An empty string, an empty soft list or any exception falls back to the four
	 * default items. If an exception is thrown partway through the loop, items already added stay
	 * in the list and the defaults are appended after them.
	 */
	final void loadMenuItems() {
		List<SlideMenuItem> items = new ArrayList<SlideMenuItem>();
		LocalSettingStore ls = LocalSettingStore.getInstance();
		String json = ls.getString("local_sildmenu_item_list",
				"");
		if (json != null && !json.equals("")) {
			try {
				SoftListResponse response = new SoftListResponse(
						json.getBytes());
				if (response.getSoftList().size() > 0) {
					List<AppInfo> appInfoList = response.getSoftList();
					for (AppInfo appInfo : appInfoList) {
						SlideMenuItem item = new SlideMenuItem(appInfo.getJson());
						if (item != null) {
							items.add(item);
						}
					}
				} else {
					addDefaultItems(items);
				}
			} catch (Exception e) {
				e.printStackTrace();
				addDefaultItems(items);
			}
		} else {
			addDefaultItems(items);
		}

		// The free-guli entry is appended last, and only once server settings have loaded with
		// mode 0. checkFreeItem uses the same condition.
		if(AppConfig.serverSettings!=null && AppConfig.serverSettings.getAppMode() == 0){
		    SlideMenuItem item=new SlideMenuItem();
		    item.setTitle(getResources().getString(
                    R.string.bssmia_2));
		    item.setPosition(R.drawable.mb_bookshelf_freeguli);
            item.setVisible(true);
            items.add(item);
		}
		adapter.setItems(items);
	}
	
	/**
	 * The receiver gets true if the setting point is showing; otherwise it gets the adapter's
	 * hasNewItem result.
	 */
	@Override
	public void initView(){
        Intent intent = new Intent();
        intent.setAction("action_slidemeu_msg_change");
        if(isNew){
            intent.putExtra("isNew", true); 
        }else{
            intent.putExtra("isNew", adapter.hasNewItem()); 
        }
        context.sendBroadcast(intent);
    }

	@Override
	public void setPointDrawable(Drawable drawable) {
		super.setPointDrawable(drawable);
		adapter.setDefaultIcon(drawable);
	}

	/**
	 * Items 2 and 4 start from buildFunUrl(0), and each setParam result is stored back on the
	 * item, so rtype, name (the item's own title) and href pile up on one URL.
	 */
	public void addDefaultItems(List<SlideMenuItem> items) {
	    SlideMenuItem item1 = new SlideMenuItem();
		item1.setTitle(getResources().getString(
				R.string.bssmia_1));
		item1.setImageUrl("http://static.example/bookimage/hadpic/201411/1415087299.9.png");
		item1.setUrl(UrlParams.buildFunUrl(4565));
		items.add(item1);
        
		SlideMenuItem item2 = new SlideMenuItem();
		item2.setTitle(getResources().getString(
				R.string.bookshelfslidemenuview_3));
		item2.setUrl(UrlParams.buildFunUrl(0));
		item2.setUrl(UrlParams.setParam(item2.getUrl(), "rtype", 11));
		item2.setUrl(UrlParams.setParam(item2.getUrl(), "name", item2.getTitle()));
		item2.setUrl(UrlParams.setParam(item2.getUrl(), "href",
				"http://portal.example/book60/auto?funid=4547"));
		item2.setImageUrl("http://static.example/bookimage/hadpic/201411/1415087448.9.png");
		item2.setUpdateTime("2014-11-03 17:45:16");
		items.add(item2);

		SlideMenuItem item3 = new SlideMenuItem();
		item3.setTitle(getResources().getString(
				R.string.bookshelfslidemenuview_4));
		item3.setImageUrl("http://static.example/bookimage/hadpic/201411/1415087578.9.png");
		item3.setUrl(UrlParams.buildFunUrl(4481));
		item3.setUpdateTime("2014-11-04 17:45:16");
		items.add(item3);

		SlideMenuItem item4 = new SlideMenuItem();
		item4.setTitle(getResources().getString(
				R.string.bookshelfslidemenuview_5));
		item4.setImageUrl("http://static.example/bookimage/hadpic/201411/1415087752.9.png");
		item4.setUrl(UrlParams.buildFunUrl(0));
		item4.setUrl(UrlParams.setParam(item4.getUrl(), "rtype", 11));
		item4.setUrl(UrlParams.setParam(item4.getUrl(), "name", item4.getTitle()));
		item4.setUrl(UrlParams.setParam(
				item4.getUrl(),
				"href",
				"http://portal.example/book60/auto?funid=4549"));
		item4.setUpdateTime("2014-11-03 17:45:16");
		items.add(item4);

	}

	/**
	 * The point is shown only when expanding while enabled and not already visible; every other
	 * case hides it. For example, two calls with true in a row show it, then hide it, leaving
	 * isNew false.
	 */
	@Override
	public void setExpanded(boolean expanded) {
		if (expanded && isEnabled&& settingPoint.getVisibility() != View.VISIBLE) {
			settingPoint.setVisibility(View.VISIBLE);
			isNew = true;
		} else {
			settingPoint.setVisibility(View.GONE);
			isNew = false;
		}
		initView();
	}
	
	/**
	 * Uses the same server-settings condition as loadMenuItems, so the adapter is asked to show
	 * the free item only when that item was added.
	 */
	@Override
	public void checkFreeItem() {
	    if(AppConfig.serverSettings!=null && AppConfig.serverSettings.getAppMode() == 0){
	        adapter.showFreeItem();
	    }
	}

	/**
	 * The setting point must be an ImageView in the layout for this cast to hold.
	 */
	@Override
	public void setDividerDrawable2(Drawable drawable){
	    super.setDividerDrawable2(drawable);
	    ((ImageView)settingPoint).setImageDrawable(drawable);
	}
	
	@Override
	public void refreshList() {
	    adapter.notifyDataSetChanged();
	    initView();
	}

	/**
	 * The passed drawable goes only to the superclass; the local divider, the row dividers and the
	 * free item icon all take the skin's shelf divider drawable.
	 */
	@Override
	public void setTopDividerDrawable(Drawable drawable) {
	    super.setTopDividerDrawable(drawable);
	    if (Build.VERSION.SDK_INT >= 11) {
	        applyDividerSkin();
        }
	    findViewById(R.id.sildmenu_divider).setBackgroundDrawable(SkinResources.getShelfMenuItemDividerDrawable(context));
	    adapter.setFreeItemIcon(SkinResources.getShelfMenuItemDividerDrawable(context));
	}
	
	/**
	 * Only the free item is refreshed here; the rest of the menu list is left as it is.
	 */
	@Override
	public void loadData() {
	    if(adapter != null){
	        adapter.refreshFreeItem();
	    }
	}
	
	/**
	 * Re-reads the note count from BookDao, since notes can change while the menu is closed.
	 */
	@Override
	public void refresh() {
	    if (noteView != null) {
	        int noteNum = BookDao.getInstance().getNoteCount();
	        noteView.setText(noteNum + "");
        }
	    initView();
	}

	/**
	 * Cached items are shown first so the list is filled before the network reply. The listener is
	 * added before requestUserInfo so that the result reported through onInfoChange reaches this
	 * view.
	 */
	public void loadData2() {
	    loadMenuItems();
        requestMenuData();
		UserInfoManager.getInstance().addListener(this);
		UserInfoManager.getInstance().requestUserInfo(false,
				AccountSettings.getLoginToken(this.context));
	}

	/**
	 * With no user, shows the default name, a zero balance and the default head. Otherwise the
	 * name is the nickname, else the display name, else the app default. When login type is 1, a
	 * non-null login nickname replaces any of these.
	 */
	public void updateUserInfo() {
		if (userInfo == null) {
			userNameView.setText(R.string.bookshelfslidemenuview_1);
			guliView.setText(0 + getResources().getString(
					R.string.bookshelfslidemenuview_2));
			headImage.setImageResource(R.drawable.mb_head_default);
		} else {
			// Stays null for a missing or empty image source, so ImageHelper gets the default head
			// resource to show.
			String imgUrl = null;
			if (userInfo != null && userInfo.getImgSrc() != null && !userInfo.getImgSrc().equals("")) {
				imgUrl = userInfo.getImgSrc();
			}
            ImageHelper.display(headImage, imgUrl, R.drawable.mb_head_default);
			if (userInfo.getNickname() != null && !userInfo.getNickname().equals("")) {
				userNameView.setText(userInfo.getNickname());
			} else if (userInfo.getDisplayName() != null && !userInfo.getDisplayName().equals("")) {
				userNameView.setText(userInfo.getDisplayName());
			} else {
				userNameView.setText(AppConfig.getDefaultUserName());
			}
			if (AccountSettings.getLoginType(this.context) == 1) {
				String loginName = AccountSettings.getLoginNickname(this.context);
				if (loginName != null) {
					userNameView.setText(loginName);
				}
			}

			// The balance is joined with the unit string, so a balance of 5 is shown as 5 followed
			// by that string.
			guliView.setText(userInfo.getBalance()+ getResources().getString(R.string.bookshelfslidemenuview_2));
			experienceView.setText(userInfo.getExperience());
			levelView.setText(userInfo.getLevel());
			int noteNum = BookDao.getInstance().getNoteCount();
			noteView.setText(noteNum + "");
		}
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void error(BaseRequest request) {

	}

	@Override
	public void notNetConnection(BaseRequest request) {

	}

	/**
	 * Views are matched by identity against the fields set in bindViews. The level and experience
	 * rows need a logged-in user, but the note, feedback, history and setting rows open their
	 * screens directly.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v == settingLayout) {
				Intent intent = new Intent(getContext(), HelpActivity.class);
				getContext().startActivity(intent);
				StatReporter.countEvent("slidemenu_setting");
			} else if (v == userInfoLayout) {
				if (userInfo == null) {
					openLogin();
				} else {
				    //跳转到account
				    ((BookFragmentActivity)context).toAccount();
				}
				StatReporter.countEvent("slidemenu_headicon");
			} else if (v == levelLayout) {
				if (userInfo == null) {
					openLogin();
				} else {
					Intent gradeIntent = new Intent(context,
							UserGradeActivity.class);
					context.startActivity(gradeIntent);
					StatReporter.countEvent("account_grade");
				}
				// Counted on every click of the row, logged in or not; the account_grade event
				// above counts only opened grade screens.
				StatReporter.countEvent("slidemenu_userlevel");
			} else if (v == experienceLayout) {
				if (userInfo == null) {
					openLogin();
				} else {
					Intent gradeIntent = new Intent(context, ReadExperienceActivity.class);
					context.startActivity(gradeIntent);
					StatReporter.countEvent("account_read_ex");
				}
				StatReporter.countEvent("slidemenu_readex");
			} else if (v == noteLayout) {
				Intent noteIntent = new Intent(context,
						ReadingNoteActivity.class);
				context.startActivity(noteIntent);
				StatReporter.countEvent("slidemenu_readnote");
			} else if (v == feedbackLayout) {
				Intent intent = new Intent(getContext(),
						FeedBackActivity.class);
				getContext().startActivity(intent);
				StatReporter.countEvent("slidemenu_feedback");
			} else if (v == historyLayout) {
				Intent recentlyIntent = new Intent(context, BookRecentlyReadActivity.class);
				context.startActivity(recentlyIntent);
				StatReporter.countEvent("slidemenu_r");
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing login activity to the front and removes
	 * activities above it, instead of stacking another copy.
	 */
	public void openLogin() {
		Intent intent = new Intent(context, UserLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * The refresh goes through runOnUiThread so the views are updated on the UI thread whichever
	 * thread reports the change.
	 */
	@Override
	public void onInfoChange(Object object) {
		if (object != null) {
			userInfo = (UserInfo) object;
		} else {
			userInfo = null;
		}
		((Activity) context).runOnUiThread(new SlideMenuRefreshTask(this));
	}

	@Override
	public void onToastMSG(int message) {

	}

	/**
	 * Posting to the handler moves saving the response onto the thread that created this view.
	 */
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
	    handler.post(new SlideMenuDataSaveTask(this, response));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	/**
	 * Fades the loaded bitmap into the head image, if it is bound.
	 */
	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		if (headImage != null) {
			AnimationUtil.fadeInImage(headImage, bitmap);
		}
	}
}
