/*
 * Adapts the locale-name array to a list whose first row is a fixed system-language entry, so
 * every array index appears one position lower in the list.
 */
package jb.activity.mbook.business.setting.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrobex.overseas.R;

public class LanguageListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private String[] localeNames;
	
	public LanguageListAdapter(Context ctx, String[] localeNames) {
		inflater = LayoutInflater.from(ctx);
		this.localeNames = localeNames;
	}
	
	@Override
	public int getCount() {
		// One extra row for the system entry: a three-name array gives four rows. A null array
		// gives none, not even the system row.
		return localeNames == null ? 0 : localeNames.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no array entry and returns null; position 2 returns localeNames[1].
		return position > 0 ? localeNames[position - 1] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.mb_activity_setting_language_listitem, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.setting_language_tv_localname);
		if (position > 0) {
			tv.setText(localeNames[position - 1]);
		} else {
			// default locale name is system's language
			tv.setText(convertView.getContext().getString(R.string.setting_language_type));
		}
		return convertView;
	}

}
