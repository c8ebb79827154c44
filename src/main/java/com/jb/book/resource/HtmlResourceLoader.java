package com.jb.book.resource;

import com.norrobex.AppConfig;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the pictures an HTML chapter names, so they are on disk when its pages are drawn.
 */
public class HtmlResourceLoader {

	/** The values of the attribute (for example "src" or "bgsrc") in the html, in order. */
	public static List<String> findResources(String html, String attribute) {
		List<String> urls = new ArrayList<String>();
		if (html == null || attribute == null) {
			return urls;
		}
		Pattern p = Pattern.compile("\\s" + Pattern.quote(attribute)
				+ "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(html);
		while (m.find()) {
			String url = m.group(1) != null ? m.group(1) : (m.group(2) != null ? m.group(2) : m.group(3));
			url = url.trim();
			if (url.length() > 0 && !urls.contains(url)) {
				urls.add(url);
			}
		}
		return urls;
	}

	/** Starts loading every picture the attribute names into the image cache. */
	public static void loadResources(String html, String attribute) {
		for (String url : findResources(html, attribute)) {
			ImageLoader.getInstance().loadImage(AppConfig.imageCacheDir, url, null, false, true);
		}
	}
}
