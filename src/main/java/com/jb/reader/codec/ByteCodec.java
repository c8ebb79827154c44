/*
 * Converts byte data for the reader. inflate decompresses a zlib stream. decodeTriples walks a
 * byte array two bytes at a time and hands each pair to packTriple, which builds three bytes of
 * UTF-8 output per pair.
 */
package com.jb.reader.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

public class ByteCodec {

	/**
	 * Encodes the little-endian UTF-16 code unit (first, second) as a
	 * three-byte UTF-8 sequence.
	 */
	public static byte[] packTriple(byte first, byte second) {
		// Always emits three bytes, whatever the value; for example first 0x2D and second 0x4E
		// (U+4E2D) give E4 B8 AD.
		byte[] bytechar = new byte[3];
		int[] sh = new int[] { 0xFF & first, 0xFF & second };

		int ln1;
		ln1 = sh[1] & 0xf0;
		ln1 >>= 4;
		ln1 |= 0xe0;
		bytechar[0] = (byte) ln1;
		ln1 = sh[1] & 0xf;
		ln1 <<= 2;
		ln1 |= 0x80;
		ln1 += (sh[0] & 0xc0) >> 6;
		bytechar[1] = (byte) ln1;
		ln1 = sh[0] & 0x3f;
		ln1 |= 0x80;
		bytechar[2] = (byte) ln1;
		return bytechar;
	}

	public static byte[] inflate(byte[] input) {
		Inflater decompresser = null;
		ByteArrayOutputStream o = null;
		byte[] result = new byte[0];
		try {
			decompresser = new Inflater();
			decompresser.reset();
			decompresser.setInput(input);

			// Get decompressed data
			o = new ByteArrayOutputStream(input.length);
			try {
				byte[] buf = new byte[1024];
				// Stopping when inflate returns zero keeps the loop from spinning forever on
				// truncated input or on input that needs a preset dictionary.
				while (!decompresser.finished()) {
					int i = decompresser.inflate(buf);
					o.write(buf, 0, i);
					if (i == 0) {
						break;
					}
				}
				result = o.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure during inflation hands back the input unchanged; a failure before that
				// point leaves the empty array as the result.
				result = input;
			} finally {
				try {
					o.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			decompresser.end();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Converts pairs of little-endian UTF-16 bytes into three-byte UTF-8
	 * sequences.
	 */
	public static byte[] decodeTriples(byte[] in) {
		// Output is sized for whole pairs only, so a trailing odd byte is dropped; 5 input bytes
		// give 6 output bytes.
		byte[] byteresult = new byte[(in.length / 2) * 3];
		int j;
		int n = 0;
		int k = 0;
		byte[] byteline;
		do {
			if (byteresult.length <= k || n + 1 >= in.length) {
				break;
			}
			j = n + 1;
			byteline = packTriple(in[n], in[j]);
			j++;
			byteresult[k] = byteline[0];
			k++;
			byteresult[k] = byteline[1];
			k++;
			byteresult[k] = byteline[2];
			k++;
			n = j;
		} while (true);

		return byteresult;
	}

}
