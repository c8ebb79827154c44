package jb.activity.mbook.business.bookimport.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;

import java.util.Arrays;

import jb.activity.mbook.business.bookimport.activity.ScanAndResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The import options page: file types, minimum size and order go to the scan screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImportOptionsFragmentTest {
	private FragmentActivity activity;
	private View page;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LocalSettingStore.getInstance().attachContext(activity.getApplicationContext());
		ImportOptionsFragment f = new ImportOptionsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		page = f.getView();
	}

	private void tap(int id) {
		page.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent scan() {
		tap(R.id.import_btn_scan);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theDefaultsAreAllTypesOver50kByDate() {
		Intent i = scan();
		assertEquals(ScanAndResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Arrays.asList("txt", "epub", "umd"), i.getStringArrayListExtra("extendstions"));
		assertEquals(51200L, i.getLongExtra("minScanFileSize", -1));
		assertEquals(2, i.getIntExtra("orderType", -1));
	}

	@Test
	public void chosenTypesSizeAndOrderAreSent() {
		tap(R.id.layout_epub);
		tap(R.id.ly_size_chooses);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ly_size).getVisibility());
		tap(R.id.filesize_limit_1m);
		assertEquals(activity.getString(R.string.book_import_filesize_limit_1m),
				((TextView) page.findViewById(R.id.show_size)).getText().toString());
		tap(R.id.ly_order_chooses);
		tap(R.id.order_by_size);
		Intent i = scan();
		assertEquals(Arrays.asList("txt", "umd"), i.getStringArrayListExtra("extendstions"));
		assertEquals(1048576L, i.getLongExtra("minScanFileSize", -1));
		assertEquals(1, i.getIntExtra("orderType", -1));
	}

	@Test
	public void withNoTypeNothingIsScanned() {
		tap(R.id.layout_txt);
		tap(R.id.layout_epub);
		tap(R.id.layout_umd);
		assertNull(scan());
		assertEquals(activity.getString(R.string.import_no_filetype_sel), ShadowToast.getTextOfLatestToast());
	}
}
