package com.norrobex.res;

import com.norrobex.overseas.R;

/**
 * Attribute sets read by the project's custom views.
 */
public final class Attrs {

	public static final class Styleable {
		/** 0 minTextSize, 1 precision, 2 enabled. */
		public static final int[] autofitTextView = R.styleable.AutofitTextView;
	}
}
