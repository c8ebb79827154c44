/*
 * Shelf header that shows rotating banner images and a pop-up menu. loadBanner first shows banner
 * JSON cached in SharedPreferences, or restarts rotation if items are already present, and
 * requests fresh data until a response has been applied. handleData posts a BannerDataUpdater to
 * the UI thread, which caches the response and calls updateBannerItems. updateBannerItems hands
 * the items to the switcher and fills in bitmaps from the image cache or through asynchronous
 * loads that finish in imageLoaded. The menu button opens the pop-up, whose buttons are dispatched
 * in onClick; MenuKeyListener closes it on the menu key.
 */
package com.norrobex.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.fragment.ShelfFragment;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.norrobex.view.SwitcherImageView;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.ViewFactory.RecomViewFactory;
import jb.activity.mbook.business.bookimport.activity.BookImportActivity;

import org.json.JSONException;

/**
 * 书架banner
 *
 */
public class BookshelfBannerView extends LinearLayout implements View.OnClickListener, DataListener, ImageLoader.ImageLoadCallback, SwitcherImageView.ItemClickListener<RecInfo>,
        SwitcherImageView.SwitchStateListener
{
	/**
	 * Name of the private SharedPreferences file that holds the cached banner.
	 */
	private String bannerPrefKey = "sp_bookshelfbannerdata";   
	
	/**
	 * Key within that file for the raw banner JSON; BannerDataUpdater writes it and loadBanner
	 * reads it.
	 */
	String bannerKey = "banner";    //推荐banner 
	private BaseActivity activity = null;
    SharedPreferences prefs = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SwitcherImageView<RecInfo> bannerView = null;
    private ImageView menuButton = null;         //书架菜单
    /**
     * Set by BannerDataUpdater once a response has been applied; until then every loadBanner call
     * sends another request.
     */
    boolean dataLoaded = false;         //数据是否已经加载
    /**
     * Shared with BannerDataUpdater and imageLoaded; the position of an item here decides which
     * click statistic it reports.
     */
    List<RecInfo> bannerItems = new ArrayList<RecInfo>();  
    private ShelfFragment shelfFragment;
	
    public BookshelfBannerView(BaseActivity c, AttributeSet attr,ShelfFragment shelfFragment) {
        super(c, attr);

        this.shelfFragment = shelfFragment;
        this.activity = c;
        // Prefs must be open before loadBanner reads the cache or BannerDataUpdater writes to it.
        prefs = activity.getSharedPreferences(bannerPrefKey, Context.MODE_PRIVATE);
        inflate(getContext(), R.layout.mb_book_shelf_banner_layout, this);
        
        bannerView = (SwitcherImageView<RecInfo>) findViewById(R.id.bookshelf_banner_img);
        bannerView.setItemClickListener(this);
        bannerView.setStateListener(this);

        menuButton = (ImageView) findViewById(R.id.bookshelf_banner_menu);
        menuButton.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because the view lives in the PopupWindow, not in this layout.
        View popupMenuView = inflater.inflate(R.layout.mb_book_shelf_popupmenu, null);
                
        cloudButton = (Button) popupMenuView.findViewById(R.id.cloud);
        importButton = popupMenuView.findViewById(R.id.import_in);
        batchButton = (Button) popupMenuView.findViewById(R.id.batch);
        clearButton = popupMenuView.findViewById(R.id.clear);
        classifyButton = popupMenuView.findViewById(R.id.classification);
        hiddenButton = popupMenuView.findViewById(R.id.hidden);
        cloudButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        batchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        classifyButton.setOnClickListener(this);
        hiddenButton.setOnClickListener(this);
        popupMenuView.setFocusableInTouchMode(true);
        // Focus lets the content view receive the key events MenuKeyListener handles;
        // outside-touchable with a background drawable lets a tap outside close the window.
        popupMenu = new PopupWindow(popupMenuView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, false);
        popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);     
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new ColorDrawable());
        popupMenu.setAnimationStyle(R.style.bookshelf_menu_popupAnimation);
        popupMenuView.setFocusableInTouchMode(true);
        popupMenuView.setOnKeyListener(new MenuKeyListener(this));
    }
    
    public View getMenuButton()
    {
    	return menuButton;
    }


    @Override
    public void onStateChanged(int newState) {
    }

    @Override
    public void onItemClick(View view, RecInfo item) {
        // Only clicks coming from the banner switcher with a non-null item are handled.
        if (view == bannerView && item != null) {
            item.setIsImageUsable(0);
            RecomViewFactory.getInstance().openRecInfo(activity, item);
            // Only the first three positions report an event: index 1 reports bookshelf_banner2,
            // while index 3, or -1 for an item no longer in the list, reports nothing.
            int index = bannerItems.indexOf(item);
            if(index==0)StatReporter.countEvent("bookshelf_banner1");
            if(index==1)StatReporter.countEvent("bookshelf_banner2");
            if(index==2)StatReporter.countEvent("bookshelf_banner3");
        }
    }

    /**
     * 加载书架Banner
     */
    public void loadBanner() {
        // An empty list means nothing is shown yet, so the cached JSON is tried; otherwise the
        // items are still in place and only rotation, stopped by pause, restarts.
        if (bannerItems.size() == 0) {
            // 读本地缓存
            String json = prefs.getString(bannerKey, "");
            // The empty default means nothing is cached; a parse failure is printed and leaves the
            // banner empty until a response arrives.
            if (json != null && json.length() > 0) {
                try {
                    RecBlock block = new RecBlock(json);
                    bannerItems.clear();
                    bannerItems.addAll(block.getRecInfos());
                    updateBannerItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            startBannerSwitch();
        }

        // 请求新数据
        if (!dataLoaded) {
        	BaseRequest request = new BaseRequest(4492);
            request.setWeakListener(this);
            RequestManager.getInstance().execute(request);
        }
    }

    //开始轮播
    public void startBannerSwitch() {
        bannerView.setRunning(true);
    }

    // 停止轮播，loadBanner再开始
    public void pause() {
        bannerView.setRunning(false);
    }

    // 更新图片信息
    protected void updateBannerItems() {
        // An empty list returns early, leaving the switcher's previous content and rotation as
        // they were.
        if (bannerItems == null || bannerItems.size() <= 0) {
            return;
        }
        // Cleared before adding so a refresh replaces the items instead of appending to them.
        bannerView.clear();
        bannerView.addDataList(bannerItems);
        int type = 0;
        for (RecInfo item : bannerItems) {
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                type = item.getAnime();
                // Only items whose anime value is 1 get a bitmap here; the others are in the
                // switcher without one.
                if (type == 1) { // 加载图片
                    Bitmap bmp = imageLoader.getCachedBitmap(item.getImageUrl());
                    if (bmp != null) {
                        bannerView.setItemBitmap(bmp, item);
                    } else {
                        // The loader reports back through imageLoaded with this URL, which matches
                        // the bitmap to its item.
                        imageLoader.loadImage(AppConfig.imageDir, item.getImageUrl(), this, true);
                    }
                }
            }
        }
        // 开始轮播
        startBannerSwitch();
    }
  
       
    PopupWindow popupMenu;
    private Button cloudButton;
    private View importButton;
    private Button batchButton;
    private View clearButton;
    private View classifyButton;
    private View hiddenButton;
         
	public void dismissMenu() {
		popupMenu.dismiss();
	}



	/**
	 * Failures do nothing: any cached banner stays shown and dataLoaded stays false, so the next
	 * loadBanner asks again.
	 */
	@Override
	public void error(BaseRequest request) {
		
	}


	public void showMenu() {
		// With no books the batch entry is dimmed to alpha 0x55 and made unclickable; otherwise it
		// is restored to opaque and clickable.
		if(shelfFragment.getBookCount()==0){
			batchButton.setTextColor(0x55303030);
			batchButton.setClickable(false);
		}else{
			batchButton.setTextColor(0xff303030);
			batchButton.setClickable(true);
		}
		
		//向下偏移
		int adjunctWidth = 0;
		int adjunctHeight = 0;
		//获取布局的屏幕坐标
		int[] location = new int[2];
		
		menuButton.getLocationInWindow(location);
		// The y offset puts the menu just below the button's bottom edge in window coordinates; x
		// is screen width minus 100dp, e.g. 1080 px at density 3 gives 1080 - 300 = 780.
		adjunctHeight = location[1] + menuButton.getHeight();
		adjunctWidth =(int) ScreenUtil.screenWidth-ScreenUtil.dipToPx(activity, 100.0F);
		cloudButton.setText(R.string.mb_book_shelf_popupmenu);
		popupMenu.showAtLocation(menuButton, Gravity.NO_GRAVITY,adjunctWidth , adjunctHeight );
		
		
	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		// Only RecBlock responses are used; the update is posted with runOnUiThread so the list
		// and view changes happen on the UI thread.
		if (element instanceof RecBlock) {
			Activity act = (Activity) getContext();
            act.runOnUiThread(new BannerDataUpdater(this, element));
        }
	}

	@Override
	public void imageLoaded(Bitmap bmp, String url) {
		// Only the first item with a matching URL gets the bitmap; a null bitmap still ends the
		// search and leaves that item without an image.
		for (RecInfo item : bannerItems) {
            if (item.getImageUrl() != null && item.getImageUrl().equals(url)) {
                if (bmp != null)
                    bannerView.setItemBitmap(bmp, item);
                break;
            }
        }
	}

	@Override
	public boolean isReady() {

		BaseActivity.ActivityState state = activity.getActivitySate();
        // Ready only while the activity is in one of these four states.
        return (state == BaseActivity.ActivityState.RESUME
                || state == BaseActivity.ActivityState.CREATE
                || state == BaseActivity.ActivityState.START
                || state == BaseActivity.ActivityState.RESTART);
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
		if (v == menuButton) {
			StatReporter.countEvent("shelf_menu_icon");
			showMenu();
		} else if (v == cloudButton) {
				// The cast requires the hosting context to be a BookFragmentActivity.
				CloudSyncManager.getInstance().startSync((BookFragmentActivity)this.getContext(),true);
				popupMenu.dismiss();
				StatReporter.countEvent("bs_syn");
		} else if (v == importButton) {
			Intent sysIntent = new Intent(getContext(), BookImportActivity.class);
			popupMenu.dismiss();
			getContext().startActivity(sysIntent);
			StatReporter.countEvent("bs_import");
		} else if (v == batchButton) {
			shelfFragment.setBatchMode(true);
			popupMenu.dismiss();
			StatReporter.countEvent("shelf_book_mgr");
		} else if (v == clearButton) {
			popupMenu.dismiss();
		} else if (v == classifyButton) {
			popupMenu.dismiss();
		} else if (v == hiddenButton) {
			popupMenu.dismiss();
		}
	}
	 
}
