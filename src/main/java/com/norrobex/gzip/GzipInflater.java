/*
 * Decompresses a whole gzip byte array in memory: inflate checks and skips the header, sizes the
 * output from the last four bytes, then decodes deflate blocks until the one flagged last.
 * Huffman-coded blocks use trees built by buildHuffmanTable and walked by decodeSymbol, with
 * readBits supplying the extra bits. The bit cursor is static, so calls must go through the
 * synchronized gunzip.
 */
package com.norrobex.gzip;

import java.io.IOException;

public class GzipInflater {
	/**
	 * Shared cursor: inPos is the next byte to load, bitBuf the current byte and bitCount how many
	 * of its bits are already used; 0 means a fresh byte is loaded next.
	 */
	private static int bitCount, bitBuf, inPos;
	/**
	 * Indexed by length symbol minus 257: symbol 266 gives base 13 plus one extra bit, so a length
	 * of 13 or 14.
	 */
	private static final int[] lengthExtraBits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
			1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99 };
	private static final int[] lengthBase = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13,
			15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163,
			195, 227, 258, 0, 0 };
	/**
	 * Indexed by distance symbol: symbol 4 gives base 5 plus one extra bit, so 5 or 6.
	 */
	private static final int[] distExtraBits = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3,
			4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
	private static final int[] distBase = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25,
			33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049,
			3073, 4097, 6145, 8193, 12289, 16385, 24577 };
	/**
	 * Order in which a dynamic block lists the 3-bit code-length lengths; entries past ncode stay
	 * zero.
	 */
	private static final int[] codeLengthOrder = { 16, 17, 18, 0, 8, 7, 9, 6,
			10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
	/** deflate never yields more than 1032 output bytes per input byte */
	private static final long MAX_DEFLATE_RATIO = 1032L;

	/**
	 * Returns count bits, least significant first, loading bytes as needed. Example: with bitCount
	 * 5, the top 3 bits of bitBuf become the low bits; for count 6 one more byte is shifted in by
	 * 3, and bitCount becomes (5 + 6) & 7 = 3.
	 */
	private static int readBits(byte[] in, int count) {
		int bits;
		if (bitCount == 0) {
			bits = in[inPos++] & 0xFF;
			bitBuf = bits;
		} else
			bits = bitBuf >> bitCount;
		for (int shift = 8 - bitCount; shift < count; shift += 8) {
			bitBuf = in[inPos++] & 0xFF;
			bits |= bitBuf << shift;
		}
		bitCount = bitCount + count & 7;
		return ((1 << count) - 1) & bits;
	}

	/**
	 * Follows one input bit per step from the root: a 0 bit takes the node's high 16 bits, a 1 bit
	 * its low 16, until a negative leaf entry yields the symbol in its low 16 bits.
	 */
	private static int decodeSymbol(byte[] in, int[] table) {
		int entry = table[0];
		while (entry >= 0) {
			if (bitCount == 0)
				bitBuf = in[inPos++] & 0xFF;
			if ((bitBuf & 1 << bitCount) == 0)
				entry = table[entry >> 16];
			else
				entry = table[entry & 0xFFFF];
			bitCount = bitCount + 1 & 7;
		}
		return entry & 0xFFFF;
	}

	/**
	 * Truncated or malformed input fails as an index error from array access or arraycopy and is
	 * reported as IOException.
	 */
	public static synchronized byte[] gunzip(byte[] data) throws IOException {
		try {
			return inflate(data);
		} catch (IndexOutOfBoundsException e) {
			throw new IOException("Invalid GZIP format");
		}
	}

	private static byte[] inflate(byte[] data) throws IOException {
		bitCount = 0;
		bitBuf = 0;
		inPos = 0;

		// Read little-endian, the first two bytes must be the gzip magic, and the third must be
		// method 8, deflate.
		if (readBits(data, 16) != 0x8B1F || readBits(data, 8) != 0x08)
			throw new IOException("Invalid GZIP format");
		int flag = readBits(data, 8);
		// Skips the modification time, the extra-flags byte and the OS byte.
		inPos += 6;
		if ((flag & 0x4) != 0)
			inPos += readBits(data, 16);
		if ((flag & 0x8) != 0)
			while (data[inPos++] != 0)
				;
		if ((flag & 0x10) != 0)
			while (data[inPos++] != 0)
				;
		if ((flag & 0x2) != 0)
			inPos += 2;
		int dataStart = inPos;
		// The trailing four bytes hold the uncompressed size; every header read was whole bytes,
		// so bitCount is 0 and the jump stays byte-aligned.
		inPos = data.length - 4;
		int size = readBits(data, 16) | readBits(data, 16) << 16;
		// Negative sizes are rejected, and at most 1032 output bytes per input byte are allowed,
		// so a 100-byte file may claim up to 103200. Writing past size throws and becomes
		// IOException.
		if (size < 0 || size > (long) data.length * MAX_DEFLATE_RATIO)
			throw new IOException("Invalid GZIP size");
		byte[] out = new byte[size];
		inPos = dataStart;

		int outPos = 0, len, dist, base;
		boolean last;
		byte[] codeLength;
		do {
			last = readBits(data, 1) != 0;
			switch (readBits(data, 2)) {
			case 0: // uncompressed
				// Discards the rest of the current byte so LEN and the copied bytes start
				// byte-aligned.
				bitCount = 0;
				len = readBits(data, 16);
				inPos += 2; // NLEN, the one's complement of LEN
				System.arraycopy(data, inPos, out, outPos, len);
				inPos += len;
				outPos += len;
				continue;
			// Any type other than 0 and 2 is decoded with the fixed code.
			case 1: // fixed code
			default:
				codeLength = new byte[288];
				for (int i = 0; i < 144; i++)
					codeLength[i] = 8;
				for (int i = 144; i < 256; i++)
					codeLength[i] = 9;
				for (int i = 256; i < 280; i++)
					codeLength[i] = 7;
				for (int i = 280; i < 288; i++)
					codeLength[i] = 8;

				int[] table = buildHuffmanTable(codeLength, 287);
				byte[] dist1 = new byte[32];
				for (int i = 0; i < dist1.length; i++)
					dist1[i] = 5;
				int[] distTable1 = buildHuffmanTable(dist1, 31);

				for (;;) {
					int symbol = decodeSymbol(data, table);
					if (symbol == 256) 
						break;
					if (symbol > 256) {// length - distance pair
						symbol -= 257;
						len = lengthBase[symbol];
						if (lengthExtraBits[symbol] > 0)
							len += readBits(data, lengthExtraBits[symbol]);

						symbol = decodeSymbol(data, distTable1);
						dist = distBase[symbol];
						if (distExtraBits[symbol] > 0)
							dist += readBits(data, distExtraBits[symbol]);

						// If dist < len the source overlaps the target, so copying goes in chunks
						// that double, each reusing the bytes just written. Example: dist 1 and
						// len 5 copy 1 byte, then 2, then the last 2 from base.
						base = outPos - dist;
						while (dist < len) {
							System.arraycopy(out, base, out, outPos, dist);
							outPos += dist;
							len -= dist;
							dist <<= 1;
						}
						System.arraycopy(out, base, out, outPos, len);
						outPos += len;
					} else
						out[outPos++] = (byte) symbol;
				}
				continue;
			case 2:// dynamic code
				int nlen = 257 + readBits(data, 5);
				int ndist = 1 + readBits(data, 5);
				int ncode = 4 + readBits(data, 4);
				byte[] lengths = new byte[19];

				for (int i = 0; i < ncode; i++)
					lengths[codeLengthOrder[i]] = (byte) readBits(data, 3);

				int[] codeTable = buildHuffmanTable(lengths, 18);

				codeLength = readCodeLengths(data, codeTable, nlen);
				table = buildHuffmanTable(codeLength, nlen - 1);

				codeLength = readCodeLengths(data, codeTable, ndist);
				distTable1 = buildHuffmanTable(codeLength, ndist - 1);

				for (;;) {
					int symbol = decodeSymbol(data, table);
					if (symbol == 256) 
						break;
					if (symbol > 256) { // length - distance pair
						symbol -= 257;
						len = lengthBase[symbol];
						if (lengthExtraBits[symbol] > 0)
							len += readBits(data, lengthExtraBits[symbol]);

						symbol = decodeSymbol(data, distTable1);
						dist = distBase[symbol];
						if (distExtraBits[symbol] > 0)
							dist += readBits(data, distExtraBits[symbol]);

						base = outPos - dist;
						while (dist < len) {
							System.arraycopy(out, base, out, outPos, dist);
							outPos += dist;
							len -= dist;
							dist <<= 1;
						}
						System.arraycopy(out, base, out, outPos, len);
						outPos += len;
					} else
						out[outPos++] = (byte) symbol;
				}
				continue;
			}
		} while (!last);
		return out;
	}

	/**
	 * 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10 zeros and 18 writes 11 to 138
	 * zeros; after 17 or 18, prev is 0. A run past count throws, which gunzip reports as
	 * IOException.
	 */
	private static byte[] readCodeLengths(byte[] data, int[] table, int count) {
		byte[] result = new byte[count];
		int prev = 0, len, result_pos = 0;
		while (result_pos < count) {
			int symbol = decodeSymbol(data, table);
			if (symbol >= 16) {
				if (symbol == 16) {
					len = 3 + readBits(data, 2);
					symbol = prev;
				} else {
					len = (symbol == 17 ? 3 + readBits(data, 3) : 11 + readBits(
							data, 7));
					symbol = 0;
				}
				while (len-- > 0)
					result[result_pos++] = (byte) symbol;
			} else {
				result[result_pos++] = (byte) symbol;
			}
			prev = symbol;
		}
		return result;
	}

	/**
	 * Assigns canonical codes from the lengths and stores them as a tree. Node 0 is the root; a
	 * node keeps its 0-child index in the high 16 bits and its 1-child in the low 16, and a leaf
	 * holds 0x80000000 plus the symbol. Example: lengths 1, 2, 2 give codes 0, 10 and 11.
	 */
	private static int[] buildHuffmanTable(byte[] codeLengths, int maxSymbol) {
		int[] bitLengthCount = new int[17];
		for (int i = 0; i < codeLengths.length; i++)
			bitLengthCount[codeLengths[i]]++;
		// Length 0 marks an unused symbol and must not shift the codes of the others.
		bitLengthCount[0] = 0;

		int bits, code, len;
		int[] nextCode = new int[17];
		code = 0;
		for (bits = 1; bits <= 16; bits++) {
			code = (code + bitLengthCount[bits - 1]) << 1;
			nextCode[bits] = code;
		}

		int[] result = new int[(maxSymbol << 1) + 16];
		int insertAt = 1;
		int count;
		for (int symbol = 0; symbol <= maxSymbol; symbol++) {
			len = codeLengths[symbol];
			if (len != 0) {
				bits = nextCode[len]++;
				code = 0;
				count = len - 1;
				do {
					if ((bits & 1 << count) == 0) {
						len = result[code] >> 16;
						if (len == 0) {
							// add new child node
							result[code] |= insertAt << 16;
							code = insertAt++;
						} else
							code = len;
					} else {
						len = result[code] & 0xFFFF;
						if (len == 0) {
							result[code] |= insertAt;
							code = insertAt++;
						} else
							code = len;
					}
				} while (count-- > 0);
				result[code] = 0x80000000 | symbol;
			}
		}
		return result;
	}
}
