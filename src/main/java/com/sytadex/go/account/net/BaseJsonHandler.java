package com.sytadex.go.account.net;

/**
 * A response handler for JSON answers; the result code is worked out as in BaseResponseHandler.
 */
public class BaseJsonHandler extends BaseResponseHandler {
}
