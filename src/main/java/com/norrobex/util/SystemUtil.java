/*
 * Static Android helpers with no state of their own: device identity strings, reading and writing
 * files and assets, date formatting and parsing, the soft keyboard, window brightness, full screen
 * and orientation, the system screen timeout, and permission checks. Many catch their exceptions
 * and report failure as null, false or an unchanged value rather than throwing. Some read app-wide
 * settings (AppConfig.statusShow, UiConstants.columnCount), and buildDeviceInfo also writes the
 * screen size into AppConfig.screenSize.
 */
package com.norrobex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.norrobex.AppConfig;
import com.app.storage.UiConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemUtil {

	/**
	 * Tries the line number, then the device ID if the number is empty, then
	 * AppConfig.getUserId(). A number over 11 characters keeps its last 11, e.g. a 13-character
	 * value loses its first two. Any exception, such as a missing phone permission, is swallowed
	 * and the value reached so far is returned.
	 */
	public static String getPhoneNumber(Context context) {
		String phoneNumer = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumer = tm.getLine1Number();
			if (phoneNumer != null && phoneNumer.equals("")) {
				phoneNumer = tm.getDeviceId();
			} else if (phoneNumer != null && phoneNumer.length() > 11) {
				phoneNumer = phoneNumer.substring(phoneNumer.length() - 11);
			}
			if (phoneNumer.equals("")) {
				phoneNumer = AppConfig.getUserId();
			}
		} catch (Exception e) {
		}
		return phoneNumer;
	}

	/**
	 * 读取asset文件的内容
	 */
	public static String readAssetText(Context context, String fileName) {
		String text = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
		} catch (Exception e) {
			// An asset that cannot be opened yields null.
			return text;
		}
		text = readStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Reads as many bytes as available() reports, in a single read, and decodes them as UTF-8;
	 * gives null when that count is 0 or an exception occurs.
	 */
	public static String readStream(InputStream is) {
		String data = null;
		try {
			int size = is.available();
			if (size != 0) {
				byte[] buffer = new byte[size];
				is.read(buffer);
				data = new String(buffer, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 取得当前时间字符串
	 */
	public static String formatCurrentTime(String parttern) {
		Date d = new Date();
		// Built on each call; an invalid pattern throws IllegalArgumentException to the caller,
		// while e.g. "yyyy-MM-dd" gives the current date in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(parttern);
		return sdf.format(d);
	}

	/**
	 * Returns a Calendar for the parsed instant, or null when either argument is null or empty or
	 * the text does not match the pattern.
	 */
	public static Calendar parseDate(String datasourceID, String fomatter) {
		Date nowDate = new Date();
		Calendar time = Calendar.getInstance();

		if (fomatter != null && datasourceID != null && datasourceID.length() > 0 && fomatter.length() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat(fomatter);
			try {
				nowDate = sdf.parse(datasourceID);
				time.setTime(nowDate);
				return time;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void hideKeyboard(Activity act) {
		if (act == null)
			return;

		// 隐藏键盘
		View view = act.getCurrentFocus();
		// With nothing focused there is no window token, so the call does nothing.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 设置Activity屏幕亮度
	 */
	public static void setScreenBrightness(Activity act, float progress) {
		if (act == null)
			return;
		WindowManager.LayoutParams params = act.getWindow().getAttributes();
		// -1 is passed through unchanged, which tells the window to follow the system brightness;
		// any other value is a percentage, e.g. 50 becomes 0.5.
		if (progress == -1.0f) {
			// RELEASE THE BRIGHTNESS
			params.screenBrightness = progress;
		} else {
			params.screenBrightness = progress / 100.0f;
		}
		// Affects only this activity's window, not the system setting.
		act.getWindow().setAttributes(params);
	}

	/**
	 * 设置屏幕熄灭时间
	 * 
	 * @param time
	 *            ms
	 */
	public static void setScreenTimeout(Activity act, int time) {
		// Writes the system-wide timeout in milliseconds, which needs the write-settings
		// permission; any failure, including a null act, is only printed.
		try {
			Settings.System.putInt(act.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static void setFullScreen(Activity act, boolean isFullScreen) {

		// AppConfig.statusShow takes precedence: when it is set, FLAG_FULLSCREEN is always
		// cleared, whatever isFullScreen says.
		if (AppConfig.statusShow) {
			// Each branch reads the attributes, edits one flag and writes them back, because the
			// edit takes effect only through setAttributes.
			WindowManager.LayoutParams attr = act.getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			act.getWindow().setAttributes(attr);
		} else if (isFullScreen) {
			WindowManager.LayoutParams attr = act.getWindow().getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			act.getWindow().setAttributes(attr);
		} else {
			WindowManager.LayoutParams attr = act.getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			act.getWindow().setAttributes(attr);
		}
	}

	/**
	 * Same as the Activity version, but with an explicit view, so it works without looking up the
	 * current focus.
	 */
	public static void hideKeyboard(Context ctx, View view) {
		if (ctx == null || view == null)
			return;

		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 将byte[]数据写入文件中
	 */
	public static void writeFile(byte[] buffer, String folder, String fileName) {
		FileOutputStream out = null;
		try {
			File dir = new File(folder);
			// Creates the folder and its parents first; fileName is opened as given, so it must
			// hold the full path, and an existing file is overwritten.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(fileName);
			out.write(buffer, 0, buffer.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}

	public static boolean isSdCardAvailable() {
		boolean bRet = false;
		try {
			File sdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			// True only when the external storage root exists and can be read; any exception gives
			// false.
			if (sdCard.exists() && sdCard.canRead()) {
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

	public static boolean hasPermission(String permiss, Context ctx) {
		// Checks the permission for this app's own package.
		return ctx.getPackageManager().checkPermission(permiss, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static String buildDeviceInfo(Activity act) {
		String androidVersion = "android" + Build.VERSION.RELEASE;
		String deviceModel = Build.MODEL;

		Display display = act.getWindowManager().getDefaultDisplay();
		// Raw display width and height in pixels, e.g. "720_1280", which are also stored in
		// AppConfig.screenSize.
		String resolution = display.getWidth() + "_" + display.getHeight();
		AppConfig.screenSize.x = display.getWidth();
		AppConfig.screenSize.y = display.getHeight();

		// Fields are joined with '#' after a leading "1": OS version, model, channel, source id,
		// resolution and version name.
		String ua = "1";
		ua += "#" + androidVersion + "#" + deviceModel + "#" + AppConfig.channel + "#" + AppConfig.sourceId + "#" + resolution + "#"
				+ AppConfig.versionName;
		try {
			// URL-encoded, so '#' becomes %23 and spaces become '+'; on failure the unencoded
			// string is returned.
			ua = URLEncoder.encode(ua, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ua;
	}

	/**
	 * 自动打开键盘
	 * 
	 * @param view
	 *            (要输入的控件)
	 */
	public static void showKeyboard(Context ctx, View view) {

		InputMethodManager m = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard as if the user had not explicitly requested it; the
		// view normally has to hold focus for the keyboard to appear.
		m.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

	}

	/**
	 * 设置横竖屏
	 * 
	 * @param mold
	 *            0：竖屏 1：横屏
	 */
	public static boolean setOrientation(Activity act, int mold) {
		// Returns true only when a new orientation was requested; it returns false for modes other
		// than 0 and 1, or when the screen already matches.
		if (mold != 0 && mold != 1)
			return false;

		Configuration configuration = act.getResources().getConfiguration();
		// screen is already in the requested orientation
		if ((mold == 0 && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
				|| (mold == 1 && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			return false;
		}

		if (mold == 0) {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		if (mold == 1) {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return true;
		}

		return false;
	}

	/**
	 * @param filePath
	 *            文件路径
	 * @return 文件字节数组，没有则 为null
	 */
	public static byte[] readFileBytes(String filePath) {
		File file = new File(filePath);
		byte[] buffer = null;
		if (file.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				// Reads available() bytes in one read; a missing, empty or unreadable file returns
				// null.
				int size = is.available();
				if (size != 0) {
					byte[] data = new byte[size];
					is.read(data);
					buffer = data;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				is = null;
			}
		}
		return buffer;
	}

	public static void applyScreenTimeout(Activity activity) {
		// Maps UiConstants.columnCount values 0 to 3 onto 1, 3 and 5 minutes and Integer.MAX_VALUE
		// ms; any other value leaves the setting unchanged.
		switch (UiConstants.columnCount) {
		case 0:
			setScreenTimeout(activity, 60 * 1000);
			break;
		case 1:
			setScreenTimeout(activity, 3 * 60 * 1000);
			break;
		case 2:
			setScreenTimeout(activity, 5 * 60 * 1000);
			break;
		case 3:
			setScreenTimeout(activity, Integer.MAX_VALUE);
			break;

		default:
			break;
		}
	}

	/**
	 * 删除指定文件
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		// A failed delete is ignored.
		if (file.exists())
			file.delete();
	}

	/**
	 * 读取文本文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return String 文件内容
	 */
	public static String readFileText(String filePath) {
		String text = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
		} catch (Exception e) {
			// A file that cannot be opened yields null; otherwise the text is read as in
			// readStream.
			return text;
		}
		text = readStream(fis);
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
}
