package com.jb.reader.css;

import com.app.storage.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The reader's CSS: named text, span and picture styles that HTML chapters refer to by class
 * name. The JSON body it came from is kept on disk, so the styles are there again after a restart
 * (init).
 */
public class CssStyle {

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_SPAN = 2;
	public static final int TYPE_IMAGE = 3;

	private static final String FILE_NAME = "reader_css.json";

	private static CssStyle current = null;

	public final String modifyTime;
	private final String body;
	private final HashMap<String, CssTextStyle> textStyles = new HashMap<String, CssTextStyle>();
	private final HashMap<String, CssSpanStyle> spanStyles = new HashMap<String, CssSpanStyle>();
	private final HashMap<String, CssImageStyle> imageStyles = new HashMap<String, CssImageStyle>();

	private CssStyle(String modifyTime, String body) {
		this.modifyTime = modifyTime;
		this.body = body;
	}

	/**
	 * A new style set that becomes the current one; its body is saved when it is newer than the
	 * stored one.
	 */
	public static synchronized CssStyle create(String modifyTime, String body) {
		CssStyle old = current;
		CssStyle css = new CssStyle(modifyTime, body);
		current = css;
		if (body != null && (old == null || old.modifyTime == null || !old.modifyTime.equals(modifyTime))) {
			save(body);
		}
		return css;
	}

	/** Loads the stored styles, if any. */
	public static void init() {
		String body = load();
		if (body == null || body.length() == 0) {
			return;
		}
		try {
			new CssParser(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The current styles, or null when none were ever received. */
	public static synchronized CssStyle getInstance() {
		return current;
	}

	public void addTextStyle(CssTextStyle style) {
		if (style != null && style.name != null) {
			textStyles.put(style.name, style);
		}
	}

	public void addSpanStyle(CssSpanStyle style) {
		if (style != null && style.name != null) {
			spanStyles.put(style.name, style);
		}
	}

	public void addImageStyle(CssImageStyle style) {
		if (style != null && style.name != null) {
			imageStyles.put(style.name, style);
		}
	}

	public CssTextStyle getTextStyle(String name) {
		return name == null ? null : textStyles.get(name);
	}

	public CssSpanStyle getSpanStyle(String name) {
		return name == null ? null : spanStyles.get(name);
	}

	public CssImageStyle getImageStyle(String name) {
		return name == null ? null : imageStyles.get(name);
	}

	public String getBody() {
		return body;
	}

	private static File getFile() {
		return new File(StorageUtil.getAppDataPath(), FILE_NAME);
	}

	private static void save(String body) {
		try {
			File f = getFile();
			File dir = f.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String load() {
		File f = getFile();
		if (!f.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
