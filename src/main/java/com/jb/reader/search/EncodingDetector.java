/*
 * Guesses a text file's charset from at most its first 1024 bytes and returns a charset name, or
 * null. A byte order mark is checked first; without one the bytes are tried as UTF-8, then GBK,
 * then Big5. Null means no test passed or the file could not be read. looksLikeUtf8 and
 * matchContinuation share the static cursor pos, which looksLikeUtf8 resets and both advance.
 */
package com.jb.reader.search;

import java.io.FileInputStream;

public class EncodingDetector {
	public static String detectEncoding(String path) {
		String en = null;
		try {
			FileInputStream fis = new FileInputStream(path);
			byte[] b = new byte[1024];
			// Fewer than 3 bytes is too short for a mark test; bytes past what was read stay 0 and
			// are skipped as ASCII by the heuristics.
			if(fis.read(b) < 3) return null;
			en = detectByBom(b[0], b[1], b[2], b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return en;
	}

	private static String detectByBom(byte b1, byte b2, byte b3, byte[] bom) {
		String code = null;
		if (b1 == -1 && b2 == -2) {
			code = "utf-16le";
		} else if (b1 == -2 && b2 == -1) {
			code = "utf-16be";
		} else if (b1 == -17 && b2 == -69 && b3 == -65) {
			code = "utf-8";
		} else {
			if (looksLikeUtf8(bom)) {
				code = "utf-8";
			} else if (looksLikeGb2312(bom)) {
				code = "GBK";
			} else if (looksLikeBig5(bom)) {
				code = "Big5";
			} else {
				code = null;
			}
		}
		return code;
	}

	private static int pos = 0;

	/**
	 * Called with pos on a lead byte, which starts with start and is passed over uncounted; it
	 * then needs count following bytes of the form 10xxxxxx and returns false on any other byte.
	 * Running off the end of bs returns true.
	 */
	private static boolean matchContinuation(int count, String start, byte[] bs) {
		int num = 0;
        int dropCount = 8;
		while (num < count && pos < bs.length) {
			// A negative byte gives 32 binary digits and a non-negative one at most 8, so only
			// bytes with the high bit set get past this test; the last 8 digits are the byte's bit
			// pattern.
			String str = Integer.toBinaryString(bs[pos]);
			if (str.length() <= dropCount) {
				return false;
			}
			str = str.substring(str.length() - dropCount);
			if (!str.startsWith(start)) {
				if (str.startsWith("10")) {
					++num;
				} else {
					return false;
				}
			}
			pos++;
		}
		return true;
	}

	private static boolean looksLikeUtf8(byte[] bs) {
		pos = 0;
		int hasContinuation = 0;
		boolean isOnlyAscii = true;
		// ASCII bytes are skipped, up to 1023 stray continuation bytes are tolerated, and a lead
		// byte hands off to matchContinuation. The result is true only when some non-ASCII byte
		// was seen and no check failed.
		while (pos < 1024 && pos < bs.length) {
			String str = Integer.toBinaryString(bs[pos]);
			int strLen = str.length();
			if (strLen <= 8) {
				++pos;
				continue;
			}
			str = str.substring(strLen - 8);
			if (str.startsWith("10")) {
				isOnlyAscii = false;
				if (++hasContinuation >= 1024)
					return false;
			} else if (str.startsWith("1110")) {
				isOnlyAscii = false;
				if (!matchContinuation(2, "1110", bs))
					return false;
			} else if (str.startsWith("110")) {
				isOnlyAscii = false;
				if (!matchContinuation(1, "110", bs))
					return false;
			} else if (str.startsWith("11110")) {
				isOnlyAscii = false;
				if (!matchContinuation(3, "11110", bs))
					return false;
			} else if (str.startsWith("")) {
				isOnlyAscii = false;
				if (!matchContinuation(4, "", bs))
					return false;
			} else if (str.startsWith("")) {
				isOnlyAscii = false;
				if (!matchContinuation(5, "", bs))
					return false;
			} else if (str.startsWith("")) {
				isOnlyAscii = false;
				if (!matchContinuation(6, "", bs))
					return false;
			}
			pos++;
		}
		if (isOnlyAscii) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Counts pairs with a lead of 176..247 and a trail of 160..254 in count, and other high bytes
	 * above 176 in more. True needs more than 10 of both together and a pair share above 95
	 * percent: count 40 with more 1 gives 4000/41 = 97, true, while count 20 with more 1 gives
	 * 2000/21 = 95, false.
	 */
	private static boolean looksLikeGb2312(byte[] bs) {
		int more = 0;
		int count = 0;
		int endIndex =  bs.length;
		int curIndex = 0;
        int gb2312Right = 247;
        int gb2312Left = 176;
		while(curIndex < endIndex) {
			// toHexString of a negative byte ends in its two hex digits, so first is the unsigned
			// value; values below 16 give one digit and are skipped.
			String chInt = Integer.toHexString(bs[curIndex]);
			if (chInt.length() < 2) {
				++curIndex;
				continue;
			}
			int first = Integer.parseInt(
					chInt.substring(chInt.length() - 2, chInt.length()), 16);
			if((first >> 7) != 0){
				if(curIndex>=endIndex-1) {
					++curIndex;
					continue;
				}
				if(first >= gb2312Left && first <= gb2312Right) {
					chInt = Integer.toHexString(bs[curIndex+1]);
					if(chInt.length() < 2) {
						++curIndex;
						continue;
					}
					int second = Integer.parseInt(chInt.substring(
										chInt.length() - 2, chInt.length()), 16);
					if(second >= 160 && second <= 254){
						curIndex += 2;
						++count;
						continue;
					}
				}
                if (first > gb2312Left) {
					++more;
				}
				++curIndex;
			}
			++curIndex;
		}
		int total = count + more;
        int per = 100;
        return (total > 10 ? count * per / total : 0) > 95;
	}
	
	/**
	 * Same scheme as looksLikeGb2312 with Big5 ranges: lead 129..254, trail 64..126 or 161..254.
	 */
	private static boolean looksLikeBig5(byte[] bs) {
		int more = 0;
		int count = 0;
		int endIndex =  bs.length;
		int curIndex = 0;
		while(curIndex < endIndex) {
			String chInt = Integer.toHexString(bs[curIndex]);
            int primaryLen = 2;
			if (chInt.length() < primaryLen) {
				++curIndex;
				continue;
			}
			int first = Integer.parseInt(
					chInt.substring(chInt.length() - primaryLen, chInt.length()), 16);
			if((first >> 7) != 0){
				if(curIndex>=endIndex-1) {
					++curIndex;
					continue;
				}
                int big5Left = 129;
                int big5Right = 254;
				if(first >= big5Left && first <= big5Right) {
					chInt = Integer.toHexString(bs[curIndex+1]);
					if(chInt.length() < primaryLen) {
						++curIndex;
						continue;
					}
					int second = Integer.parseInt(chInt.substring(
							chInt.length() - primaryLen, chInt.length()), 16);
                    int big5SecondLeft = 64;
                    int big5SecondRight = 126;
                    int big5SecondGb2312Left = 161;
					if((second >= big5SecondLeft && second <= big5SecondRight)
							|| (second >= big5SecondGb2312Left && second <= big5Right)){
						curIndex += 2;
						++count;
						continue;
					}
				}
				if (first >= big5Left) {
					++more;
				}
				++curIndex;
			}
			++curIndex;
		}
		int total = count + more;
        int big5Base = 10;
        int per = 100;
		return (total > big5Base ? count * per / total : 0) > 95;
	}
}
