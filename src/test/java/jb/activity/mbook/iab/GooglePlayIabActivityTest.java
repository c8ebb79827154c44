package jb.activity.mbook.iab;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jb.activity.mbook.NorroBexApplication;

/** A store purchase ends unpaid: the billing service can't be had, the page says so and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NorroBexApplication.class)
public class GooglePlayIabActivityTest {

	@Test
	public void billingUnavailableEndsUnpaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GooglePlayIabActivity.class);
		intent.putExtra("sku", "guli500");
		intent.putExtra("orderid", "order1");
		GooglePlayIabActivity activity = Robolectric.buildActivity(GooglePlayIabActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("in-app billing"));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
