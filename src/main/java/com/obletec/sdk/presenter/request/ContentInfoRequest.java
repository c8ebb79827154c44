package com.obletec.sdk.presenter.request;

/**
 * 获取内容信息
 */
public class ContentInfoRequest extends Request {

	@Override
	public String getInterfaceName() {
		return "getContentInfo";
	}

	@Override
	protected String[] getParamNames() {
		return new String[] { "contentId", "token" };
	}

	@Override
	public String getCacheKey() {
		return params.getString("contentId");
	}
}
