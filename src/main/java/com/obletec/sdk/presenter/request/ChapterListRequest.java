package com.obletec.sdk.presenter.request;

/**
 * 获取章节列表
 */
public class ChapterListRequest extends Request {

	@Override
	public String getInterfaceName() {
		return "getChapterList";
	}

	@Override
	protected String[] getParamNames() {
		return new String[] { "contentId", "contentSource", "requestInfo", "token" };
	}

	@Override
	public String getCacheKey() {
		return params.getString("contentId");
	}
}
