package com.obletec.sdk.presenter.request;

/**
 * 下载完成确认
 */
public class DownloadAckRequest extends Request {

	@Override
	public String getInterfaceName() {
		return "downloadContentAck";
	}

	@Override
	protected String[] getParamNames() {
		return new String[] { "transactionId", "contentId", "token" };
	}
}
