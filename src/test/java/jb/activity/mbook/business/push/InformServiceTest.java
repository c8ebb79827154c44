package jb.activity.mbook.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrobex.data.BookDao;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jb.activity.mbook.NorroBexApplication;

/** Popups from /v1/popupwin are stored once, with their buttons and links, until shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class InformServiceTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String popupJson() throws Exception {
		InputStream in = new URL(server.getBaseUrl() + "/v1/popupwin?").openStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		in.close();
		return new String(b.toByteArray(), "UTF-8");
	}

	@Test
	public void theServersPopupIsStoredOnce() throws Exception {
		InformService service = Robolectric.setupService(InformService.class);
		service.onBind(new Intent());
		try {
			String json = popupJson();
			service.handleData(null, new TextNode(json));
			service.handleData(null, new TextNode(json));
			List<PopupWindowInfo> pending = BookDao.getInstance().getPendingPopups();
			assertEquals(1, pending.size());
			PopupWindowInfo p = pending.get(0);
			assertEquals("Later", p.getLeftText());
			assertEquals("Messages", p.getRightText());
			assertTrue(p.getRightAction().endsWith("/book60/auto?funid=4457"));
			assertTrue(p.getImageUrl().startsWith(server.getBaseUrl()));

			BookDao.getInstance().markShown(p);
			assertEquals(0, BookDao.getInstance().getPendingPopups().size());
		} finally {
			service.onUnbind(new Intent());
		}
	}
}
