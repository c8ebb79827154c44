/*
 * Connects a ChapterDownloader to the network layer. run builds the URL, marks the owner started
 * and runs a BaseRequest on the calling thread, with this object as its listener. An empty URL, a
 * request error, no connection, or a null or empty response each end in owner.notifyFailure. A
 * response with items goes to applyResponse and then to notifySuccess.
 */
package com.jb.d.a.download;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.data.PayInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.DirPageResponse;

import java.util.ArrayList;
import java.util.List;

public class DirRequest implements DataListener, Runnable {
	private ChapterDownloader owner;
	
	public DirRequest(ChapterDownloader loader) {
		this.owner = loader;
	}
	
	private static List<String> tags = new ArrayList<String>(1);
	private static List<String> cachedNames = new ArrayList<String>(1);
	
	static {
		tags.add("gg");
	}
	
	@Override
	public void error(BaseRequest request) {
		owner.notifyFailure();
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement protocol) {
		if( protocol == null ) {
			owner.notifyFailure();
			return;
		}
		
		// The cast relies on the request for this URL producing a DirPageResponse.
		DirPageResponse response = (DirPageResponse) protocol;
		List<PayInfo> list = response.getItems();
		
		int totalPage = response.getTotalPage();
		int currentPage = response.getCurrentPage();
		int count = list.size();
		
		// Zero total pages, page zero or no items all count as failure, so applyResponse never
		// receives an empty page.
		if( totalPage == 0 || currentPage == 0 || count == 0 ) {
			owner.notifyFailure();
			return;
		}
		
		// 设置响应
		owner.applyResponse(response);
		
		// 发送通知
		owner.notifySuccess();
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		owner.notifyFailure();
	}

	@Override
	public void run() {
		String url = owner.buildUrl();
		if( url == null || url.length() == 0 ) {
			owner.notifyFailure();
			return;
		}
		
		owner.markStarted();
		
		BaseRequest req = new BaseRequest(url);
		req.setWeakListener(this);
		req.run();
	}
}
