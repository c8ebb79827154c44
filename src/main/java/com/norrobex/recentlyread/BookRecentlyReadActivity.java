package com.norrobex.recentlyread;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.dialog.RecentlyReadMenu;

import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * 最近阅读：按最后阅读时间排列读过的书，点击继续阅读；菜单键打开“编辑”，可把书从列表中移除。
 */
public class BookRecentlyReadActivity extends BaseActivity {

	private RecentlyReadEditableListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new RecentlyReadEditableListView(this, null);
		setContentView(listView);
		ActivityHelper.initTopView(this, listView.topView);
		listView.topView.setBackTitleRes(R.string.lastRead);
		listView.topView.setActivity(this);
		listView.topView.setRightVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.refresh();
	}

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		if (listView != null) {
			listView.topView.setBackground(SkinResources.getToolbarBgDrawable(this), SkinResources.getSearchIconDrawable(this));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			new RecentlyReadMenu(this, listView).show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// back first leaves edit mode
		if (!listView.exitEditMode()) {
			super.onBackPressed();
		}
	}
}
