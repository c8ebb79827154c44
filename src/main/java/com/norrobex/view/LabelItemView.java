package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrobex.overseas.R;

import jb.activity.mbook.skin.SkinManager;

/**
 * A book's tag chip: the label chip with a style index from SkinManager.getLabelStyle.
 */
public class LabelItemView extends BookListLabelItemView {
	private int style = -1;

	public LabelItemView(Context context) {
		super(context);
	}

	public LabelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Style index; applied by the next setLabel. */
	public void setLabelStyle(int style) {
		this.style = style;
	}

	public void setStyle(int style) {
		setLabelStyle(style);
	}

	public void setLabel(String label) {
		setLabelText(label);
		if (style >= 0) {
			SkinManager manager = SkinManager.getInstance();
			setLabelBackground(manager.getStyleBackground(style));
			TextView text = (TextView) findViewById(R.id.label_text);
			if (text != null) {
				text.setTextColor(getResources().getColorStateList(manager.getStyleTextColor(style)));
			}
		}
	}

	public String getLabel() {
		return getLabelText();
	}
}
