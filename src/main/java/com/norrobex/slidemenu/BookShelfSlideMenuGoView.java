/*
 * Builds a slide menu panel with a header showing the user name and balance, fixed shortcut rows,
 * and a list of promoted items served by BookShelfSlideMenuAdapter. On creation it shows items
 * cached in local settings, or three built-in defaults, then requests fresh items from the server.
 * handleData posts the reply as a SlideMenuItemsReloadTask, which caches the raw JSON and reloads
 * the list. Account changes arrive through onInfoChange and run as a UserInfoUpdateTask on the UI
 * thread. Shortcut row clicks are handled here, while list item clicks go to the adapter.
 */
package com.norrobex.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.account.InfoListener;
import com.norrobex.account2.AccountInfo;
import com.norrobex.account2.AccountManager;
import com.norrobex.consumerecord.BookConsumeRecordActivity;
import com.norrobex.msgcenter.BookMsgCenterActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AppInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.SoftListResponse;
import com.norrobex.recentlyread.BookRecentlyReadActivity;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.UrlParams;
import com.norrobex.view.CircularImage;
import com.evrotia.ui.slide.ViewBinder;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.feedback.FeedBackActivity;


public class BookShelfSlideMenuGoView extends BaseBookShelfSlideMenuView implements View.OnClickListener , InfoListener ,DataListener, ImageLoader.ImageLoadCallback {
    /**
     * Static, so shared by every instance. setExpanded sets redDotShown only while this is true
     * and the menu is expanding.
     */
    public static boolean redDotEnabled = true;
    public static boolean redDotShown = false;
    private CircularImage headImage;
    private TextView userNameText;
    private TextView guliText;
    private ListView menuList;
    private BookShelfSlideMenuAdapter adapter;
    private Context context;
    private View userInfoLayout;
    private View feedbackLayout;
    private View historyLayout;
    private View experienceLayout;
    private View msgCenterLayout;
    private View consumeLayout;
    /**
     * Bound to the looper of the thread that constructs the view, so handleData's posts run on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * binder is not used here. initViews must find the views and create the adapter before
     * initData loads items into it.
     */
    public BookShelfSlideMenuGoView(Context context, AttributeSet attrs, ViewBinder binder) {
        super(context, attrs);
        this.context = context;
        inflate(this.context, R.layout.mb_bookshelf_slidemenu_for_go, this);
        initViews();
        initData();
    }

    /**
     * Cached items are shown before the network request is sent. The account listener makes
     * onInfoChange fire when account info changes.
     */
    private void initData(){
    	loadLocalItems();
    	requestMenuItems();
    	AccountManager.getInstance(context).addListener(this);
    }
    
    private void requestMenuItems(){
    	// Replies come back through handleData, error or notNetConnection, and only handleData
    	// acts on them.
    	BaseRequest request = new BaseRequest(4576);
    	request.setWeakListener(this);
    	request.execute();
    }
    
    private void initViews(){
    	userInfoLayout = findViewById(R.id.user_info_ly);
    	headImage = (CircularImage) findViewById(R.id.head_img);
		userNameText = (TextView) findViewById(R.id.user_name);
		guliText = (TextView) findViewById(R.id.user_guli);
		menuList = (ListView) findViewById(R.id.sildmenu_lv);
		feedbackLayout = findViewById(R.id.feedback_ly);
		historyLayout = findViewById(R.id.history_ly);
		experienceLayout = findViewById(R.id.user_experience_ly);
		msgCenterLayout = findViewById(R.id.user_level_ly);
		consumeLayout = findViewById(R.id.user_note_ly);
		feedbackLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		experienceLayout.setOnClickListener(this);
		msgCenterLayout.setOnClickListener(this);
		consumeLayout.setOnClickListener(this);
		// The adapter also serves as the item click listener, so item taps reach its onItemClick.
		adapter = new BookShelfSlideMenuAdapter(context, this);
		menuList.setAdapter(adapter);
		// A divider height of 0 hides the list's own dividers.
		menuList.setDividerHeight(0);
		menuList.setOnItemClickListener(adapter);
    }
    
