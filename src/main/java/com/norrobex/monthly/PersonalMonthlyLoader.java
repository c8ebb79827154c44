/*
 * Paged loader for the user's own monthly list. It works like MonthlyListLoader but has no header
 * view. loadData sends the page number as "pn", and responses for new pages are posted as
 * PersonalMonthlyDataTask. Either kind of failure shows the network error view, and each finish
 * posts a login check.
 */
package com.norrobex.monthly;

import android.content.Context;

import com.norrobex.listpage.BaseListPage;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.PersonalMonthlyListResponse;

public class PersonalMonthlyLoader extends BaseListPage {

	PersonalMonthlyAdapter adapter = null;
	Context context;

	public PersonalMonthlyLoader(Context context, PersonalMonthlyAdapter adapter) {
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public void loadData() {
		showLoading();
		BaseRequest request = new BaseRequest(4482);
		request.setWeakListener(this);
		request.putQueryParam("pn", page + "");
		RequestManager.getInstance().execute(request);

	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new PersonalMonthlyNetFailTask(this));
	}

	@Override
	public void error(BaseRequest request) {
		// Error is routed through notNetConnection so that both failures share one path.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {
		// Posted on every finish, so a user with no id gets a toast and the content view.
		handler.post(new PersonalLoginCheckTask(this));
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		if (response instanceof PersonalMonthlyListResponse) {
			PersonalMonthlyListResponse re = (PersonalMonthlyListResponse) response;
			totalPages = re.getTotalPage();
			// As in the public list, a response for a page that is already applied is dropped.
			if (re.getCurrentPage() > this.loadedPages) {
				handler.post(new PersonalMonthlyDataTask(this, re));
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
