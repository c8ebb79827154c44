package com.norrobex.fragment;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.bookshelf.BookShelfTopView;
import com.norrobex.bookshelf.BookshelfAdapter;
import com.norrobex.bookshelf.BookshelfBannerView;
import com.norrobex.bookshelf.BookshelfItem;
import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.bookshelf.NewChapterStore;
import com.norrobex.bookshelf.RecommendDialog;
import com.norrobex.bookshelf.ShelfActionListener;
import com.norrobex.bookshelf.ShelfEditListener;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.slidemenu.BaseBookShelfSlideMenuView;
import com.norrobex.slidemenu.BookShelfSlideMenuGoView;
import com.norrobex.slidemenu.BookShelfSlideMenuView;
import com.norrobex.util.ScreenUtil;
import com.evrotia.ui.slide.ViewBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.widget.supergridview.SuperGridView;

/**
 * Page 0 of the main screen: the shelf grid under its title bar and banner, with the side menu
 * lying under the whole page. The shelf list comes from CloudSyncManager, which also reports its
 * syncs here.
 */
public class ShelfFragment extends BaseFragment implements BookShelfTopView.TopViewListener,
		ShelfActionListener, ShelfEditListener, ShelfCallback, SuperGridView.DeleteCallback, View.OnClickListener {

	/** Local pages have negative ids in the deep path. */
	private static final int FUNID = -1001;

	final BookFragmentActivity activity;
	BookshelfAdapter shelfAdapter;
	/** Stops the banner's switching while the main screen is paused. */
	BookshelfBannerView panel;
	BaseBookShelfSlideMenuView menuView;
	/** Set once the first shelf list has been shown. */
	boolean loaded = false;
	private boolean loading = false;
	private boolean menuHasNew = false;
	private int selectedCount = 0;
	private final List<BookshelfItem> pendingDeletes = new ArrayList<BookshelfItem>();
	private final Handler handler = new Handler();
	private View shelfContent;
	private BookShelfTopView topView;
	private SuperGridView gridView;
	private TextView emptyView;
	private ViewBinder binder;

	public ShelfFragment(BookFragmentActivity activity) {
		super(activity, null);
		this.activity = activity;
		contentView = createShelfView();
		refreshSkin();
		CloudSyncManager.getInstance().setSyncView(this);
		CloudSyncManager.getInstance().notifyRefresh(true);
	}

	private View createShelfView() {
		View root = LayoutInflater.from(activity).inflate(R.layout.mb_book_shelf_fragment, null);
		shelfContent = root.findViewById(R.id.shelf_content);
		topView = (BookShelfTopView) root.findViewById(R.id.topview);
		topView.setListener(this);
		topView.setFragment(this);

		panel = new BookshelfBannerView(activity, null, this);
		((ViewGroup) root.findViewById(R.id.shelf_banner_container)).addView(panel);

		gridView = (SuperGridView) root.findViewById(R.id.shelf_grid);
		shelfAdapter = new BookshelfAdapter(activity, gridView);
		shelfAdapter.setBatchCallback(this);
		gridView.setAdapter(shelfAdapter);
		gridView.setOnItemClickListener(shelfAdapter);
		gridView.setOnScrollListener(shelfAdapter);
		emptyView = (TextView) root.findViewById(R.id.shelf_empty);
		emptyView.setOnClickListener(this);

		binder = new ViewBinder(shelfContent, (int) ScreenUtil.MENU_WIDTH);
		shelfContent.setOnTouchListener(binder);
		if ("go".equals(AppConfig.getProductType())) {
			menuView = new BookShelfSlideMenuGoView(activity, null, binder);
		} else {
			menuView = new BookShelfSlideMenuView(activity, null, binder);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) ScreenUtil.MENU_WIDTH,
				ViewGroup.LayoutParams.MATCH_PARENT);
		((ViewGroup) root.findViewById(R.id.shelf_menu_container)).addView(menuView, lp);
		return root;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public int getFunId() {
		return FUNID;
	}

	public ViewBinder getBinder() {
		return binder;
	}

	/** Batch selection is on; the main screen then keeps its keys and pages still. */
	public boolean isEditing() {
		return shelfAdapter.isEditMode();
	}

	/** A shelf list is on its way to the grid. */
	public boolean isBusy() {
		return loading;
	}

	public boolean hasData() {
		return shelfAdapter.getCount() > 0;
	}

	public int getBookCount() {
		return shelfAdapter.getCount();
	}

	/** Rebuilds the shelf list from the database; onRefresh shows it. */
	public void refresh() {
		CloudSyncManager.getInstance().notifyRefresh(true);
	}

	@Override
	public void onShow() {
		super.onShow();
		panel.loadBanner();
		menuView.refresh();
		updateNewMark();
		if (!loaded && !loading)
			refresh();
	}

	@Override
	public void refreshSkin() {
		super.refreshSkin();
		shelfContent.setBackgroundDrawable(SkinResources.getBookshelfBgDrawable(activity, activity));
		topView.setBackgroundDrawable(SkinResources.getBookshelfTopBgDrawable(activity));
		topView.setIcons(SkinResources.getDotDrawable(activity), SkinResources.getToolbarBgDrawable(activity));
		updateBatchIcon();
		shelfAdapter.setDefaultCover(SkinResources.getBookCoverDefaultDrawable(activity));
		((android.widget.ImageView) panel.getMenuButton()).setImageDrawable(SkinResources.getBannerMenuDrawable(activity));
		menuView.setPointDrawable(SkinResources.getDotDrawable(activity));
		menuView.setTopDividerDrawable(SkinResources.getShelfMenuItemDividerDrawable(activity));
		menuView.setDividerDrawable2(SkinResources.getDotDrawable(activity));
	}

	public void release() {
		shelfAdapter.unregisterListener();
		panel.pause();
		CloudSyncManager.getInstance().setSyncView(null);
	}

	/** Enters or leaves batch selection; the title bar swaps to the batch bar. */
	public void setBatchMode(boolean batch) {
		if (batch == shelfAdapter.isEditMode())
			return;
		if (batch && binder.isOpen())
			binder.reset();
		selectedCount = 0;
		shelfAdapter.setEditMode(batch);
		if (batch)
			topView.enterBatchMode();
		else
			topView.exitBatchMode();
		updateBatchIcon();
	}

	/** The side menu reports whether any of its rows is new. */
	void setMenuHasNew(boolean hasNew) {
		menuHasNew = hasNew;
		updateNewMark();
	}

	/** The mark on the menu button: new menu rows or unread messages. */
	void updateNewMark() {
		topView.setNewMsgVisible(menuHasNew || AppConfig.hasNewMessage);
	}

	/** Called by ShelfLoadTask once the adapter holds the new list. */
	void onShelfLoaded() {
		loading = false;
		loaded = true;
		emptyView.setVisibility(hasData() ? View.GONE : View.VISIBLE);
	}

	private void updateBatchIcon() {
		boolean all = shelfAdapter.getCount() > 0 && selectedCount == shelfAdapter.getCount();
		topView.setBatchIcon(all ? SkinResources.getBatchAllSelectSelectedDrawable(activity)
				: SkinResources.getBatchAllSelectNormalDrawable(activity));
	}

	/**
	 * Takes the confirmed removal off the shelf. A null book stands for the books marked in batch
	 * mode (see deleteWithAnimation). Online books stay known with flag 8 (opened, not on the
	 * shelf) so their place is kept and the next sync uploads the change; local books are hidden
	 * (16) and, if asked, their file is deleted.
	 */
	void syncRemoteChanges(BookshelfItem book, boolean deleteLocal) {
		List<BookshelfItem> targets = new ArrayList<BookshelfItem>();
		if (book != null)
			targets.add(book);
		else
			targets.addAll(pendingDeletes);
		pendingDeletes.clear();
		List<BookRecord> records = BookDao.getInstance().getAll();
		boolean online = false;
		for (BookshelfItem item : targets) {
			for (BookRecord record : records) {
				if (record.path == null || !record.path.equals(item.getFilePath()))
					continue;
				if (item.isOnlineBook() || item.isNetBook()) {
					BookDao.getInstance().updateFlag(record.id, 8);
					NewChapterStore.getInstance().removeBookId(record.path);
					online = true;
				} else {
					BookDao.getInstance().updateFlag(record.id, 16);
					if (deleteLocal)
						new File(record.path).delete();
				}
				break;
			}
		}
		if (online)
			CloudSyncManager.getInstance().setUploadEnabled(true);
		setBatchMode(false);
	}

	// --- BookShelfTopView.TopViewListener

	@Override
	public void onMenuClick() {
		if (binder.isOpen()) {
			binder.close();
		} else {
			menuView.refresh();
			menuView.checkFreeItem();
			menuView.loadData();
			binder.open();
		}
	}

	@Override
	public void onBookCityClick() {
		activity.toBC();
	}

	@Override
	public void onBatchSelectAll() {
		shelfAdapter.toggleSelectAll();
		updateBatchIcon();
	}

	/** With nothing selected the button leaves batch mode; otherwise it asks before removing. */
	@Override
	public void onBatchDelete() {
		if (selectedCount <= 0) {
			setBatchMode(false);
			return;
		}
		ShelfEditItem dialog = new ShelfEditItem(this, activity,
				activity.getString(R.string.shelf_delete_title),
				activity.getString(R.string.shelf_delete_message, selectedCount),
				SkinResources.getDeleteDialogOkButtonDrawable(activity),
				SkinResources.getDeleteDialogCancelButtonDrawable(activity), this, null);
		dialog.show();
	}

	// --- ShelfEditListener (BookshelfAdapter's batch selection)

	@Override
	public void onItemSelected(int count) {
		selectedCount = count;
		updateBatchIcon();
	}

	/** Every book is selected. */
	@Override
	public void onSelectionCleared() {
		selectedCount = shelfAdapter.getCount();
		updateBatchIcon();
	}

	/** No book is selected. */
	@Override
	public void onSelectionConfirmed() {
		selectedCount = 0;
		updateBatchIcon();
	}

	// --- SuperGridView.DeleteCallback for the batch removal confirmed in ShelfEditItem

	@Override
	public void cancelDelete() {
		pendingDeletes.clear();
	}

	@Override
	public void deleteWithAnimation() {
		takeMarkedBooks();
	}

	@Override
	public void deleteWithoutAnimation() {
		takeMarkedBooks();
	}

	private void takeMarkedBooks() {
		pendingDeletes.clear();
		for (Iterator<BookshelfItem> i = shelfAdapter.getBooks().iterator(); i.hasNext();) {
			BookshelfItem item = i.next();
			if (item.isFlagged()) {
				pendingDeletes.add(item);
				i.remove();
			}
		}
		shelfAdapter.notifyDataSetChanged();
	}

	// --- ShelfActionListener (CloudSyncManager, from any thread)

	@Override
	public void onRefresh() {
		loading = true;
		handler.post(new ShelfLoadTask(this));
	}

	/** 0 a sync starts, 1 it ended, 2 a message to show. */
	@Override
	public void onItemAction(final int action, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (action == 0) {
					topView.setSyncState(View.VISIBLE);
				} else if (action == 1) {
					topView.setSyncState(View.GONE);
					refresh();
				} else if (action == 2 && message != null && message.length() > 0) {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			new RecommendDialog(activity).show();
		}
	}

	/** Back first closes the side menu, then leaves batch mode; other keys go to the screen. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isEditing()) {
				setBatchMode(false);
				return true;
			}
			if (binder.isOpen()) {
				binder.close();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
