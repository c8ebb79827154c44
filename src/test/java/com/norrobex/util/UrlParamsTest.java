package com.norrobex.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Action URLs "...?funid=N&k=v": built, changed and read back, and split the same way by BaseRequest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlParamsTest {
	private final String savedServer = AppConfig.serverUrl;

	@After
	public void tearDown() {
		AppConfig.serverUrl = savedServer;
	}

	@Test
	public void aBuiltUrlReadsBackAndBaseRequestSplitsItAlike() {
		AppConfig.serverUrl = "http://127.0.0.1:8080";
		assertEquals("local://auto?funid=-3", UrlParams.buildFunUrl(-3));
		String url = UrlParams.buildFunUrl(4479);
		assertEquals("http://127.0.0.1:8080/book60/auto?funid=4479", url);
		url = UrlParams.setParam(url, "id", 7);
		url = UrlParams.setParam(url, "bookid", 1001);
		url = UrlParams.setParam(url, "id", 8);
		assertEquals("http://127.0.0.1:8080/book60/auto?funid=4479&id=8&bookid=1001", url);
		assertEquals(8, UrlParams.getInt(url, "id"));
		assertEquals(1001, UrlParams.getInt(url, "bookid"));
		assertEquals(-1, UrlParams.getInt(url, "name", -1));
		assertEquals("", UrlParams.getString(url, "name"));

		BaseRequest request = new BaseRequest(url);
		assertEquals(4479, request.getFunId());
		assertEquals("8", request.getParam("id"));
		assertEquals("1001", request.getParam("bookid"));
	}

	@Test
	public void bareKeysEncodedValuesAndRemoval() {
		String url = "local://auto?funid=-9&flag&name=%E4%B9%A6+1&fee=2_10_1001";
		assertEquals(Arrays.asList("funid", "flag", "name", "fee"), UrlParams.getParamNames(url));
		assertEquals("", UrlParams.getString(url, "flag"));
		assertEquals("%E4%B9%A6+1", UrlParams.getString(url, "name"));
		assertEquals("\u4e66 1", UrlParams.getDecodedString(url, "name"));
		assertEquals("local://auto?funid=-9&flag&name=%E4%B9%A6+1", UrlParams.removeParam(url, "fee"));
		assertEquals("local://auto?flag&name=%E4%B9%A6+1&fee=2_10_1001", UrlParams.removeParam(url, "funid"));
		// a bare query, as in the asset configs
		assertEquals(2, UrlParams.getInt("a=1&b=2", "b"));
	}
}
