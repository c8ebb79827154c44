/*
 * Shows an empty-record placeholder by inflating its layout into itself and giving the icon the
 * skin's no-data drawable; callers can then replace the icon, the message text or its color.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.skin.SkinResources;

public class NotRecordView extends RelativeLayout {

	private LayoutInflater inflater;
	private TextView messageView = null;
	private ImageView icon = null;

	public NotRecordView(Context context) {
		super(context);
		initViews();
	}

	public NotRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	protected void initViews() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.mb_empty_record_layout, this);
		messageView = (TextView) findViewById(R.id.text_norecord);
		icon = (ImageView)findViewById(R.id.norecord);
		// setIconResource later replaces this skinned drawable, since both set the icon's
		// background rather than its image.
		icon.setBackgroundDrawable(SkinResources.getNoDataIconDrawable(getContext()));
	}

	public void setIconResource(int resId){
		icon.setBackgroundResource(resId);
	}
	
	public void setMessage(String msg) {
		messageView.setText(msg);
	}

	public void setMessageColor(int color) {
		messageView.setTextColor(color);
	}

}
