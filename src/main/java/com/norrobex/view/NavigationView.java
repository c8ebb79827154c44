/*
 * Builds a tab strip: a top divider, a row of equally weighted text tabs, a sliding indicator bar
 * (TabBar) and a bottom divider, stacked into the inflated nalayout. setTabs stores the titles,
 * refreshTabs creates or reuses one TextView per title, and selectTab records the selected index,
 * moves the indicator and recolors the tabs. Taps arrive through onClick, which reads the index
 * from the tab's tag, and page scrolls arrive through onScrollPosition, which either snaps to a
 * whole page or slides the indicator partway. indicatorScrollOffset carries the indicator's
 * partial offset between scroll callbacks and selectTab resets it.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

import java.util.List;

public class NavigationView extends LinearLayout implements View.OnClickListener,
		HorizonScrollLayout.OnScrollPositionListener {
	View topDivider = null;
	View bottomDivider = null;
	TabBar tabBar = null;
	LinearLayout tabContainer = null;
	List<String> tabTitles = null;
	private Drawable indicatorDrawable = null;
	private int indicatorScrollOffset = 0;
	private int selectedIndex = 0;
	private TabClickListener tabClickListener = null;
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext is already
	 * available here.
	 */
	private int selectedColor = getContext().getResources().getColor(
			R.color.navigation_text_sel);
	private int unselectedColor = getContext().getResources().getColor(
			R.color.navigation_text_unsel);
	private LinearLayout contentLayout = this;

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public interface TabClickListener {
		public void onclick(int index, View tab);
	}

	/**
	 * Reuses convertview when given, otherwise creates a new TextView and appends it to
	 * tabContainer; either way the tag holds the index that onClick reads back.
	 */
	public View obtainTabView(View convertview, int index) {
		View tab = convertview;
		TextView text = null;

		if (tab == null) {
			text = new TextView(getContext());

			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1.0f);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			text.setPadding(0, ScreenUtil.dipToPx(getContext(), 2f), 0, 0);
			text.getPaint().setTextSize(getResources().getDimension(R.dimen.navigation_textsize));
			text.setOnClickListener(this);
			text.setGravity(Gravity.CENTER);
			tabContainer.addView(text, params);

			tab = text;
		} else {
			text = (TextView) tab;
		}

		text.setTag(index);
		text.setText(tabTitles.get(index));

		return tab;
	}

	public void initViews() {
		inflate(getContext(), R.layout.mb_navigation_layout, this);
		// Children added below go into the inflated nalayout, not directly into this view.
		contentLayout = (LinearLayout) findViewById(R.id.nalayout);

		topDivider = new View(getContext());
		topDivider.setBackgroundColor(0xff223b73);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.height = (int) getContext().getResources().getDimension(R.dimen.navigation_top_v_height);
		contentLayout.addView(topDivider, params);
		// The top divider starts hidden for the "go" product type; setTransparentBackground shows
		// it again.
		if(AppConfig.getProductType().equals("go")){
			topDivider.setVisibility(View.GONE);
		}
		
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.navigation_height));
		params.weight = 1.0f;
		contentLayout.addView(tabContainer, params);

		tabBar = new TabBar(getContext());
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		params.height = (int) getContext()
				.getResources().getDimension(
						R.dimen.navigation_slider_height);
		contentLayout.addView(tabBar, params);
		
		bottomDivider = new View(getContext());
		bottomDivider.setBackgroundColor(0xff223b73);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.height = (int) getContext().getResources().getDimension(R.dimen.navigation_top_v_height);
		contentLayout.addView(bottomDivider, params);
	}
	
	public void setTopDividerColor(int color){
		topDivider.setBackgroundColor(color);
	}

	protected void selectTab(int tabIndex, boolean needAnimate) {
		selectedIndex = tabIndex;
		indicatorScrollOffset = 0;
		tabBar.scrollToPage(selectedIndex, needAnimate);
		updateTextColors();
	}

	/**
	 * tabTitles must be set first, since the indicator is sized by its count.
	 */
	public void applyStyle(Drawable tabBackground, Drawable indicator,
			int unselectedColor, int selectedColor) {
		setBackgroundDrawable(tabBackground);

		indicatorDrawable = indicator;
		tabBar.setImageDrawable(indicator, tabTitles.size());

		this.unselectedColor = unselectedColor;
		this.selectedColor = selectedColor;

		updateTextColors();
	}

	public void setOnTabClickListener(TabClickListener listener) {
		tabClickListener = listener;
	}

	public void setTabs(List<String> tabTitles) {
		this.tabTitles = tabTitles;
		refreshTabs();
		selectTab(0, true);
	}

	public void refreshTabs() {
		// Child i is reused for title i; positions past the existing children get new views.
		int count = tabTitles != null ? tabTitles.size() : 0;

		if (count > 0) {
			int i;
			View view;

			for (i = 0; i < count; i++) {
				view = null;
				if (i < tabContainer.getChildCount()) {
					view = tabContainer.getChildAt(i);
				}

				view = obtainTabView(view, i);
				view.setVisibility(View.VISIBLE);
			}

			// drop tab views left over from a longer title list
			while (tabContainer.getChildCount() > count) {
				tabContainer.removeViewAt(count);
			}

			// The indicator is resized to the new tab count; with no titles nothing in this block
			// runs, so the old tabs stay.
			tabBar.setImageDrawable(indicatorDrawable, tabTitles.size());
		}
	}

	public void setTabBarHeight(int iHeight) {
		LayoutParams params = (LayoutParams) tabBar.getLayoutParams();
		params.height = iHeight;
	}

	protected void updateTextColors() {
		int i;
		TextView text;

		for (i = 0; i < tabContainer.getChildCount(); i++) {
			text = (TextView) tabContainer.getChildAt(i);

			if (i == selectedIndex) {
				text.setTextColor(selectedColor);
			} else {
				text.setTextColor(unselectedColor);
			}
		}
	}

	public void setTabBarBackground(int color) {
		tabBar.setBackgroundColor(color);
	}
	
	public void setTransparentBackground(){
		if(contentLayout != null){
			contentLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
			topDivider.setVisibility(View.VISIBLE);
		}
	}

	public void setSelectedColor(int selectedTextColor) {
		this.selectedColor = selectedTextColor;
		this.updateTextColors();
	}

	public void setUnselectedColor(int unSelectedTextColor) {
		this.unselectedColor = unSelectedTextColor;
		this.updateTextColors();
	}
	
	public void scrollIndicatorTo(int pos) {
		tabBar.setImageRes(pos, tabTitles.size());
	}

	/**
	 * A tap on the already selected tab does not reselect it, but onClick still notifies the
	 * listener.
	 */
	protected void selectTabByUser(int tabIndex) {
		if (selectedIndex != tabIndex) {
			selectTab(tabIndex, true);
		}
	}

	@Override
	public void onClick(View view) {
		int tabindex = (Integer) view.getTag();

		selectTabByUser(tabindex);

		if (tabClickListener != null) {
			tabClickListener.onclick(tabindex, view);
		}
	}

	@Override
	public void onScrollPosition(int pageWidth, int pageHeight, int pageStartX,
			int scrollX, int pageStartY, int scrollY) {
		// A scroll that lands exactly on a page boundary selects that page without animation; for
		// example scrollX 960 with pageWidth 480 selects tab 2.
		if (scrollX % pageWidth == 0) {
			selectTab(scrollX / pageWidth, false);
		} else {
			// move the indicator by the fraction of the page scrolled so far
			int ss = scrollX - pageStartX;
			// Example: pageStartX 480, scrollX 600 and pageWidth 480 give f = 0.25; with a
			// 200-pixel indicator offsetx becomes -50, truncated to int by the compound
			// assignment, and if the last offset was -30 the bar scrolls by -20.
			float f = ((float) ss / (float) pageWidth);
			int offsetx = tabBar.getImageView().getWidth();
			offsetx *= f;
			offsetx = -offsetx;
			tabBar.scrollBy(offsetx - indicatorScrollOffset, 0);
			// Storing the absolute offset lets the next callback scroll only by the difference.
			indicatorScrollOffset = offsetx;
		}
	}
}
