/*
 * Carries a file name, an int mode and raw bytes for a request reporting protocol type 26. The
 * byte array is stored by reference, so later changes by the caller show through, and no getters
 * expose the fields.
 */
package com.norrobex.protocol.messages;

import com.norrobex.protocol.response.ProtocolElement;

public class UploadRequest implements ProtocolElement
{
	private String fileName;
	private byte[] data;
	private int mode;

	public UploadRequest()
	{
	}

	public UploadRequest(String fileName, int mode, byte[] data)
	{
		this.setFileName(fileName);
		this.setMode(mode);
		this.setData(data);
	}

	@Override
	public int getType()
	{
		return 26;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}
}