    /**
     * Parses the cached JSON into items and falls back to the defaults for an empty cache, an
     * empty list or any exception. Every path adds at least one item, so setItems always receives
     * a non-empty list.
     */
    final void loadLocalItems() {
        List<SlideMenuItem> items = new ArrayList<SlideMenuItem>();
        String itemListStr = LocalSettingStore.getInstance().getString("local_sildmenu_item_list", "");
        if (itemListStr != null && !itemListStr.equals("")) {
            try {
                SoftListResponse resp = new SoftListResponse(itemListStr.getBytes());
                if (resp.getSoftList().size() > 0) {
                    for (AppInfo info : resp.getSoftList()) {
                        SlideMenuItem item = new SlideMenuItem(info.getJson());
                        if (item != null) {
                            items.add(item);
                        }
                    }
                } else {
                    addDefaultItems(items);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Items parsed before the exception stay in the list, and the defaults are
                // appended after them.
                addDefaultItems(items);
            }
        } else {
            addDefaultItems(items);
        }
        adapter.setItems(items);
    }
    
    @Override
    public void initView() {
    }

    @Override
    public void setPointDrawable(Drawable pointDrawable) {
        // Also forwards the dot drawable to the adapter, which applies it to every row on the next
        // bind.
        super.setPointDrawable(pointDrawable);
        adapter.setDefaultIcon(pointDrawable);
    }

    public void updateUserInfo(AccountInfo info) {
    	// A null account resets the name and balance texts to fixed placeholder strings. A
    	// non-null account with an empty nickname keeps the previous name text.
    	if(info == null){
    		userNameText.setText("点击登录帐号");
    		guliText.setText("0 GO币");
    	}else{
    		if(info.nickname != null && !info.nickname.equals("")){
    			userNameText.setText(info.nickname);
    		}
    		guliText.setText(info.gold+" GO币");
    	}
    }
    
    /**
     * Appends three fixed items. The first and third use function URL 0 with rtype 11, their own
     * title as name, and an external href. The second uses a URL built from another function id.
     * Their fixed update times feed the adapter's dot rule.
     */
    public void addDefaultItems(List<SlideMenuItem> items) {
        SlideMenuItem item = new SlideMenuItem();
        item.setTitle("一元特价");
        item.setUrl(UrlParams.buildFunUrl(0));
        item.setUrl(UrlParams.setParam(item.getUrl(), "rtype", Integer.valueOf(11)));
        item.setUrl(UrlParams.setParam(item.getUrl(), "name", item.getTitle()));
        item.setUrl(UrlParams.setParam(item.getUrl(), "href", "http://books.example/book60/auto?funid=4547"));
        item.setImageUrl("http://images.example/bookimage/hadpic/201411/1415087448.9.png");
        item.setUpdateTime("2014-11-03 17:45:16");
        items.add(item);
        item = new SlideMenuItem();
        item.setTitle("超值包月");
        item.setImageUrl("http://images.example/bookimage/hadpic/201411/1415087578.9.png");
        item.setUrl(UrlParams.buildFunUrl(4481));
        item.setUpdateTime("2014-11-04 17:45:16");
        items.add(item);
        item = new SlideMenuItem();
        item.setTitle("精品图文");
        item.setImageUrl("http://images.example/bookimage/hadpic/201411/1415087752.9.png");
        item.setUrl(UrlParams.buildFunUrl(0));
        item.setUrl(UrlParams.setParam(item.getUrl(), "rtype", Integer.valueOf(11)));
        item.setUrl(UrlParams.setParam(item.getUrl(), "name", item.getTitle()));
        item.setUrl(UrlParams.setParam(item.getUrl(), "href", "http://books.example/book60/auto?funid=4549"));
        item.setUpdateTime("2014-11-03 17:45:16");
        items.add(item);
    }
    
    @Override
    public void setExpanded(boolean expanded) {
        // redDotShown becomes true only when expanding while redDotEnabled is set; every other
        // call clears it.
        if (expanded && redDotEnabled) {
            redDotShown = true;
        } else {
            redDotShown = false;
        }
        initView();
    }

    @Override
    public void checkFreeItem() {
        // The free item is shown only when server settings are loaded and report app mode 0.
        if (AppConfig.serverSettings != null && AppConfig.serverSettings.getAppMode() == 0) {
            adapter.showFreeItem();
        }
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        initView();
    }

    @Override
    public void loadData() {
        // Refreshes only the free item's progress, not the list.
        if (adapter != null) {
            adapter.refreshFreeItem();
        }
    }
    
    @Override
    public void refresh(){
    	initView();
    }

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		// Posted to the handler so that caching and reloading run on the handler's thread rather
		// than the caller's.
		handler.post(new SlideMenuItemsReloadTask(this, element));
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String tag) {
		// Any loaded image is shown in the head image, whatever its tag.
		if(headImage != null){
			AnimationUtil.fadeInImage(headImage, bitmap);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}

	@Override
	public void onClick(View v) {
		// Each shortcut row opens its screen and counts its own statistics event. getContext() and
		// the stored context are the same object passed to the constructor.
		if(v != null){
			if(v == userInfoLayout){
				AccountManager.getInstance(context).openAccountCenter();
				StatReporter.countEvent("slidemenu_headicon");
			}else if(v == msgCenterLayout){
				Intent intent = new Intent(context , BookMsgCenterActivity.class);
				context.startActivity(intent);
				StatReporter.countEvent("account_msg_cen");
			}else if(v == experienceLayout){
				AccountManager.getInstance(context).openRecharge();
				StatReporter.countEvent("slidemenu_recharge");
			}else if(v == consumeLayout){
				Intent intent = new Intent(context , BookConsumeRecordActivity.class);
				context.startActivity(intent);
				StatReporter.countEvent("account_consume_list");
			}else if(v == feedbackLayout){
				Intent intent = new Intent(getContext(), FeedBackActivity.class);
	            getContext().startActivity(intent);
	            StatReporter.countEvent("slidemenu_feedback");
			}else if(v == historyLayout){
				Intent intent = new Intent(context , BookRecentlyReadActivity.class);
				context.startActivity(intent);
				StatReporter.countEvent("slidemenu_r");
			}
		}
	}

	@Override
	public void onInfoChange(final Object info) {
		// The context must be an Activity; the update runs on its UI thread so the views are
		// touched there.
		Activity activity = (Activity) context ;
		activity.runOnUiThread(new UserInfoUpdateTask(this, info));
	}

	@Override
	public void onToastMSG(int messageId) {
	}
}
