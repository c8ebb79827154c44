package com.norrobex.util;

import android.content.Context;

/**
 * Picks the image path of a book or banner: the medium-size image ("imagemid") on screens
 * narrower than 720 px, the full image ("src") otherwise, each falling back to the other when
 * empty. The result goes through StringUtil.toImageUrl.
 */
public class ResourceResolver {

	private static final int MID_MAX_WIDTH = 720;

	public static String resolveImagePath(Context context, String mid, String src) {
		boolean hasMid = mid != null && mid.length() > 0;
		boolean hasSrc = src != null && src.length() > 0;
		int width = context != null ? context.getResources().getDisplayMetrics().widthPixels : (int) ScreenUtil.screenWidth;
		String path;
		if (hasMid && (width < MID_MAX_WIDTH || !hasSrc))
			path = mid;
		else
			path = src;
		return StringUtil.toImageUrl(path);
	}
}
