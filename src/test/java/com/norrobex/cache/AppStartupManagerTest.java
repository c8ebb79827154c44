package com.norrobex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The startup config (funid -1) as AppStartupManager sends and applies it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupManagerTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		AppConfig.loadServerSetting(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theStartupReplyPointsTheAppAtTheServerItNames() {
		Context app = RuntimeEnvironment.getApplication();
		// no server setting: the app starts on its given default host, which the stand-in plays here
		AppConfig.useFixedServer = false;
		AppConfig.serverUrl = AppConfig.urlPrefix + AppConfig.DEFAULT_HOST;
		// one config object per process: drop the hosts that earlier tests' app starts were sent
		AppConfig.startupConfig.getHosts().clear();
		BaseRequest request = new BaseRequest(-1);
		request.setUrl(server.getBaseUrl() + "/book60/auto");
		request.putPostParam("imgversion", "0");
		request.setListener(AppStartupManager.getInstance(app), true);
		request.run();

		assertTrue(server.requests().contains("funid=-1"));
		assertEquals(server.getBaseUrl(), AppConfig.serverUrl);
		assertEquals(server.getBaseUrl() + "/JsonApi/Login.aspx", AppConfig.urlProvider.getLoginUrl());
		assertEquals(server.getBaseUrl() + "/JsonApi/Reg.aspx", AppConfig.urlConfig.getRegUrl());
	}
}
