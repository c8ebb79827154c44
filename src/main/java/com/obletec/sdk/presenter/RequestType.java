package com.obletec.sdk.presenter;

/**
 * 业务请求类型
 */
public enum RequestType {
	getContentInfo, getChapterInfo, getChapterList, downloadContent, access_token, downloadContentAck
}
