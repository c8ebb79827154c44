package jb.activity.mbook.business.bookcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norrobex.AppConfig;
import com.norrobex.account.UserInfoManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.recom.BookRecomActivity;
import com.norrobex.stubserver.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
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
import jb.activity.mbook.ViewFactory.RecomViewAdapter;
import jb.activity.mbook.business.push.InformActivity;
import jb.activity.mbook.business.push.PopupWindowInfo;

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

	/** Runs the main looper and the request threads until the condition holds (about ten seconds at most). */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Once the screen's own start-up (the device login) is through, the account signs in again, as a user would. */
	private void signInAfterStart() throws Exception {
		until(() -> server.requests().contains("funid=4476") && !userId.equals(AppConfig.getUserId()));
		AppConfig.setUserId(userId);
		AppConfig.sessionId = server.store().newSession(server.store().find(userId));
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void theStoresCouponButtonCollectsItsCoupon() throws Exception {
		BookRecomActivity store = Robolectric.buildActivity(BookRecomActivity.class).setup().get();
		signInAfterStart();
		final ListView list = (ListView) store.findViewById(R.id.lsv);
		final RecomViewAdapter adapter = (RecomViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(() -> !adapter.getItems().isEmpty());
		int row = 0;
		while (adapter.getItems().get(row).getStyle() != 124) {
			row++;
		}
		final Button first = (Button) adapter.getView(row, null, list).findViewById(R.id.item_btn_group_left);
		assertTrue(first.isEnabled());
		first.performClick();
		until(() -> !first.isEnabled());
		assertEquals(store.getString(R.string.coupons_collected), first.getText().toString());
		assertEquals(1, server.store().find(userId).coupons.size());
	}

	@Test
	public void thePopupOfferingACouponCollectsIt() throws Exception {
		// the account's popups from /v1/popupwin, read as the service reads them; the last offers the coupon
		JSONArray popups = new JSONObject(new String(read(server.getBaseUrl() + "/v1/popupwin?gg=" + userId), "UTF-8"))
				.getJSONArray("data");
		PopupWindowInfo offer = new PopupWindowInfo(popups.getJSONObject(popups.length() - 1));
		// shown as the service shows it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformActivity.class)
				.putExtra("bitmapByte", read(offer.getImageUrl())).putExtra(InformActivity.INTENT_KEY_WINDOW_INFO, offer);
		final InformActivity popup = Robolectric.buildActivity(InformActivity.class, intent).setup().get();
		signInAfterStart();
		popup.findViewById(R.id.mButtonRight).performClick();
		until(() -> popup.isFinishing());
		assertEquals(1, server.store().find(userId).coupons.size());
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
