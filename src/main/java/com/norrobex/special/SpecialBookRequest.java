/*
 * Loads a special page for one funid through a BaseRequest executed by RequestManager, with file
 * caching turned on. Responses from any request other than the latest one are ignored. A RecBlock
 * is posted to the inherited handler as a DataRunnable, any other response as an ErrorRunnable,
 * and request errors as a NoNetRunnable. The UI work therefore runs wherever that handler runs.
 */
package com.norrobex.special;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;

public class SpecialBookRequest extends BaseListPage{
	
	private BaseRequest request;
	/**
	 * Replaced by the constructor's value.
	 */
	private int funid = 4546;
	/**
	 * Left package-private so the Runnables in this package can add blocks to it.
	 */
	SpecialContainer containerLayout; 
	
	public SpecialBookRequest(SpecialContainer container,int funid){
		this.containerLayout = container;
		this.funid = funid;
	}

	@Override
	public void loadData() {
		showLoading();
		request = new BaseRequest(funid);
		request.setWeakListener(this);
		// A new request is made on each load and replaces the field, which handleData compares
		// against.
		request.setCacheToFile(true);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public int getItemCount() {
		return containerLayout.getCount();
	}

	@Override
	public void error(BaseRequest request) {
		// Errors go down the same path as a missing connection.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement reponse) {
		// Identity check; a response from an earlier, replaced request is dropped.
		if(this.request == request){
			
			if(reponse instanceof RecBlock){
				RecBlock mRecBlocks = (RecBlock)reponse;
				
				handler.post(new DataRunnable(this,mRecBlocks));
			}
			else{
				handler.post(new ErrorRunnable(this));
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new NoNetRunnable(this));
	}

}
