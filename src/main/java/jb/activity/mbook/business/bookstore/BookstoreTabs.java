/*
 * Drives a four-tab bar (recommend, found, classify, account) inside a given root view. Each tab's
 * layout sends its clicks here; onClick selects the tab and then notifies the TabClickListener.
 * selectTab recolors every label, swaps every icon between the normal and selected skin drawables,
 * and counts a StatReporter event. Colors and drawables come from SkinResources through
 * refreshSkin, which must run before any selectTab, as the constructor ensures.
 */
package jb.activity.mbook.business.bookstore;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.setting.skin.SkinResources;

public class BookstoreTabs implements View.OnClickListener {

	private View rootView;
	private LinearLayout recommendLayout;
	private ImageView recommendIcon;
	private TextView recommendText;
	private LinearLayout foundLayout;
	private ImageView foundIcon;
	private TextView foundText;
	private LinearLayout classifyLayout;
	private ImageView classifyIcon;
	private TextView classifyText;
	private LinearLayout accountLayout;
	private ImageView accountIcon;
	private TextView accountText;

	private int tabCount = 4;// 四个标签
	private BookstoreTabs self = this;// 自身
	/**
	 * Starts at 0, so the constructor shows the recommend tab selected.
	 */
	private int selectedIndex = 0;// 选中标签
	private int textColorNormal;
	private int textColorSelected;
	private TabClickListener listener;
	/**
	 * selectTab reads indexes 0, 1, 2 and 4 for the recommend, found, classify and account icons,
	 * so both lists need at least five entries.
	 */
	private List<Drawable> normalDrawables = new ArrayList<Drawable>();
	private List<Drawable> selectedDrawables = new ArrayList<Drawable>();

	public interface TabClickListener {
		public void onItemClicked(int index);
	}

	/**构造，初始化基本属性*/
	public BookstoreTabs(View rootView) {
		this.rootView = rootView;

		// Each view is found by id in rootView; a missing id yields null, and setOnClickListener
		// or a later setter then throws.
		recommendLayout = (LinearLayout) rootView
				.findViewById(R.id.bookstore_llyt_recommend);
		recommendIcon = (ImageView) rootView
				.findViewById(R.id.bookstore_iv_recommend);
		recommendText = (TextView) rootView
				.findViewById(R.id.bookstore_tv_recommend);
		recommendLayout.setOnClickListener(self);

		foundLayout = (LinearLayout) rootView
				.findViewById(R.id.bookstore_llyt_found);
		foundIcon = (ImageView) rootView.findViewById(R.id.bookstore_iv_found);
		foundText = (TextView) rootView.findViewById(R.id.bookstore_tv_found);
		foundLayout.setOnClickListener(self);

		classifyLayout = (LinearLayout) rootView
				.findViewById(R.id.bookstore_llyt_classify);
		classifyIcon = (ImageView) rootView
				.findViewById(R.id.bookstore_iv_classify);
		classifyText = (TextView) rootView
				.findViewById(R.id.bookstore_tv_classify);
		classifyLayout.setOnClickListener(self);

		accountLayout = (LinearLayout) rootView
				.findViewById(R.id.bookstore_llyt_account);
		accountIcon = (ImageView) rootView
				.findViewById(R.id.bookstore_iv_account);
		accountText = (TextView) rootView
				.findViewById(R.id.bookstore_tv_account);
		accountLayout.setOnClickListener(self);

		refreshSkin();
		// Runs after refreshSkin because it reads the colors and drawables; it also counts a
		// bc_gifts event at construction time.
		selectTab(selectedIndex);
	}

	/** 刷新皮肤 */
	public void refreshSkin() {
		// 背景
		rootView.setBackgroundDrawable(SkinResources
				.getTabBarBgDrawable(rootView.getContext()));
		// 文本
		textColorNormal = SkinResources.getTabColorNormal(rootView
				.getContext());
		textColorSelected = SkinResources.getTabColorSelected(rootView
				.getContext());
		// 图片
		normalDrawables.clear();
		// The lists are cleared and refilled, but no view is updated here; call
		// selectTab(getSelectedIndex()) afterwards to show the new skin on the labels and icons.
		normalDrawables.addAll(SkinResources.getRecommendNormalIcons(rootView
				.getContext()));
		selectedDrawables.clear();
		selectedDrawables.addAll(SkinResources
				.getRecommendSelectedIcons(rootView.getContext()));
	}

