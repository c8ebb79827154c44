package android.support.v4.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * Tab bar for a ViewPager: each tab has an icon and a title, and optionally a small tag. While
 * the pager scrolls, the icon and title of the page being left fade to their normal look and
 * those of the page coming in fade to their selected look. Tapping a tab shows its page.
 */
public class GradientTabStrip extends LinearLayout {

	/** Supplies the tabs' titles, icons and tags (the pager's adapter usually implements it). */
	public interface GradientTabAdapter {
		boolean isTagEnable(int position);

		CharSequence getPageTitle(int position);

		String getTag(int position);

		Drawable getNormalDrawable(int position, Context context);

		Drawable getSelectedDrawable(int position, Context context);
	}

	private ViewPager pager;
	private GradientTabAdapter adapter;
	private int normalColor;
	private int selectedColor;

	public GradientTabStrip(Context context) {
		this(context, null);
	}

	public GradientTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		normalColor = SkinResources.getTabColorNormal(context);
		selectedColor = SkinResources.getTabColorSelected(context);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setInternalPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				for (int i = 0; i < getChildCount(); i++) {
					float selected = 0f;
					if (i == position) {
						selected = 1f - positionOffset;
					} else if (i == position + 1) {
						selected = positionOffset;
					}
					applyFraction(i, selected);
				}
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		buildTabs();
	}

	public void setAdapter(GradientTabAdapter adapter) {
		this.adapter = adapter;
		buildTabs();
	}

	private void buildTabs() {
		removeAllViews();
		if (pager == null || adapter == null || pager.getAdapter() == null) {
			return;
		}
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			LinearLayout tab = new LinearLayout(context);
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			int pad = (int) (4 * density);
			tab.setPadding(0, pad, 0, pad);

			FrameLayout icons = new FrameLayout(context);
			ImageView normal = new ImageView(context);
			normal.setImageDrawable(adapter.getNormalDrawable(i, context));
			ImageView selected = new ImageView(context);
			selected.setImageDrawable(adapter.getSelectedDrawable(i, context));
			icons.addView(normal, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			icons.addView(selected, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			String tagText = adapter.isTagEnable(i) ? adapter.getTag(i) : null;
			if (tagText != null && tagText.length() > 0) {
				TextView tag = new TextView(context);
				tag.setText(tagText);
				tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
				tag.setTextColor(0xFFFFFFFF);
				tag.setBackgroundColor(selectedColor);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
				icons.addView(tag, lp);
			}
			tab.addView(icons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			TextView title = new TextView(context);
			title.setText(adapter.getPageTitle(i));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			title.setGravity(Gravity.CENTER);
			tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position, false);
					selectTab(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			applyFraction(i, i == position ? 1f : 0f);
		}
	}

	/** Shows tab i between its normal (0) and selected (1) look. */
	private void applyFraction(int i, float selected) {
		LinearLayout tab = (LinearLayout) getChildAt(i);
		FrameLayout icons = (FrameLayout) tab.getChildAt(0);
		icons.getChildAt(0).setAlpha(1f - selected);
		icons.getChildAt(1).setAlpha(selected);
		TextView title = (TextView) tab.getChildAt(1);
		title.setTextColor(blend(normalColor, selectedColor, selected));
	}

	private static int blend(int from, int to, float f) {
		int a = (int) (((from >>> 24) & 0xFF) * (1 - f) + ((to >>> 24) & 0xFF) * f);
		int r = (int) (((from >> 16) & 0xFF) * (1 - f) + ((to >> 16) & 0xFF) * f);
		int g = (int) (((from >> 8) & 0xFF) * (1 - f) + ((to >> 8) & 0xFF) * f);
		int b = (int) ((from & 0xFF) * (1 - f) + (to & 0xFF) * f);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
