package com.norrobex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.stubserver.StubServer;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.webkit.JavascriptInterface;

import jb.activity.mbook.NorroBexApplication;

/**
 * The recharge page's payment ways, called as the pay site's script calls them: each ends unpaid
 * with the app's own message, as no payment service can be had here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class RechargeUnpaidTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadServerSetting(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private RechargeActivity start() {
		return Robolectric.buildActivity(RechargeActivity.class).setup().get();
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (hasText(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void bridgeMethodsAreVisibleToThePageScript() throws Exception {
		for (Method m : ContactBridge.class.getDeclaredMethods()) {
			Method own = RechargeActivity.NorroBexContact.class.getMethod(m.getName(), m.getParameterTypes());
			assertNotNull(m.getName(), own.getAnnotation(JavascriptInterface.class));
		}
		assertNotNull(RechargeActivity.ZhangYueJS.class.getMethod("do_command", String.class)
				.getAnnotation(JavascriptInterface.class));
	}

	@Test
	public void weChatPayEndsUnpaidAsUnsupported() {
		RechargeActivity activity = start();
		activity.new NorroBexContact().WxPay("prepay1", "nonce1", "Sign=WXPay", "0");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.rechargeactivity_2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googlePlayPayEndsUnpaidWithoutTheStore() {
		RechargeActivity activity = start();
		activity.new NorroBexContact().googlePlayPay("order1", "guli500");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.installGoogleplay), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayEndsUnpaidWithTheFailureTip() throws Exception {
		RechargeActivity activity = start();
		activity.new NorroBexContact().AliPayNew("order=1");
		String failed = activity.getString(R.string.epaywebviewclient_6);
		Dialog shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && hasText(d.getWindow().getDecorView(), failed)) {
				shown = d;
			}
		}
		assertNotNull("the unpaid tip", shown);
		assertTrue(shown.isShowing());
	}
}
