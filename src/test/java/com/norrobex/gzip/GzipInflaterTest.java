package com.norrobex.gzip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class GzipInflaterTest {

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bos)) {
			out.write(data);
		}
		return bos.toByteArray();
	}

	@Test
	public void decodesWhatGzipWrites() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 2000; i++)
			sb.append("{\"id\":").append(i).append(",\"name\":\"book ").append(i % 37).append("\"}");
		byte[] text = sb.toString().getBytes("UTF-8");
		assertArrayEquals(text, GzipInflater.gunzip(gzip(text)));
		byte[] noise = new byte[5000];
		new java.util.Random(7).nextBytes(noise);
		assertArrayEquals(noise, GzipInflater.gunzip(gzip(noise)));
	}

	@Test
	public void truncatedOrForeignInputIsAnIOException() throws IOException {
		byte[] whole = gzip("a chapter of text, a chapter of text".getBytes("UTF-8"));
		for (byte[] bad : new byte[][] { Arrays.copyOf(whole, whole.length / 2), "plain".getBytes("UTF-8") }) {
			try {
				GzipInflater.gunzip(bad);
				fail("accepted bad input");
			} catch (IOException expected) {
			}
		}
	}
}
