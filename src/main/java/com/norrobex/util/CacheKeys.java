package com.norrobex.util;

/**
 * Keys the image caches use. An image is cached under its full URL; the same picture fetched with
 * other query values (sizes, versions) is also looked for under its bare path, the fallback key.
 */
public class CacheKeys {

	/** The URL an image is requested and cached under. */
	public static String getImageKey(String url) {
		return url == null ? null : url.trim();
	}

	/** The bare path of an image URL: query and fragment removed. */
	public static String toKey(String path) {
		if (path == null)
			return null;
		String key = path.trim();
		int cut = key.indexOf('#');
		if (cut >= 0)
			key = key.substring(0, cut);
		cut = key.indexOf('?');
		if (cut >= 0)
			key = key.substring(0, cut);
		return key;
	}
}
