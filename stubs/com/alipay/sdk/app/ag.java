// Stand-in for the Alipay SDK's PayTask (renamed com.alipay.sdk.app.ag), which can't be had here.
// There is no Alipay service to pay through: pay answers the cancelled result (6001), as the SDK
// does when the payment is left unfinished. Only a test's own call (testResult) may answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class ag {
	public static final String CANCELLED = "resultStatus={6001};memo={cancel};result={}";

	/** A result a test wants pay to answer once; null = cancelled. */
	public static volatile String testResult;

	private final Activity activity;

	public ag(Activity activity) {
		this.activity = activity;
	}

	/** pay(orderInfo) */
	public synchronized String a(String orderInfo) {
		String rs = testResult;
		testResult = null;
		return rs != null ? rs : CANCELLED;
	}
}
