/*
 * Handles a renewal response on the UI thread for the personal monthly list. If the response has
 * the matching type, a success flag and a request carrying "monthid", every entry with that month
 * id is set to state 2 and the list is refreshed. A response of any other type goes to
 * ProtocolActionHandler.dispatchResult.
 */
package com.norrobex.monthly;

import com.norrobex.PageNavigator;
import com.norrobex.net.BaseRequest;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.PersonalMonthlyData;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;

import java.util.Iterator;

class PersonalDataTask implements Runnable {

	final PersonalMonthlyAdapter adapter;
	private final ProtocolElement response;
	private final BaseRequest request;

	PersonalDataTask(PersonalMonthlyAdapter adapter, ProtocolElement response,
			BaseRequest request) {
		this.adapter = adapter;
		this.response = response;
		this.request = request;
	}

	public void run() {
		// A response of the matching type that has no success flag or no monthid does nothing.
		if (response.getType() == 20025) {
			if (((ActionResponse) response).getFlag() == ActionResponse.CODE_SUCCESS
					&& request.getParam("monthid") != null) {
				String monthId = String.valueOf(request.getParam("monthid"));
				Iterator<PersonalMonthlyData> it = adapter.personalList.iterator();
				while (it.hasNext()) {
					PersonalMonthlyData data = it.next();
					// Ids are compared as strings, since the request parameter was stored with
					// String.valueOf.
					if (monthId.equals(String.valueOf(data.getMonthId()))) {
						data.setState(2);
					}
				}
				adapter.notifyDataSetChanged();
				return;
			}

		} else {
			ProtocolActionHandler.dispatchResult((PageNavigator) adapter.context, request, response);
		}
	}
}