	/**
	 * 选中标签
	 * 
	 * @param position
	 *            标签索引，0=推荐，1=发现，2=分类，3=账号
	 */
	public void selectTab(int position) {
		if (position <= tabCount && position >= 0) {
			// Every case sets all four labels and icons, so the previous selection needs no
			// separate reset. Each call counts one event, even when the same tab is selected
			// again.
			selectedIndex = position;
			switch (selectedIndex) {
			case 0:
				recommendText.setTextColor(textColorSelected);
				foundText.setTextColor(textColorNormal);
				classifyText.setTextColor(textColorNormal);
				accountText.setTextColor(textColorNormal);
				recommendIcon.setBackgroundDrawable(selectedDrawables.get(0));
				foundIcon.setBackgroundDrawable(normalDrawables.get(1));
				classifyIcon.setBackgroundDrawable(normalDrawables.get(2));
				accountIcon.setBackgroundDrawable(normalDrawables.get(4));
				StatReporter.countEvent("bc_gifts");
				break;
			case 1:
				recommendText.setTextColor(textColorNormal);
				foundText.setTextColor(textColorSelected);
				classifyText.setTextColor(textColorNormal);
				accountText.setTextColor(textColorNormal);
				recommendIcon.setBackgroundDrawable(normalDrawables.get(0));
				foundIcon.setBackgroundDrawable(selectedDrawables.get(1));
				classifyIcon.setBackgroundDrawable(normalDrawables.get(2));
				accountIcon.setBackgroundDrawable(normalDrawables.get(4));
				StatReporter.countEvent("bc_found");
				break;
			case 2:
				recommendText.setTextColor(textColorNormal);
				foundText.setTextColor(textColorNormal);
				classifyText.setTextColor(textColorSelected);
				accountText.setTextColor(textColorNormal);
				recommendIcon.setBackgroundDrawable(normalDrawables.get(0));
				foundIcon.setBackgroundDrawable(normalDrawables.get(1));
				classifyIcon.setBackgroundDrawable(selectedDrawables.get(2));
				accountIcon.setBackgroundDrawable(normalDrawables.get(4));
				StatReporter.countEvent("bc_category");
				break;
			case 3:
				recommendText.setTextColor(textColorNormal);
				foundText.setTextColor(textColorNormal);
				classifyText.setTextColor(textColorNormal);
				accountText.setTextColor(textColorSelected);
				recommendIcon.setBackgroundDrawable(normalDrawables.get(0));
				foundIcon.setBackgroundDrawable(normalDrawables.get(1));
				classifyIcon.setBackgroundDrawable(normalDrawables.get(2));
				accountIcon.setBackgroundDrawable(selectedDrawables.get(4));
				StatReporter.countEvent("bc_account");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The listener may stay null; clicks then only change the selection.
	 */
	public void setListener(TabClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取选中标签索引
	 * */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Changes only the whole bar's visibility; the selection and skin state are kept.
	 */
	public void setVisibility(int visibility) {
		if (null != rootView) {
			rootView.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View view) {
		// The selection is updated before the listener runs, so getSelectedIndex already returns
		// the clicked index inside onItemClicked.
		switch (view.getId()) {
		case R.id.bookstore_llyt_recommend:
			selectTab(0);
			if (listener != null)
				listener.onItemClicked(0);
			break;
		case R.id.bookstore_llyt_found:
			selectTab(1);
			if (listener != null)
				listener.onItemClicked(1);
			break;
		case R.id.bookstore_llyt_classify:
			selectTab(2);
			if (listener != null)
				listener.onItemClicked(2);
			break;
		case R.id.bookstore_llyt_account:
			selectTab(3);
			if (listener != null)
				listener.onItemClicked(3);
			break;
		default:
			break;
		}
	}

}
