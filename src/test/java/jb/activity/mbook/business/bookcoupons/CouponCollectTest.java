package jb.activity.mbook.business.bookcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.norrobex.AppConfig;
import com.norrobex.account.UserInfoManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jb.activity.mbook.NorroBexApplication;

/** Collecting a coupon: the server takes the signed request, and the coupon's books land on the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class CouponCollectTest {
	private StubServer server;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
		AppConfig.loadServerSetting(app);
		userId = server.addUser("coupon1", "secret1");
		AppConfig.setUserId(userId);
		AppConfig.sessionId = server.store().newSession(server.store().find(userId));
		UserInfoManager.getInstance().setInfo(new UserInfo(new JSONObject("{\"gg\":\"" + userId + "\"}")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void collectedCouponPutsItsBooksOnTheShelf() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CouponCallbacks.CouponResult[] got = new CouponCallbacks.CouponResult[1];
		CouponCallbacks.OnCouponsListener listener = new CouponCallbacks.OnCouponsListener() {
			public void handleCoupons(CouponCallbacks.CouponResult result) {
				got[0] = result;
			}
		};
		CouponManager.getInstance().addListener(501, listener);
		CouponManager.getInstance().collect(activity, 501);
		for (int i = 0; i < 250 && got[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no answer", got[0]);
		assertEquals("COLLECTED", got[0].getErrorCode());
		int bookId = server.catalogue().books().get(0).integer("id", 0);
		BookRecord record = BookDao.getInstance().findBook(bookId);
		assertNotNull(record);
		assertEquals(6, record.flag);
	}
}
