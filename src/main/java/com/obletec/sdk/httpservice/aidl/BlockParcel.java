package com.obletec.sdk.httpservice.aidl;

/**
 * A block of a file received from the service.
 */
public class BlockParcel {
	public final String path;
	public final long offset;
	public final int length;

	public BlockParcel(String path, long offset, int length) {
		this.path = path;
		this.offset = offset;
		this.length = length;
	}
}
