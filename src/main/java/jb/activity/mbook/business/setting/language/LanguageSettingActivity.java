/*
 * Shows the language picker: a top bar and a list fed by the special_locale_names array through
 * LanguageListAdapter. Taps go to LanguageItemClickListener, which broadcasts the choice and
 * finishes this activity.
 */
package jb.activity.mbook.business.setting.language;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.TopView;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class LanguageSettingActivity extends BaseActivity {
	private LanguageSettingActivity activity = this;
	private TopView topView;
	

	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),SkinResources.getSearchIconDrawable(activity));
	}

	/**
	 * The empty body means the inherited restartIfLocaleChanged is never run for this screen, so
	 * whatever the base class does there is skipped here.
	 */
	@Override
	protected void restartIfLocaleChanged() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_activity_setting_language);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.setting_language);
		topView.setActivity(activity);
		topView.setRightVisibility(View.GONE);
		
		ListView lv = (ListView) findViewById(R.id.setting_language_lv_languagelist);
		String[] localeNames = getResources().getStringArray(R.array.special_locale_names);
		lv.setAdapter(new LanguageListAdapter(this, localeNames));
		lv.setOnItemClickListener(new LanguageItemClickListener(this));
		
		// Run last, because applySkinChanged reads topView, which is null until findViewById above
		// has assigned it.
		applySkinChanged();		
	}

}
