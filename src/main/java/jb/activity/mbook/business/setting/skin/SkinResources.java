/*
 * Resolves each themable image, color and label for the current skin, choosing between files
 * unpacked into the app's private files directory and bundled resources. Each getter asks the
 * application class for the skin type: type 1 means a file-based skin rooted at getSkinDirPath,
 * and any other type goes straight to bundled resources, sometimes varied by skin ID. For file
 * skins the usual chain is a .png loaded through loadDrawableFromPath, then a color parsed by
 * readFileColor from a .txt with the same base name, then a bundled default. A skin package can
 * therefore supply an image, a color or nothing for each slot. Buttons and tabs are assembled as
 * StateListDrawable or ColorStateList objects from two colors or two images. The class keeps no
 * fields, so each file-skin call reads the skin files again and a newly chosen skin takes effect
 * on the next call.
 */
package jb.activity.mbook.business.setting.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.settings.AccountSettings;

/**
 * 皮肤资源管理类
 */
public class SkinResources {
	/**
	 * 发现控件的图标(未选中)
	 */
	public static ArrayList<Drawable> getRecommendNormalIcons(Context context) {
		// Builds five unselected icons in a fixed order: recommend, free, classify, ranking,
		// account. getRecommendSelectedIcons uses the same order, so one index names the same
		// entry in both lists. For a file skin each icon is looked up on its own, so a skin may
		// replace some icons and leave the rest bundled.
		ArrayList<Drawable> list = new ArrayList<Drawable>();
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;

		switch (type) {
		case 1:
			// Drawable.createFromPath returns null when the file is absent or cannot be decoded,
			// and that null triggers the bundled fallback below. Unlike loadDrawableFromPath, a
			// Throwable raised while decoding here is not caught.
			Drawable recommendDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_recommend_normal" + ".png");
			if (recommendDrawable == null) {
				recommendDrawable = context.getResources().getDrawable(R.drawable.ic_recommend_normal);
			}

			Drawable freeDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_free_normal" + ".png");
			if (freeDrawable == null) {
				freeDrawable = context.getResources().getDrawable(R.drawable.ic_free_normal);
			}

			Drawable classifyDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_classify_normal" + ".png");
			if (classifyDrawable == null) {
				classifyDrawable = context.getResources().getDrawable(R.drawable.ic_classify_normal);
			}

			Drawable rankingDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_ranking_normal" + ".png");
			if (rankingDrawable == null) {
				rankingDrawable = context.getResources().getDrawable(R.drawable.ic_ranking_normal);
			}

			Drawable accountDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_account_normal" + ".png");
			if (accountDrawable == null) {
				accountDrawable = context.getResources().getDrawable(R.drawable.ic_account_normal);
			}

			list.add(recommendDrawable);
			list.add(freeDrawable);
			list.add(classifyDrawable);
			list.add(rankingDrawable);
			list.add(accountDrawable);

			break;
		default:
			// Non-file skins ignore the skin ID here and get the bundled unselected set.
			list.add(context.getResources().getDrawable(R.drawable.ic_recommend_normal));
			list.add(context.getResources().getDrawable(R.drawable.ic_free_normal));
			list.add(context.getResources().getDrawable(R.drawable.ic_classify_normal));
			list.add(context.getResources().getDrawable(R.drawable.ic_ranking_normal));
			list.add(context.getResources().getDrawable(R.drawable.ic_account_normal));
			break;
		}
		return list;
	}

	public static ArrayList<Drawable> getRecommendSelectedIcons(Context context) {
		// Mirrors getRecommendNormalIcons with the _selected file names and resources. It keeps
		// the same five-slot order, so each selected icon pairs with the unselected icon at the
		// same index.
		ArrayList<Drawable> list = new ArrayList<Drawable>();
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;

		switch (type) {
		case 1:
			// Each selected icon falls back independently, so a skin may ship only some of the
			// five files.
			Drawable recommendDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_recommend_selected" + ".png");
			if (recommendDrawable == null) {
				recommendDrawable = context.getResources().getDrawable(R.drawable.ic_recommend_selected);
			}

			Drawable freeDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_free_selected" + ".png");
			if (freeDrawable == null) {
				freeDrawable = context.getResources().getDrawable(R.drawable.ic_free_selected);
			}

			Drawable classifyDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_classify_selected" + ".png");
			if (classifyDrawable == null) {
				classifyDrawable = context.getResources().getDrawable(R.drawable.ic_classify_selected);
			}

			Drawable rankingDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_ranking_selected" + ".png");
			if (rankingDrawable == null) {
				rankingDrawable = context.getResources().getDrawable(R.drawable.ic_ranking_selected);
			}

			Drawable accountDrawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_account_selected" + ".png");
			if (accountDrawable == null) {
				accountDrawable = context.getResources().getDrawable(R.drawable.ic_account_selected);
			}

			list.add(recommendDrawable);
			list.add(freeDrawable);
			list.add(classifyDrawable);
			list.add(rankingDrawable);
			list.add(accountDrawable);

			break;
		default:
			list.add(context.getResources().getDrawable(R.drawable.ic_recommend_selected));
			list.add(context.getResources().getDrawable(R.drawable.ic_free_selected));
			list.add(context.getResources().getDrawable(R.drawable.ic_classify_selected));
			list.add(context.getResources().getDrawable(R.drawable.ic_ranking_selected));
			list.add(context.getResources().getDrawable(R.drawable.ic_account_selected));
			break;
		}
		return list;
	}

