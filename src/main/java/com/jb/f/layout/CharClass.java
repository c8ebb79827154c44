package com.jb.f.layout;

/**
 * Character classes for line breaking: type 1 word characters (letters and the marks that join
 * them), 2 digits, 3 white space, 0 everything else (CJK characters and punctuation, each of
 * which may stand alone on a line end).
 */
public class CharClass {

	private static final String OPENING = "([{<“‘«《〈「『【（〔［｛＜";
	private static final String CLOSING = ")]}>”’»》〉」』】）〕］｝＞,.;:!?%，。；：！？、…·～";
	private static final String QUOTES = "\"'＂＇";
	private static final String JOINS = "-_'’@#&/\\";

	public static byte getCharType(char c) {
		if (isWhitespace(c)) {
			return 3;
		}
		if (isNumberChar(c)) {
			return 2;
		}
		if (isWordChar(c) || isJoinMark(c)) {
			return 1;
		}
		return 0;
	}

	/** Letters of alphabetic scripts (not CJK ideographs or kana). */
	public static boolean isWordChar(char c) {
		if (c < 0x80) {
			return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
		}
		if (c >= 0x2E80) {
			// CJK and later blocks, full-width forms
			return false;
		}
		return Character.isLetter(c);
	}

	/** CJK and later blocks, full-width forms: a line may break before or after each. */
	public static boolean isCjk(char c) {
		return c >= 0x2E80;
	}

	public static boolean isNumberChar(char c) {
		return (c >= '0' && c <= '9') || (c >= '０' && c <= '９');
	}

	/** Marks inside a word or number, such as a hyphen. */
	public static boolean isJoinMark(char c) {
		return JOINS.indexOf(c) >= 0;
	}

	public static boolean isWhitespace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\u3000' || c == '\u00a0';
	}

	/** Opening marks stay with the character after them. */
	public static boolean isOpeningMark(char c) {
		return OPENING.indexOf(c) >= 0;
	}

	/** Closing marks and punctuation stay with the character before them. */
	public static boolean isClosingMark(char c) {
		return CLOSING.indexOf(c) >= 0;
	}

	public static boolean isQuoteMark(char c) {
		return QUOTES.indexOf(c) >= 0;
	}
}
