package com.obletec.sdk.c.data;

/**
 * One file stored in a meb file: where its bytes are and how they are stored.
 */
public class MebFileEntry {
	public String src;// 文件名
	public int srcLength;
	public int offset;// 数据在meb文件中的偏移
	public int length;// 数据长度
	public int compressFlag;// 1 = deflate
	public int encryptFlag;// 1 = encrypted with the key keyId
	public String keyId;
}
