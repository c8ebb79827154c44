/*
 * Single-method callback that is handed a ContentResponse.
 */
package com.obletec.sdk.c.callback;

import com.obletec.sdk.core.response.ContentResponse;

public interface ContentCallback {
	public void onResponse(ContentResponse content);
}
