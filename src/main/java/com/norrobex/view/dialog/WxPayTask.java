/*
 * Builds a payment request object for the Tencent SDK from the app's configured ids and the values
 * the page passed, signs it and submits it through the shared API instance in AppConfig. The
 * request fields are filled first because the signature list reads them back, and the signature is
 * stored on the request before it is sent.
 */
package com.norrobex.view.dialog;

import com.norrobex.AppConfig;
import com.jb.sign.QueryStringSigner;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class WxPayTask implements Runnable {
	private final String prepayId;
	final RechargeDialog.NorroBexContact contact;
	private final String nonceStr;
	private final String timeStamp;
	private final String packageValue;

	WxPayTask(RechargeDialog.NorroBexContact contact, String prepayId, String nonceStr,String timeStamp,String packageValue) {
		this.contact = contact;
		this.prepayId = prepayId;
		this.nonceStr=nonceStr;
		this.timeStamp=timeStamp;
		this.packageValue=packageValue;
	}

	@Override
	public void run() {
		com.tencent.a.b.f.a_2 payReq = new com.tencent.a.b.f.a_2();
		payReq.c = AppConfig.appInfo.getWxAppId();
		payReq.d = AppConfig.appInfo.getWxPartnerId();
		payReq.e = prepayId;
		payReq.f = nonceStr;
		payReq.g = timeStamp;
		payReq.h = packageValue;

		//params的顺序为字典序
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// The app key goes into the signed list only and is never set on the request itself.
		params.add(new BasicNameValuePair("appid", payReq.c));
		params.add(new BasicNameValuePair("appkey", AppConfig.appInfo.getWxAppKey()));
		params.add(new BasicNameValuePair("noncestr", payReq.f));
		params.add(new BasicNameValuePair("package", payReq.h));
		params.add(new BasicNameValuePair("partnerid", payReq.d));
		params.add(new BasicNameValuePair("prepayid", payReq.e));
		params.add(new BasicNameValuePair("timestamp", payReq.g));
		
		// The signer receives the pairs in list order, and its result is stored in field i.
		payReq.i = QueryStringSigner.buildSignedQuery(params);
		AppConfig.tencentApi.a(payReq);
	}
}
