/*
 * Reads little-endian bytes, shorts, chars, ints and char strings from the stream placed in the
 * public stream field. position is a running byte offset that every read advances, and close
 * resets it to zero.
 */
package com.jb.reader.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-endian reader over an input stream that tracks the read position.
 */
public class InputReader {

	public InputStream stream;
	/**
	 * Reads advance by the requested count, not the count actually read, so it can run ahead on a short
	 * read or at end of stream.
	 */
	public long position = 0;

	public final byte readByte() throws IOException {
		int ch = stream.read();
		// Counted before the end-of-stream check, so a failed read still moves position by one.
		position++;
		if (ch < 0)
			throw new EOFException();
		return (byte) ch;
	}

	public final int skipBytes(long n) throws IOException {
		int total = 0;
		int cur = 0;
		while ((total < n)) {
			cur = (int) stream.skip(n - total);
			if (cur <= 0) {
				break;
			}
			// Unlike the read methods, skipping adds only the bytes actually skipped, and it stops
			// early when skip returns zero or less.
			position += cur;
			total += cur;
		}
		return total;
	}

	public final int readBytes(byte b[]) throws IOException {
		int ch = 0;
		position += b.length;
		ch = stream.read(b, 0, b.length);
		return ch;
	}

	public final int readBytesRange(byte b[], int off, int len)
			throws IOException {
		int ch = 0;
		position += len;
		ch = stream.read(b, off, len);
		return ch;
	}

	/**
	 * len is a byte count read as two bytes per char, so len 7 yields three chars. A char that
	 * fails to read is left out while the loop goes on, so the string can come back shorter.
	 */
	public final String readString(int len) {
		if (len < 0)
			len = 0;
		StringBuffer buf = new StringBuffer(len);
		int i = 0;
		while (i < len / 2) {
			try {
				buf.append(readChar());
			} catch (IOException e) {
				e.printStackTrace();
			}
			i++;
		}

		return buf.toString();
	}

	public final short readShort() throws IOException {

		int ch1 = stream.read();
		int ch2 = stream.read();

		position += 2;
		// A -1 from either read makes the OR negative, so one missing byte is enough to throw.
		if ((ch1 | ch2) < 0)
			throw new EOFException();

		// Low byte first: bytes 0x34 then 0x12 give 0x1234.
		return (short) ((ch1 << 0) + (ch2 << 8));
	}

	public final char readChar() throws IOException {
		int ch1 = stream.read();
		int ch2 = stream.read();

		position += 2;
		if ((ch1 | ch2) < 0)
			throw new EOFException();

		return (char) ((ch1 << 0) + (ch2 << 8));
	}

	public final int readInt() throws IOException {
		int ch1 = stream.read();
		int ch2 = stream.read();
		int ch3 = stream.read();
		int ch4 = stream.read();

		position += 4;
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();

		return (ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24);
	}

	public void close() throws IOException {
		stream.close();
		position = 0;
	}

}
