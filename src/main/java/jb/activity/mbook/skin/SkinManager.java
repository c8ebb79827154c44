package jb.activity.mbook.skin;

import android.content.Context;
import android.graphics.Color;

import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * Colours of the book store's labels, flags and tags. A label's style follows its text, so the
 * same tag looks the same everywhere; the main colour follows the current skin.
 */
public class SkinManager {
	static final int[] LABEL_COLORS = { 0xFF3FA9F5, 0xFFFF7A45, 0xFF52C41A, 0xFFEB2F96, 0xFF9254DE, 0xFFFAAD14 };
	static final int[] LABEL_BACKGROUNDS = { R.drawable.mb_label_bg_0, R.drawable.mb_label_bg_1, R.drawable.mb_label_bg_2,
			R.drawable.mb_label_bg_3, R.drawable.mb_label_bg_4, R.drawable.mb_label_bg_5 };
	static final int[] LABEL_TEXT_COLORS = { R.color.mb_label_text_0, R.color.mb_label_text_1, R.color.mb_label_text_2,
			R.color.mb_label_text_3, R.color.mb_label_text_4, R.color.mb_label_text_5 };

	private static SkinManager instance;

	public static synchronized SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}

	/** Style index (0..5) of a label text; null or empty text takes style 0. */
	public int getLabelStyle(String label) {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return (label.hashCode() & 0x7fffffff) % LABEL_COLORS.length;
	}

	/** Background drawable id for a label text. */
	public int getLabelBackground(String label) {
		return LABEL_BACKGROUNDS[getLabelStyle(label)];
	}

	/** Colour-state-list id for a label text. */
	public int getLabelTextColor(String label) {
		return LABEL_TEXT_COLORS[getLabelStyle(label)];
	}

	public int getStyleBackground(int style) {
		return LABEL_BACKGROUNDS[Math.abs(style) % LABEL_BACKGROUNDS.length];
	}

	public int getStyleTextColor(int style) {
		return LABEL_TEXT_COLORS[Math.abs(style) % LABEL_TEXT_COLORS.length];
	}

	/** Style index for a named item (category, tag), as getLabelStyle. */
	public int getStyleIndex(Context context, String name) {
		return getLabelStyle(name);
	}

	public static int getStyleColor(int style) {
		return LABEL_COLORS[Math.abs(style) % LABEL_COLORS.length];
	}

	/** Colour of a book's flag ("new", "hot" ...), chosen by its text. */
	public int getFlagColor(Context context, String flag) {
		return LABEL_COLORS[getLabelStyle(flag)];
	}

	/** The current skin's main colour, or with skinned false the built-in one. */
	public int getColor(Context context, boolean skinned) {
		if (skinned) {
			try {
				return Color.parseColor("#" + SkinResources.getToolbarColorHex(context));
			} catch (RuntimeException e) {
				// unreadable skin colour: fall back to the built-in one
			}
		}
		return context.getResources().getColor(R.color.topview_color);
	}

	public int getTextColor(Context context, boolean skinned) {
		return getColor(context, skinned);
	}
}
