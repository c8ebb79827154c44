package com.obletec.sdk.presenter.request;

/**
 * 获取章节内容
 */
public class ChapterInfoRequest extends Request {

	@Override
	public String getInterfaceName() {
		return "getChapterInfo";
	}

	@Override
	protected String[] getParamNames() {
		return new String[] { "contentId", "chapterId", "saleVersion", "userType", "contentSource", "token" };
	}

	@Override
	public String getCacheKey() {
		return params.getString("contentId") + "_" + params.getString("chapterId");
	}
}
