/*
 * Builds one row of a choice list: a vertical LinearLayout that fills its parent and inflates a
 * row layout holding a touchable container, a name label, an icon and a divider. Both constructors
 * run initViews. The view fields are package-visible, so SystemSettingChooseView sets the text,
 * icon drawable, tags and divider visibility on them directly.
 */
package com.norrobex.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

public class SettingChooseViewItem extends LinearLayout {
	RelativeLayout container;
	TextView nameText;
	ImageView icon;
	Context context;
	LayoutInflater inflater;
	ImageView divider;
	
	public SettingChooseViewItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public SettingChooseViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public void initViews() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);

		inflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the row, so the returned view is this item
		// itself.
		View view = inflater
				.inflate(R.layout.mb_sys_setting_choose_view_item, this);
		container = (RelativeLayout) view.findViewById(R.id.relativeLayout);

		nameText = (TextView) view.findViewById(R.id.settingName);
		icon = (ImageView) view.findViewById(R.id.img);
		divider = (ImageView) view.findViewById(R.id.devideLine);
		
	}
}
