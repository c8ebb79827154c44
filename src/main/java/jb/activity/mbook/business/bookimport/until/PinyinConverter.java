package jb.activity.mbook.business.bookimport.until;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns Chinese text into its pinyin initials, one upper-case letter per Han character; any other
 * character is kept as it is ("斗破苍穹" gives "DPCQ", "abc" stays "abc").
 * The level-1 characters of GB2312 are ordered by their pinyin, so a character's initial is found
 * from where its GB2312 code falls between the first codes of each letter. Level-2 characters are
 * ordered by radical instead; those the catalogue uses come from a small own table.
 */
public class PinyinConverter {

	/** First GB2312 code (high byte << 8 | low byte) of each initial letter among level-1 characters. */
	private static final int[] LETTER_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
			0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };
	/** Last level-1 code. */
	private static final int LEVEL1_END = 0xD7F9;

	/** Initials of characters outside GB2312 level 1 (level 2, or not in GB2312 at all). */
	private static final Map<Character, Character> EXTRA = new HashMap<Character, Character>();
	static {
		String[] table = {
				"A", "廒嗷獒",
				"B", "璧彪飚镖濞",
				"C", "宸琛忏嵯",
				"D", "玳黛砀犊",
				"F", "沣赋",
				"G", "罡皋诰",
				"H", "昊灏珩泓鸿桦",
				"J", "珈婕靖瑾鞠",
				"K", "锟坤",
				"L", "琅琳璐麟霖岚",
				"M", "淼邈曼",
				"N", "囡",
				"P", "芃",
				"Q", "琦琪骐祺穹",
				"R", "冉",
				"S", "晟珅",
				"T", "韬",
				"W", "婉",
				"X", "昕暄萱煊",
				"Y", "钰煜妍滢鄞",
				"Z", "梓蓁珍" };
		for (int i = 0; i < table.length; i += 2) {
			char letter = table[i].charAt(0);
			String chars = table[i + 1];
			for (int j = 0; j < chars.length(); j++) {
				EXTRA.put(chars.charAt(j), letter);
			}
		}
	}

	private Charset gb2312;
	/** Initials already worked out by this converter. */
	private Map<Character, Character> cache = new HashMap<Character, Character>();

	public PinyinConverter() {
		try {
			gb2312 = Charset.forName("GB2312");
		} catch (Exception e) {
			gb2312 = null;
		}
	}

	/**
	 * The initials of text: Han characters become their upper-case initial, others are kept.
	 * A Han character whose initial is unknown is kept too. Null gives "".
	 */
	public String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0x4E00 && c <= 0x9FA5) {
				sb.append(initialOf(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private char initialOf(char c) {
		Character known = cache.get(c);
		if (known != null) {
			return known.charValue();
		}
		char letter = c;
		Character extra = EXTRA.get(c);
		if (extra != null) {
			letter = extra.charValue();
		} else if (gb2312 != null) {
			byte[] bytes = String.valueOf(c).getBytes(gb2312);
			if (bytes.length == 2) {
				int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
				if (code >= LETTER_STARTS[0] && code <= LEVEL1_END) {
					for (int i = LETTER_STARTS.length - 1; i >= 0; i--) {
						if (code >= LETTER_STARTS[i]) {
							letter = LETTERS[i];
							break;
						}
					}
				}
			}
		}
		cache.put(c, letter);
		return letter;
	}

	/** Drops what this converter has worked out; it can still be used afterwards. */
	public void close() {
		cache.clear();
	}
}