	/** 获取当前皮肤文件目录 */
	public static String getSkinDirPath(Context context) {
		// Builds the active file skin's directory from the private files directory, a Skin
		// subfolder and the folder name stored by AccountSettings. The trailing separator lets
		// callers append a bare file name: for folder name X the result is <files>/Skin/X/, which
		// becomes <files>/Skin/X/bg_toolbar.png after appending. Existence is not checked here;
		// missing files show up later as null drawables or caught exceptions.
		return context.getFilesDir().getPath() + "/Skin/" + AccountSettings.getSkinDirName(context) + File.separator;
	}

	public static Drawable getBookshelfTopBgDrawable(Context context) {
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();

		Drawable drawable;
		switch (type) {
		case 1:
			// Base name without extension, so the same stem serves both the .png image and the
			// .txt color file.
			String filePath = getSkinDirPath(context) + "bg_book_shelf_top_view";

			drawable = loadDrawableFromPath(filePath + ".png");

			// With no image, try a solid color from the text file. An absent file, a read error or
			// a string Color.parseColor rejects all land in the catch and give a transparent
			// background, the same as non-file skins.
			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = new ColorDrawable(Color.TRANSPARENT);
				}
			}
			break;
		default:
			drawable = new ColorDrawable(Color.TRANSPARENT);
			break;
		}
		return drawable;
	}

	public static Drawable getBatchAllSelectSelectedDrawable(Context context) {
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			// Only an image is tried for the selected state. There is no text-color step, so
			// without the png the bundled drawable is used.
			drawable = Drawable.createFromPath(getSkinDirPath(context) + "bg_book_shelf_batchallselect_view_selected" + ".png");
			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_bacth_seleced);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_bacth_seleced);
			break;
		}
		return drawable;
	}

	public static Drawable getBatchAllSelectNormalDrawable(Context context) {
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			// This state is drawn from a color only; no png is tried.
			String filePath = getSkinDirPath(context) + "bg_book_shelf_batchallselect_view_normal";

			try {
				// If the file is missing or its text does not parse as a color, no
				// GradientDrawable is built and the bundled shape is returned instead.
				int color = readFileColor(filePath + ".txt", "utf-8", null);
				// The result is an oval with no fill, outlined by a 2 dp stroke in the skin color.
				// ScreenUtil.dipToPx converts the width to pixels for the device density.
				drawable = new GradientDrawable();
				((GradientDrawable) drawable).setShape(GradientDrawable.OVAL);
				((GradientDrawable) drawable).setUseLevel(false);
				((GradientDrawable) drawable).setCornerRadius(ScreenUtil.dipToPx(context, 2.0F));
				((GradientDrawable) drawable).setStroke(ScreenUtil.dipToPx(context, 2.0F), color);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.drawable.mb_shape_bookshelf_adlldelete);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_shape_bookshelf_adlldelete);
			break;
		}
		return drawable;
	}

	/**
	 * 删除对话框确定按钮
	 */
	public static Drawable getDeleteDialogOkButtonDrawable(Context context) {
		// Builds a two-state rounded background for the delete dialog's confirm button out of two
		// single-color text files.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		switch (skinType) {
		case 1:
			// 正常背景色
			String normalPath = getSkinDirPath(context) + "cl_deletedialog_ok_button_normal";
			// 压下背景色
			String pressedPath = getSkinDirPath(context) + "cl_deletedialog_ok_button_pressed";

			int normalColor = 0;
			int pressedColor = 0;
			// Both colors must parse. If either read fails, the catch assigns the bundled selector
			// and its break leaves the whole switch, skipping the GradientDrawable construction
			// below.
			try {
				normalColor = readFileColor(normalPath + ".txt", "utf-8", null);
				pressedColor = readFileColor(pressedPath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.drawable.mb_pop_button_left_selector);
				break;
			}
			// Both states share a 6 dp corner radius, so only the fill color changes when the
			// button is pressed.
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			normalBg.setColor(normalColor);
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			pressedBg.setColor(pressedColor);
			if (normalBg != null && pressedBg != null) {
				// The pressed entry is added before the empty state set because StateListDrawable
				// uses the first entry whose states match, and an empty set matches every state.
				// In the reverse order the pressed color would never show.
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
				sd.addState(new int[] {}, normalBg);
				drawable = sd;
			} else {
				drawable = context.getResources().getDrawable(R.drawable.mb_pop_button_left_selector);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_pop_button_left_selector);
			break;
		}
		return drawable;
	}

	/**
	 * 删除对话框取消按钮
	 */
	public static Drawable getDeleteDialogCancelButtonDrawable(Context context) {
		// Same two-color recipe as getDeleteDialogOkButtonDrawable, reading the cancel_button
		// files and falling back to the bundled right-button selector.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		switch (skinType) {
		case 1:
			// 正常背景色
			String normalPath = getSkinDirPath(context) + "cl_deletedialog_cancel_button_normal";
			// 压下背景色
			String pressedPath = getSkinDirPath(context) + "cl_deletedialog_cancel_button_pressed";

			int normalColor = 0;
			int pressedColor = 0;
			// A failure on either file abandons both colors, so a skin cannot override just the
			// pressed color.
			try {
				normalColor = readFileColor(normalPath + ".txt", "utf-8", null);
				pressedColor = readFileColor(pressedPath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.drawable.mb_pop_button_right_selector);
				break;
			}
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			normalBg.setColor(normalColor);
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			pressedBg.setColor(pressedColor);
			if (normalBg != null && pressedBg != null) {
				// The pressed entry must precede the catch-all empty state, as with the confirm
				// button.
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
				sd.addState(new int[] {}, normalBg);
				drawable = sd;
			} else {
				drawable = context.getResources().getDrawable(R.drawable.mb_pop_button_right_selector);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_pop_button_right_selector);
			break;
		}
		return drawable;
	}

	/**
	 * 批处理删除按钮
	 */
	public static Drawable getBatchDeleteButtonDrawable(Context context) {
		// Two-state rounded background for the batch delete button, with the normal and pressed
		// colors read from separate text files.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		switch (skinType) {
		case 1:
			// 正常背景色
			String normalPath = getSkinDirPath(context) + "cl_batchdelete_delete_button_normal";
			// 压下背景色
			String pressedPath = getSkinDirPath(context) + "cl_batchdelete_delete_button_pressed";

			int normalColor = 0;
			int pressedColor = 0;
			// An unreadable file on either side sends the button back to the bundled selector
			// through the break in the catch.
			try {
				normalColor = readFileColor(normalPath + ".txt", "utf-8", null);
				pressedColor = readFileColor(pressedPath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_batch_delete_selector);
				break;
			}
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			normalBg.setColor(normalColor);
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			pressedBg.setColor(pressedColor);
			if (normalBg != null && pressedBg != null) {
				StateListDrawable sd = new StateListDrawable();
				// The first matching entry wins, so pressed stays ahead of the default entry.
				sd.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
				sd.addState(new int[] {}, normalBg);
				drawable = sd;
			} else {
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_batch_delete_selector);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_batch_delete_selector);
			break;
		}
		return drawable;
	}

	/**
	 * 批处理取消按钮
	 */
	public static Drawable getBatchCancelButtonDrawable(Context context) {
		// Batch cancel button, built the same way from the cl_batchdelete_cancel files.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		switch (skinType) {
		case 1:
			// 正常背景色
			String normalPath = getSkinDirPath(context) + "cl_batchdelete_cancel_button_normal";
			// 压下背景色
			String pressedPath = getSkinDirPath(context) + "cl_batchdelete_cancel_button_pressed";

			int normalColor = 0;
			int pressedColor = 0;
			// The normal file is read first; if it fails, the pressed file is never opened.
			try {
				normalColor = readFileColor(normalPath + ".txt", "utf-8", null);
				pressedColor = readFileColor(pressedPath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_batch_cancel_selector);
				break;
			}
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			normalBg.setColor(normalColor);
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			pressedBg.setColor(pressedColor);
			if (normalBg != null && pressedBg != null) {
				StateListDrawable sd = new StateListDrawable();
				// The order matters here as in the other buttons: pressed first, then the empty
				// default set.
				sd.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
				sd.addState(new int[] {}, normalBg);
				drawable = sd;
			} else {
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_batch_cancel_selector);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_batch_cancel_selector);
			break;
		}
		return drawable;
	}

	/**
	 * 批处理取消按钮文字颜色
	 */
	public static int getBatchCancelButtonTextColor(Context context) {
		// Returns the cancel button's text color straight from the skin file. A missing or
		// unparsable file, and every non-file skin, get the same fixed color.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "cl_batchdelete_cancel_button_text";
			try {
				// The return inside try leaves the switch directly, so case 1 needs no break.
				return readFileColor(filePath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				return Color.parseColor("#257FB5");
			}
		default:
			return Color.parseColor("#257FB5");
		}
	}

	/**
	 * 正在扫描页扫描按钮
	 */
	public static Drawable getImportScanButtonDrawable(Context context) {
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		switch (skinType) {
		case 1:
			// 同一文件中分别以normal=和selected=开头的两行颜色
			String normalPath = getSkinDirPath(context) + "cl_import_scan_button_bg";
			// Both colors come from one file that holds a line starting with normal= and another
			// starting with selected=.
			int normalColor = 0;
			int pressedColor = 0;
			// readFileColor keeps only the lines with the given prefix and strips the prefix, so
			// normal=#FF112233 yields #FF112233. The file is opened twice, once per key.
			try {
				normalColor = readFileColor(normalPath + ".txt", "utf-8", "normal=");
				pressedColor = readFileColor(normalPath + ".txt", "utf-8", "selected=");
			} catch (Exception e) {
				e.printStackTrace();
				drawable = context.getResources().getDrawable(R.drawable.mb_personcenter_exit_selector);
				break;
			}
			// The color read under the selected= key is attached to state_pressed below, not
			// state_selected.
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			normalBg.setColor(normalColor);
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setCornerRadius(ScreenUtil.dipToPx(context, 6.0F));
			pressedBg.setColor(pressedColor);
			if (normalBg != null && pressedBg != null) {
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
				sd.addState(new int[] {}, normalBg);
				drawable = sd;
			} else {
				drawable = context.getResources().getDrawable(R.drawable.mb_personcenter_exit_selector);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_personcenter_exit_selector);
			break;
		}
		return drawable;
	}

	/**
	 * 找回密码页背景
	 */
	public static Drawable getFindPwdBgDrawable(Context context) {
		// Find-password background: png first, then a solid color from the txt, then the bundled
		// background.
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_findpwd";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.drawable.mb_user_pwd_bg);
				}
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_user_pwd_bg);
			break;
		}
		return drawable;
	}

	/**
	 * 阅读体验页背景渐变色
	 */
	public static Drawable getReadExperienceBgDrawable(Context context) {
		// For file skins this picks from up to four sources: bg_read_experience.png, the same name
		// with no extension, a top-right to bottom-left gradient built from the tr= and bl= lines
		// of the txt, and finally a fixed two-color gradient.
		Drawable drawable = null;
		GradientDrawable gd = null;
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		if (type == 1) {
			// 路径
			String path = getSkinDirPath(context) + "bg_read_experience";
			drawable = loadDrawableFromPath(path + ".png");
			if (drawable == null) {
				// The second attempt uses the extensionless path, so an image stored under the
				// bare name is also accepted.
				drawable = loadDrawableFromPath(path);
				if (drawable == null) {
					int trColor, blColor;
					try {
						// Both keys are read from the same file. The first array entry, tr, is
						// drawn at the top-right corner and the second, bl, at the bottom-left, as
						// the TR_BL orientation orders the array.
						trColor = readFileColor(path + ".txt", "utf-8", "tr=");
						blColor = readFileColor(path + ".txt", "utf-8", "bl=");
						gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] { trColor, blColor });
					} catch (Exception e) {
						e.printStackTrace();
						// Any read or parse failure drops to a fixed ARGB pair, the same pair used
						// for non-file skin ID 1.
						gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] { 0xFF099CF0, 0xFF00A6CA });
					}
					drawable = gd;
				}
			}
			return drawable;
		} else {
			// Non-file skins pick the gradient by skin ID: ID 1 uses the fixed pair, and any other
			// ID uses the two bundled color resources.
			switch (skinID) {
			case 1:
				gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] { 0xFF099CF0, 0xFF00A6CA });
				drawable = gd;
				break;
			default:
				gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[] { context.getResources().getColor(R.color.read_experience_tr_color_01),
						context.getResources().getColor(R.color.read_experience_bl_color_01) });
				drawable = gd;
				break;
			}
			return drawable;
		}

	}

	/**
	 * 网络加载失败图标
	 */
	public static Drawable getNoNetIconDrawable(Context context) {
		// Image-only slot: no txt color is consulted, so the bundled icon covers a missing png.
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			String filePath = getSkinDirPath(context) + "ic_no_net";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.mb_login_owe);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_login_owe);
			break;
		}
		return drawable;
	}

	/**
	 * 没有书籍图标
	 */
	public static Drawable getNoDataIconDrawable(Context context) {
		// Same image-or-bundled lookup, applied to the icon for an empty book list.
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			String filePath = getSkinDirPath(context) + "ic_no_data";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.mb_have_no_record);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_have_no_record);
			break;
		}
		return drawable;
	}

	/**
	 * 获取书架头部下面标题
	 */
	public static Drawable getTopViewTitleDrawable(Context context) {
		// Image-or-bundled lookup for the title under the bookshelf header; there is no color
		// step.
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			String filePath = getSkinDirPath(context) + "ic_bs_topview_title";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_topview_bs_02);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_topview_bs_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取书架侧滑Item
	 */
	public static Drawable getShelfMenuItemDrawable(Context context) {
		// Builds a highlight that only appears on press: the normal state is the bundled nullcolor
		// resource and the pressed state is the skin image.
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;
		Drawable drawable;
		switch (type) {
		case 1:
			Drawable bgNormal;
			String pressedFilePath = getSkinDirPath(context) + "bg_shelf_menu_item_pressed";

			bgNormal = new ColorDrawable(context.getResources().getColor(R.color.nullcolor));
			// Without the pressed png the whole state list is dropped and the bundled item
			// background is used, since the normal half alone carries nothing from the skin.
			Drawable bgPressed = Drawable.createFromPath(pressedFilePath + ".png");
			if (bgNormal != null && bgPressed != null) {
				StateListDrawable sd = new StateListDrawable();
				// The pressed state goes first so the empty default set does not shadow it.
				sd.addState(new int[] { android.R.attr.state_pressed }, bgPressed);
				sd.addState(new int[] {}, bgNormal);
				drawable = sd;
			} else {
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_slidemenu_item_bg);
			}

			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_slidemenu_item_bg);
			break;
		}
		return drawable;
	}

	/**
	 * 获取书架侧滑菜单分割线
	 */
	public static Drawable getShelfMenuItemDividerDrawable(Context context) {
		// Starts from the bundled divider shape and only recolors it, so its size and shape stay
		// those of the resource.
		int skinID = NorroBexApplication.getSkinID();
		int type = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (type) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_shelf_menu_item_divider";

			// mutate() gives this drawable its own state, so setColor below does not alter other
			// drawables loaded from the same resource. The cast requires the resource to inflate
			// to a GradientDrawable, that is, a shape.
			GradientDrawable dividerDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.mb_slidemenu_horizontal_divider_shape).mutate();
			drawable = dividerDrawable;
			try {
				int color = readFileColor(filePath + ".txt", "utf-8", null);
				dividerDrawable.setColor(color);
			} catch (Exception e) {
				// 读取失败时保留默认分割线颜色
			}

			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.mb_slidemenu_horizontal_divider_shape);
			break;
		}
		return drawable;
	}

	/**
	 * 获取十六进制String
	 * */
	public static String colorToHex(int color) {
		// Formats the RGB part of a color as six lowercase hex digits, with no # and no alpha. For
		// example, 0xFF0A1B2C gives red a padded to 0a, green 1b and blue 2c, so the result is
		// 0a1b2c.
		String cacheR = Integer.toHexString(Color.red(color));
		// Integer.toHexString drops leading zeros, so channel values below 16 come back as one
		// digit and get a 0 prefixed here.
		String redSting = cacheR.length() < 2 ? '0' + cacheR : cacheR;
		String cacheG = Integer.toHexString(Color.green(color));
		String greenSting = cacheG.length() < 2 ? '0' + cacheG : cacheG;
		String cacheB = Integer.toHexString(Color.blue(color));
		String blueSting = cacheB.length() < 2 ? '0' + cacheB : cacheB;
		// Alpha is lost, so callers that parse the result back get a fully opaque color.
		return redSting + greenSting + blueSting;
	}

	/**
	 * 获取当前Toolbar背景
	 */
	public static Drawable getToolbarBgDrawable(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Toolbar background lookup: png, then a solid color from the txt, then the bundled
		// topview_color resource as a drawable.
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_toolbar";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					// getDrawable on a color resource yields a drawable filled with that color, so
					// this fallback paints like the ColorDrawable built from the txt.
					drawable = context.getResources().getDrawable(R.color.topview_color);
				}
			}
			break;
		default:
			// Both skin IDs map to the same bundled color, so for non-file skins the toolbar never
			// varies.
			switch (skinID) {
			case 1:
				drawable = context.getResources().getDrawable(R.color.topview_color);
				break;
			default:
				drawable = context.getResources().getDrawable(R.color.topview_color);
				break;
			}
			break;
		}
		return drawable;
	}

	/**
	 * 获取当前Toolbar颜色
	 */
	public static String getToolbarColorHex(Context context) {
		// For file skins the hex string comes from bg_toolbar.txt only. The png that
		// getToolbarBgDrawable prefers is not considered, so a skin that ships only an image
		// yields the bundled topview_color here.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		int colorInt;
		String colorHex = null;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_toolbar";
			try {
				colorInt = readFileColor(filePath + ".txt", "utf-8", null);
				// colorToHex discards alpha, so a translucent skin color comes back opaque when
				// parsed again, as in getRefreshTextColorList.
				colorHex = colorToHex(colorInt);
			} catch (Exception e) {
				e.printStackTrace();
				colorHex = colorToHex(context.getResources().getColor(R.color.topview_color));
			}
			break;
		default:
			colorHex = colorToHex(context.getResources().getColor(R.color.topview_color));
			break;
		}
		return colorHex;

	}

	/**
	 * 获取当前MainBg背景
	 */
	public static Drawable getMainBgDrawable(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Main background for file skins tries .png, then .jpg, then a txt color, then bundled
		// bg_main_skin_02. Non-file skins get skin_03 for ID 1 and skin_02 otherwise.
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，依次尝试png、jpg，都没有则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_main";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				// Among the getters here, only this one also looks for a .jpg.
				drawable = loadDrawableFromPath(filePath + ".jpg");
				if (drawable == null) {
					try {
						int color = readFileColor(filePath + ".txt", "utf-8", null);
						drawable = new ColorDrawable(color);
					} catch (Exception e) {
						e.printStackTrace();
						drawable = context.getResources().getDrawable(R.drawable.bg_main_skin_02);
					}
				}
			}
			break;
		default:
			switch (skinID) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.bg_main_skin_03);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.bg_main_skin_02);
				break;
			}
			break;
		}
		return drawable;
	}

	/**
	 * 获取书架背景，API 19及以上使用bg_bookshelf_19
	 */
	public static Drawable getBookshelfBgDrawable(Activity activity, Context context) {
		// On API 19 and later the file stem switches to bg_bookshelf_19 for both the png and the
		// txt, so a skin supplies separate shelf assets for older and newer devices.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_bookshelf";
			// Build.VERSION.SDK_INT 19 is KitKat; older devices keep the plain bg_bookshelf stem.
			if (Build.VERSION.SDK_INT >= 19) {
				filePath = getSkinDirPath(context) + "bg_bookshelf_19";
			}

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.drawable.bg_bookshelf_skin_02);
				}
			}
			break;
		default:
			// Non-file skins: ID 1 gets bg_bookshelf_skin_03, and every other ID gets skin_02.
			switch (skinID) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.bg_bookshelf_skin_03);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.bg_bookshelf_skin_02);
				break;
			}
			break;
		}
		return drawable;
	}

	/**
	 * 获取当前TabBar背景
	 */
	public static Drawable getTabBarBgDrawable(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Tab bar background: png, then txt color, then bundled. Non-file skins always get the
		// same bundled drawable because the inner switch has only a default branch.
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_tabbar";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.drawable.bg_tabbar_bookstore_skin_02);
				}
			}
			break;
		default:
			switch (skinID) {
			default:
				drawable = context.getResources().getDrawable(R.drawable.bg_tabbar_bookstore_skin_02);
				break;
			}
			break;
		}
		return drawable;
	}

	/**
	 * 获取当前tab未选中颜色
	 */
	public static int getTabColorNormal(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Unselected tab text color from cl_tabbarcolornormal.txt. The initial 0 is never
		// returned, since every path assigns a color.
		int skinType = NorroBexApplication.getSkinType();
		int color = 0;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "cl_tabbarcolornormal";

			try {
				color = readFileColor(filePath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				color = context.getResources().getColor(R.color.tab_bottom_text_unsel_02);
			}
			break;
		default:
			color = context.getResources().getColor(R.color.tab_bottom_text_unsel_02);
			break;
		}
		return color;
	}

	/**
	 * 获取当前tab选中颜色
	 */
	public static int getTabColorSelected(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Selected counterpart of getTabColorNormal, with the same read-or-bundled fallback.
		int skinType = NorroBexApplication.getSkinType();
		int color = 0;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "cl_tabbarcolorselected";

			try {
				color = readFileColor(filePath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				color = context.getResources().getColor(R.color.tab_bottom_text_sel_02);
			}
			break;
		default:
			color = context.getResources().getColor(R.color.tab_bottom_text_sel_02);
			break;
		}
		return color;
	}

	/**
	 * 获取皮肤名字
	 */
	public static String getSkinName(Context context) {
		// Display name of the skin: for file skins the name= line of info.txt, otherwise one of
		// two bundled strings chosen by skin ID.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		// Preset so that a file skin whose info.txt cannot be opened or read still has a name.
		String skinName = context.getString(R.string.skin_type_01);
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "info" + ".txt";
			try {
				// With a key, readFileValue returns the matching text without newlines. If
				// info.txt exists but has no name= line, the preset is replaced by an empty
				// result. If several lines start with name=, their values run together.
				skinName = readFileValue(filePath, "utf-8", "name=");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			switch (skinID) {
			case 1:
				skinName = context.getString(R.string.skin_type_02);
				break;
			default:
				skinName = context.getString(R.string.skin_type_01);
				break;
			}
			break;
		}
		return skinName;
	}

	/**
	 * 获取Pager背景 bg_pager
	 */
	public static Drawable getPagerBgDrawable(Context context) {
		// Pager background: png, then txt color, then the platform white color resource.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_pager";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(android.R.color.white);
				}
			}
			break;
		default:
			switch (skinID) {
			default:
				drawable = context.getResources().getDrawable(android.R.color.white);
				break;
			}
			break;
		}
		return drawable;
	}

	/**
	 * 获取Pager标题背景颜色drawable
	 */
	public static Drawable getPagerTagBgDrawable(Context context) {
		// Pager tab strip background, falling back to the bundled tab_text_sel color as a
		// drawable.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_pagertag";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.color.tab_text_sel);
				}
			}
			break;
		default:
			switch (skinID) {
			default:
				drawable = context.getResources().getDrawable(R.color.tab_text_sel);
				break;
			}
			break;
		}
		return drawable;
	}

	/**
	 * 获取Pager未选中颜色
	 */
	public static int getPagerTextColorNormal(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Unselected pager text color. Every fallback, and both skin IDs, resolve to platform
		// black.
		int skinType = NorroBexApplication.getSkinType();
		int color = 0;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "cl_pagertextcolornormal";

			try {
				color = readFileColor(filePath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				color = context.getResources().getColor(android.R.color.black);
			}
			break;
		default:
			switch (skinID) {
			case 1:
				color = context.getResources().getColor(android.R.color.black);
				break;
			default:
				color = context.getResources().getColor(android.R.color.black);
				break;
			}
			break;
		}
		return color;
	}

	/**
	 * 获取Pager选中颜色
	 */
	public static int getPagerTextColorSelected(Context context) {
		// 根据当前皮肤加载
		// 获取皮肤类型和ID
		int skinID = NorroBexApplication.getSkinID();
		// Selected pager text color, defaulting to tab_text_sel in all non-file cases and on a
		// read failure.
		int skinType = NorroBexApplication.getSkinType();
		int color = 0;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "cl_pagertextcolorselected";

			try {
				color = readFileColor(filePath + ".txt", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
				color = context.getResources().getColor(R.color.tab_text_sel);
			}
			break;
		default:
			switch (skinID) {
			case 1:
				color = context.getResources().getColor(R.color.tab_text_sel);
				break;
			default:
				color = context.getResources().getColor(R.color.tab_text_sel);
				break;
			}
			break;
		}
		return color;
	}

	/**
	 * 获取默认封面 ic_bookcover_default.png
	 */
	public static Drawable getBookCoverDefaultDrawable(Context context) {
		// Default book cover: skin png or the bundled skin_02 cover, with no color step.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;
		Drawable drawable;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "ic_bookcover_default";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.ic_bookcover_default_skin_02);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.ic_bookcover_default_skin_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取banner默认图 ic_banner_default.png
	 */
	public static Drawable getBannerDefaultDrawable(Context context) {
		// Banner placeholder image, following the same image-or-bundled rule.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;
		Drawable drawable;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "ic_banner_default";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.ic_banner_default_skin_02);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.ic_banner_default_skin_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取账户界面背景 bg_account
	 */
	public static Drawable getAccountBgDrawable(Context context) {
		// Account screen background: png, then txt color, otherwise an explicit ColorDrawable of
		// book_account_bg_local_02, for both read failures and non-file skins.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_account";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = new ColorDrawable(context.getResources().getColor(R.color.book_account_bg_local_02));
				}
			}
			break;
		default:
			drawable = new ColorDrawable(context.getResources().getColor(R.color.book_account_bg_local_02));
			break;
		}
		return drawable;
	}

	/**
	 * 获取搜索按钮 ic_sreach_normal / ic_sreach_pressed
	 */
	public static Drawable getSearchIconDrawable(Context context) {
		// Search icon from two images. Both the normal and the pressed png must decode; otherwise
		// the single bundled icon serves both states.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;
		Drawable drawable;
		switch (skinType) {
		case 1:
			String normalFilePath = getSkinDirPath(context) + "ic_sreach_normal";
			String pressedFilePath = getSkinDirPath(context) + "ic_sreach_pressed";
			Drawable bgNormal = Drawable.createFromPath(normalFilePath + ".png");
			Drawable bgPressed = Drawable.createFromPath(pressedFilePath + ".png");
			if (bgNormal == null || bgPressed == null) {
				drawable = context.getResources().getDrawable(R.drawable.ic_sreach_skin_02);
			} else {
				StateListDrawable sd = new StateListDrawable();
				// Pressed first, since the empty state set would otherwise match before it.
				sd.addState(new int[] { android.R.attr.state_pressed }, bgPressed);
				sd.addState(new int[] {}, bgNormal);
				drawable = sd;
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.ic_sreach_skin_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取本地导入Tab背景颜色  bg_import
	 */
	public static Drawable getImportBgDrawable(Context context) {
		// Local-import tab background: png, then txt color, then bundled import_bg_color_02.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_import";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.color.import_bg_color_02);
				}
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.color.import_bg_color_02);
			break;
		}
		return drawable;
	}

	public static ColorStateList getImportTextColorList(Context context) {
		// Import tab text colors come from one file with normal= and selected= lines, so the file
		// is opened twice.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		ColorStateList csl;
		switch (skinType) {
		case 1:
			String path = getSkinDirPath(context) + "cl_importtextcolor";
			try {
				int normalColor = readFileColor(path + ".txt", "utf-8", "normal=");
				// colors[i] goes with states[i]: index 0 is for selected views and index 1 is the
				// catch-all. ColorStateList takes the first matching state, so the default must
				// stay last.
				int[] colors = new int[] { readFileColor(path + ".txt", "utf-8", "selected="), normalColor };
				int[][] states = new int[2][];
				states[0] = new int[] { android.R.attr.state_selected };
				states[1] = new int[] {};
				csl = new ColorStateList(states, colors);
			} catch (Exception e) {
				e.printStackTrace();
				csl = context.getResources().getColorStateList(R.color.color_import_tab_skin_2);
			}
			break;
		default:
			csl = context.getResources().getColorStateList(R.color.color_import_tab_skin_2);
			break;
		}
		return csl;
	}

	public static ColorStateList getRefreshTextColorList(Context context) {
		// Refresh text is white normally and takes the toolbar color when pressed, for file skins
		// only.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		ColorStateList csl;
		switch (skinType) {
		case 1:
			// 按压色使用顶部Toolbar的颜色，正常色用白色
			try {
				int normalColor = context.getResources().getColor(android.R.color.white);
				// getToolbarColorHex returns six digits without #, so the prefix is added here.
				// For 0a1b2c the parsed color is 0xFF0A1B2C, which is fully opaque.
				int pressedColor = Color.parseColor("#" + getToolbarColorHex(context));
				int[] colors = new int[] { pressedColor, normalColor };
				int[][] states = new int[2][];
				states[0] = new int[] { android.R.attr.state_pressed };
				states[1] = new int[] {};
				csl = new ColorStateList(states, colors);
			} catch (Exception e) {
				e.printStackTrace();
				csl = context.getResources().getColorStateList(R.color.color_refresh_text_seletor);
			}
			break;
		default:
			csl = context.getResources().getColorStateList(R.color.color_refresh_text_seletor);
			break;
		}
		return csl;
	}

	/**
	 * 获取本地导入左侧Tab背景(选中/未选中)
	 */
	public static Drawable getImportLeftTabDrawable(Context context) {
		// Left import tab: state_selected uses one png and everything else the other. If either
		// png is missing, both are replaced by the bundled drawable.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (skinType) {
		case 1:
			String normalFilePath = getSkinDirPath(context) + "bg_importleft_normal";
			String selectedFilePath = getSkinDirPath(context) + "bg_importleft_selected";
			Drawable bgNormal = Drawable.createFromPath(normalFilePath + ".png");
			Drawable bgSelected = Drawable.createFromPath(selectedFilePath + ".png");
			if (bgNormal == null || bgSelected == null) {
				drawable = context.getResources().getDrawable(R.drawable.bg_import_intelligent_skin_2);
			} else {
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_selected }, bgSelected);
				sd.addState(new int[] {}, bgNormal);
				drawable = sd;
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.bg_import_intelligent_skin_2);
			break;
		}
		return drawable;
	}

	/**
	 * 获取本地导入右侧Tab背景(选中/未选中)
	 */
	public static Drawable getImportRightTabDrawable(Context context) {
		// Right import tab, built like the left one from the bg_importright files.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (skinType) {
		case 1:
			String normalFilePath = getSkinDirPath(context) + "bg_importright_normal";
			String selectedFilePath = getSkinDirPath(context) + "bg_importright_selected";
			Drawable bgNormal = Drawable.createFromPath(normalFilePath + ".png");
			Drawable bgSelected = Drawable.createFromPath(selectedFilePath + ".png");
			if (bgNormal == null || bgSelected == null) {
				drawable = context.getResources().getDrawable(R.drawable.bg_import_custom_skin_2);
			} else {
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_selected }, bgSelected);
				sd.addState(new int[] {}, bgNormal);
				drawable = sd;
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.bg_import_custom_skin_2);
			break;
		}
		return drawable;
	}

	/**
	 * 按行读取文本文件。keyStart为空时返回全部内容(每行后加换行)；
	 * 否则只取以keyStart开头的行，并去掉其中的keyStart
	 */
	public static String readFileValue(String filePath, String encoding, String keyStart) throws IOException {

		// Opens the file with the given charset name. A missing file throws FileNotFoundException
		// and an unknown encoding throws UnsupportedEncodingException, and both reach the caller
		// as IOException.
		InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(filePath), encoding);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		StringBuffer value = new StringBuffer("");
		String lineTxt = null;

		// BufferedReader.readLine strips line terminators, so whole-file mode adds a newline after
		// every line, including the last; lines a and b return a, newline, b, newline.
		while ((lineTxt = bufferedReader.readLine()) != null) {
			// A null keyStart and an empty one both select whole-file mode.
			if (keyStart == null || "".equals(keyStart)) {
				value.append(lineTxt);
				value.append("\n");
			} else {
				// Keyed mode keeps only lines that begin with keyStart and removes every
				// occurrence of the key through String.replace, not just the prefix. name=Dark
				// becomes Dark, and matching lines are joined with no separator.
				if (lineTxt.startsWith(keyStart)) {
					value.append(lineTxt.replace(keyStart, ""));
				}
			}
		}
		bufferedReader.close();
		return value.toString();
	}

	/**
	 * 与readFileValue读法相同(不加换行)，并将结果解析为颜色值
	 */
	public static int readFileColor(String filePath, String encoding, String keyStart) throws IOException {

		// Same reading loop as readFileValue, but lines are joined with nothing between them, so a
		// one-line color file ending in a newline still gives one parsable string.
		InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(filePath), encoding);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		StringBuffer value = new StringBuffer("");
		String lineTxt = null;

		while ((lineTxt = bufferedReader.readLine()) != null) {
			if (keyStart == null || "".equals(keyStart)) {
				value.append(lineTxt);
			} else {
				// With a key, a file holding normal=#FF000000 and selected=#FFFFFFFF lines yields
				// #FF000000 for normal=. Two lines with the same key would be concatenated and
				// fail to parse.
				if (lineTxt.startsWith(keyStart)) {
					value.append(lineTxt.replace(keyStart, ""));
				}
			}
		}
		bufferedReader.close();
		// Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names. Anything else
		// throws an unchecked exception, which callers catch through their broad catch of
		// Exception to reach their fallback.
		return Color.parseColor(value.toString());
	}

	/**
	 * Decodes an image file and returns null when it is absent or undecodable. Any Throwable,
	 * including an OutOfMemoryError from a large bitmap, triggers one System.gc() and a single
	 * retry. If the retry also throws, null is returned and the caller moves on to its color or
	 * bundled fallback.
	 */
	private static Drawable loadDrawableFromPath(String path) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromPath(path);
		} catch (Throwable error) {
			try {
				// gc
				System.gc();
				drawable = Drawable.createFromPath(path);
			} catch (Throwable retryError) {
				// gc
				System.gc();
			}
		}
		return drawable;
	}

	/**
	 * 获取笔记Title背景
	 */
	public static Drawable getNoteBgDrawable(Context context) {
		// Note title background: png, then txt color, then bundled bg_note_title_skin_02.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_note";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.color.bg_note_title_skin_02);
				}
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.color.bg_note_title_skin_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取完结阅读Title背景
	 */
	public static Drawable getFinishReadBgDrawable(Context context) {
		// Title background for finished reading, using the same three-step lookup.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable = null;
		// 根据皮肤加载背景，有Png图加载png;无png图则加载txt
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "bg_finishread";

			// 先从png文件里读，读不到就从txt里读
			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				try {
					int color = readFileColor(filePath + ".txt", "utf-8", null);
					drawable = new ColorDrawable(color);
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(R.drawable.bg_finishread_skin_02);
				}
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.bg_finishread_skin_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取圆点图标 ic_dot
	 */
	public static Drawable getDotDrawable(Context context) {
		// Dot icon: skin png, else the bundled dot.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		float scale = context.getResources().getDisplayMetrics().density;
		Drawable drawable;
		switch (skinType) {
		case 1:
			String filePath = getSkinDirPath(context) + "ic_dot";

			drawable = loadDrawableFromPath(filePath + ".png");

			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.ic_dot_skin_02);
			}
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.ic_dot_skin_02);
			break;
		}
		return drawable;
	}

	/**
	 * 获取皮肤对应的信息
	 */
	public static SkinInfo getSkinInfo(Resources res, int skinID) {
		// Maps a skin ID to a SkinInfo without consulting skin files. ID 1 gets first argument 1
		// and the skin_type_02 name; any other ID gets first argument 0 and skin_type_01. The
		// second argument is 0 in both cases.
		SkinInfo skinInfo;
		switch (skinID) {
		case 1:
			skinInfo = new SkinInfo(1, 0, res.getString(R.string.skin_type_02));
			break;
		default:
			skinInfo = new SkinInfo(0, 0, res.getString(R.string.skin_type_01));
			break;
		}
		return skinInfo;
	}

	/**
	 * 获取banner下的小菜单栏目背景
	 */
	public static Drawable getBannerMenuDrawable(Context context) {
		// Banner menu background: the skin png loaded directly with Drawable.createFromPath, so
		// there is no gc retry. Without the png it falls back to the bundled menu drawable, which
		// every non-file skin ID also gets.
		int skinID = NorroBexApplication.getSkinID();
		int skinType = NorroBexApplication.getSkinType();
		Drawable drawable;
		switch (skinType) {
		case 1:
			drawable = Drawable.createFromPath(getSkinDirPath(context) + "ic_shelf_banner_menu" + ".png");
			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_banner_menu_01);
			}
			break;
		default:
			switch (skinID) {
			case 1:
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_banner_menu_01);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.mb_bookshelf_banner_menu_01);
				break;
			}
			break;
		}
		return drawable;
	}
}
