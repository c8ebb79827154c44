/*
 * Shows the book import screen: a ViewPager with two fixed pages, the import-options page at index
 * 0 and the custom-import page at index 1, under a top bar and two tab buttons. initViews builds
 * the pages, applies the skin and then hands the top bar and select-all icons to the custom page.
 * onClick and onPageSelected both keep the tab buttons and the select-all control in step with the
 * current page, so tapping a tab and swiping end in the same state, with select-all shown only
 * while page 1 is current.
 */
package jb.activity.mbook.business.bookimport.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrobex.BaseFragmentActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.TopView;

import java.util.ArrayList;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.bookimport.adapter.ImportPagerAdapter;
import jb.activity.mbook.business.bookimport.c.CustomImportFragment;
import jb.activity.mbook.business.bookimport.c.ImportOptionsFragment;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 书籍导入界面
 */
public class BookImportActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/******** Views ********/
	private TopView topView;
	private LinearLayout scanTypeLayout;
	private Button intelligentButton;
	private Button customButton;
	private ViewPager viewPager;

	/******** 变量 ********/
	private ImportPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	/**
	 * Alias of the activity, passed as the Context for every SkinResources lookup.
	 */
	private BookImportActivity self = this;

	/**
	 * Select-all icons for the current skin; null until applySkinChanged runs and reassigned on
	 * every skin change.
	 */
	Drawable normalIcon = null;
	Drawable selectedIcon = null;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		topView = (TopView) findViewById(R.id.topview);
		topView.setBackTitleRes(R.string.book_import_title_tips_1);
		// 返回
		topView.getLeftLayout().setOnClickListener(this);
		// The top bar starts with selection, search and select-all hidden, matching page 0, where
		// select-all does not apply.
		topView.setSelectionVisibility(View.GONE);
		topView.setSearchVisibility(View.GONE);
		topView.setSelectAllVisibility(View.GONE);

		// 扫描类别选择
		scanTypeLayout = (LinearLayout) findViewById(R.id.import_llyt_scantype);
		// 智能扫描
		intelligentButton = (Button) findViewById(R.id.import_btn_intelligent_scan);
		// Tab 0 starts selected because the pager opens on its first page.
		intelligentButton.setSelected(true);
		intelligentButton.setOnClickListener(this);
		// 自定义扫描
		customButton = (Button) findViewById(R.id.import_btn_custom_scan);
		customButton.setOnClickListener(this);

		// 页面
		viewPager = (ViewPager) findViewById(R.id.main_vp_bookimport);
		// 适配器
		fragments = new ArrayList<Fragment>();
		// Insertion order fixes the page indices used by onClick, onPageSelected and the cast to
		// CustomImportFragment at index 1.
		fragments.add(new ImportOptionsFragment());
		fragments.add(new CustomImportFragment());
		pagerAdapter = new ImportPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// 应用皮肤
		applySkinChanged();
		// 将控件绑定到自定义导入
		((CustomImportFragment)fragments.get(1)).bindTopView(topView, normalIcon, selectedIcon);
		
	}

	/**
	 * 改变皮肤时调用
	 */
	@Override
	protected void applySkinChanged() {
		// initViews calls this only after every view used here is found, and before bindTopView,
		// so the custom page gets the icons loaded below rather than nulls.
		super.applySkinChanged();
		// 应用皮肤
		topView.setBackground(SkinResources.getToolbarBgDrawable(self), null);
		scanTypeLayout.setBackgroundDrawable(SkinResources.getImportBgDrawable(self));
		intelligentButton.setTextColor(SkinResources.getImportTextColorList(self));
		intelligentButton.setBackgroundDrawable(SkinResources.getImportLeftTabDrawable(self));
		customButton.setTextColor(SkinResources.getImportTextColorList(self));
		customButton.setBackgroundDrawable(SkinResources.getImportRightTabDrawable(self));

		// 全选图标
		normalIcon = SkinResources.getBatchAllSelectNormalDrawable(self);
		selectedIcon = SkinResources.getBatchAllSelectSelectedDrawable(self);
		// The icon takes its unselected look whenever the skin changes.
		topView.getSelectAllIcon().setImageDrawable(normalIcon);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The back area is matched by the id topView reports, since the listener is set on its
		// left layout.
		if (viewId == topView.getLeftLayoutId()) {// 返回
			finish();
		} else if (viewId == R.id.import_btn_intelligent_scan){
			topView.setSelectAllVisibility(View.GONE);
			customButton.setSelected(false);
			intelligentButton.setSelected(true);
			// When the page actually changes, setCurrentItem also triggers onPageSelected, which
			// repeats these button updates.
			viewPager.setCurrentItem(0, true);
		} else if (viewId == R.id.import_btn_custom_scan) {
			topView.setSelectAllVisibility(View.VISIBLE);
			intelligentButton.setSelected(false);
			customButton.setSelected(true);
			viewPager.setCurrentItem(1, true);
		}
	}

	/**
	 * 页面创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_import);
		
		initViews();
		ActivityHelper.initTopView(BookImportActivity.this, topView);	
	}

	/**
	 * 页面滑动时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * 选中某一页时调用
	 */
	@Override
	public void onPageSelected(int position) {
		// Swipes reach here without a button tap, so the tab buttons and select-all view are set
		// from the position; only positions 0 and 1 exist.
		switch (position) {
		case 0:
			topView.getSelectAllView().setVisibility(View.GONE);
			customButton.setSelected(false);
			intelligentButton.setSelected(true);
			break;
		case 1:
			topView.getSelectAllView().setVisibility(View.VISIBLE);
			intelligentButton.setSelected(false);
			customButton.setSelected(true);
			break;
		default:

			break;
		}
	}

}
