/*
 * Turns a tap in the language list into a local broadcast naming the chosen language, counts a
 * stat event for it, then closes the settings activity.
 */
package jb.activity.mbook.business.setting.language;

import android.view.View;
import android.widget.AdapterView;

import com.norrobex.stat.StatReporter;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {
	
	final LanguageSettingActivity activity;

	LanguageItemClickListener(LanguageSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the extra system-language row that the adapter adds; position 1 is the first
		// array entry, and every later row falls to the last branch.
		if (position == 0) {
			activity.sendLocalBroadcast("jb.activity.mbook.action.LANGUAGE_CHANGED_TOFL");
			StatReporter.countEvent("about_changelanguage_system");
		} else if (position == 1) {
			activity.sendLocalBroadcast("jb.activity.mbook.action.LANGUAGE_CHANGED_TOCN");
			StatReporter.countEvent("about_changelanguage_zh");
		} else {
			activity.sendLocalBroadcast("jb.activity.mbook.action.LANGUAGE_CHANGED_TOTW");
			StatReporter.countEvent("about_changelanguage_tw");
		}
		activity.finish();		
	}

}
