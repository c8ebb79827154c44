/*
 * Collects primitive values and strings into an in-memory byte buffer through a DataOutputStream;
 * toByteArray takes the result out whole.
 */
package com.norrobex.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 字节流写操作类
 */ 
public class ByteWriter {
	/**
	 * 输出流对象
	 */
	DataOutputStream data;
	/**
	 * 字节输出
	 */
	ByteArrayOutputStream bytes;

	public ByteWriter() {
		bytes = new ByteArrayOutputStream();
		data = new DataOutputStream(bytes);
	}

	public int size() {
		// Bytes written so far.
		return data.size();
	}

	/**
	 * 写入字节
	 */
	public void writeByte(int b) throws IOException {
		data.write(b);
	}

	/**
	 * 写入字符
	 */
	public void writeUtf(String s) throws IOException {
		// Writes a two-byte length followed by modified UTF-8; a string longer than 65535 encoded
		// bytes throws UTFDataFormatException.
		data.writeUTF(s);
	}

	/**
	 * 写入字节数组
	 */
	public void writeBytes(byte[] buffer) throws IOException { 
		data.write(buffer);
	}

	/**
	 * 写入字节数组的一部分
	 */
	public void writeBytes(byte[] buffer, int pos, int len) throws IOException {
		data.write(buffer, pos, len);
	}

	/**
	 * 写入整数
	 */
	public void writeInt(int count) throws IOException {
		// Four bytes, high byte first.
		data.writeInt(count);
	}

	/**
	 * 转换为字节数组
	 */
	public byte[] toByteArray() {
		return bytes.toByteArray();
	}

	/**
	 * 关闭输出流
	 */
	public void close() throws IOException {
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterwards.
		data.close();
		bytes.close();
	}
}
