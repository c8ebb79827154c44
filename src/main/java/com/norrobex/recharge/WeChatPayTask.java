/*
 * Fills an a_2 object from the configured ids and the four values given to the constructor,
 * attaches a signed query over those values, and passes the object to AppConfig.tencentApi.a.
 */
package com.norrobex.recharge;

import com.norrobex.AppConfig;
import com.tencent.a.b.f.a_2;
import com.jb.sign.QueryStringSigner;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class WeChatPayTask implements Runnable {
	final RechargeActivity.NorroBexContact contact;
	private final String prepayId;
	private final String nonceStr;
	private final String timestamp;
	private final String packageValue;
	
	WeChatPayTask(RechargeActivity.NorroBexContact contact, String prepayId, String nonceStr, String timestamp, String packageValue) {
		this.contact = contact;
		this.prepayId = prepayId;
		this.nonceStr = nonceStr;
		this.timestamp = timestamp;
		this.packageValue = packageValue;
	}
	
	@Override
	public void run() {
		a_2 request = new a_2();
		request.c = AppConfig.payConfig.getWxAppId();
		request.d = AppConfig.payConfig.getWxPartnerId();
		request.e = prepayId;
		request.f = nonceStr;
		request.g = timestamp;
		request.h = packageValue;

		// The pairs are added in alphabetical key order and include appkey, which is covered by
		// the signature but stored in no a_2 field; the result of buildSignedQuery is stored in
		// field i.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", request.c));
		params.add(new BasicNameValuePair("appkey", AppConfig.payConfig.getWxAppKey()));
		params.add(new BasicNameValuePair("noncestr", request.f));
		params.add(new BasicNameValuePair("package", request.h));
		params.add(new BasicNameValuePair("partnerid", request.d));
		params.add(new BasicNameValuePair("prepayid", request.e));
		params.add(new BasicNameValuePair("timestamp", request.g));
		request.i = QueryStringSigner.buildSignedQuery(params);
		
		AppConfig.tencentApi.a(request);
	}
	
}
