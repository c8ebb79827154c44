package com.norrobex.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shelf's delete confirmation with its "delete the local file" checkbox. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmCheckDialogTest {
	private Activity activity;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalSettingStore.getInstance().attachContext(activity.getApplicationContext());
		LocalSettingStore.getInstance().setLocalDeleteLbook(false);
	}

	private ConfirmCheckDialog dialog() {
		ConfirmCheckDialog d = new ConfirmCheckDialog(activity, "Remove books", "Remove 2 book(s) from the shelf?",
				new ColorDrawable(), new ColorDrawable()) {
			@Override
			protected void onConfirmed(boolean deleteLocal) {
				results.add("ok " + deleteLocal);
			}

			@Override
			protected void onCancelClicked() {
				results.add("cancel");
			}
		};
		d.show();
		return d;
	}

	@Test
	public void showsItsTitleAndMessage() {
		ConfirmCheckDialog d = dialog();
		assertEquals("Remove books", ((TextView) d.findViewById(R.id.delete_dialog_title)).getText().toString());
		assertEquals("Remove 2 book(s) from the shelf?",
				((TextView) d.findViewById(R.id.delete_dialog_content)).getText().toString());
	}

	@Test
	public void theCheckboxAsksToDeleteTheFileAndIsRemembered() {
		ConfirmCheckDialog d = dialog();
		d.findViewById(R.id.ischeck).performClick();
		d.findViewById(R.id.button_ok).performClick();
		assertEquals("ok true", results.get(0));
		assertTrue(LocalSettingStore.getInstance().isLocalDeleteLbook());
		assertFalse(d.isShowing());
		// The next dialog starts checked.
		dialog().findViewById(R.id.button_ok).performClick();
		assertEquals("ok true", results.get(1));
	}

	@Test
	public void cancelKeepsTheBooks() {
		dialog().findViewById(R.id.button_cancel).performClick();
		assertEquals("cancel", results.get(0));
		assertFalse(LocalSettingStore.getInstance().isLocalDeleteLbook());
	}
}
