package jb.activity.mbook.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.norrobex.util.ScreenUtil;
import com.norrobex.view.TopView;

import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * Gives the title bars and lists of a page the look of the current skin.
 */
public class ActivityHelper {

	/**
	 * The title bar gets the skin's toolbar background, and from Android 5 the status bar the
	 * toolbar colour.
	 */
	public static void initTopView(Activity activity, View topView) {
		if (activity == null || topView == null)
			return;
		Drawable background = SkinResources.getToolbarBgDrawable(activity);
		if (topView instanceof TopView) {
			((TopView) topView).setBackground(background, null);
		} else {
			topView.setBackgroundDrawable(background);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				int color = Color.parseColor("#" + SkinResources.getToolbarColorHex(activity));
				activity.getWindow().setStatusBarColor(color);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The list gets a divider of dividerDp dp: the given one, or the skin's divider when null.
	 * Rows keep the list background while scrolling.
	 */
	public static void initListView(ListView listView, int dividerDp, Drawable divider) {
		if (listView == null)
			return;
		Drawable d = divider != null ? divider : SkinResources.getShelfMenuItemDividerDrawable(listView.getContext());
		listView.setDivider(d);
		listView.setDividerHeight(ScreenUtil.dipToPx(listView.getContext(), dividerDp));
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
}
