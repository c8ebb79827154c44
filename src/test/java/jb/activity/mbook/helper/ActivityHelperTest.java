package jb.activity.mbook.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.feedback.FeedBackActivity;
import jb.activity.mbook.settings.AccountSettings;

/** A page's title bar takes the look of the current skin: built in, downloaded, or a broken download. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

	private static void writeSkinFile(Context app, String dir, String name, String text) throws Exception {
		File folder = new File(app.getFilesDir(), "Skin/" + dir);
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			out.write(text.getBytes("utf-8"));
		}
	}

	/** As the skin screen applies a skin: stored, then announced to the application. */
	private static void applySkin(Context app, int id, String dir) {
		AccountSettings.saveSkinId(app, id);
		AccountSettings.saveSkinType(app, 1);
		AccountSettings.saveSkinFileName(app, dir);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BaseActivity.ACTION_SKIN_CHANGTO_NEW));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void titleBarFollowsTheSkin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// the bar drawn is the title bar's inflated layout, which carries the background
		View topView = ((ViewGroup) activity.findViewById(R.id.topview)).getChildAt(0);
		int builtIn = app.getResources().getColor(R.color.topview_color);
		assertEquals(builtIn, color(topView));
		assertEquals(builtIn, activity.getWindow().getStatusBarColor());

		// a downloaded skin's toolbar colour reaches the open page through the skin broadcast
		writeSkinFile(app, "night", "bg_toolbar.txt", "#112233\n");
		applySkin(app, 7, "night");
		assertEquals(0xFF112233, color(topView));
		ActivityHelper.initTopView(activity, new View(activity));
		assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());

		// a skin file that is no colour falls back to the built-in look
		writeSkinFile(app, "broken", "bg_toolbar.txt", "deep blue");
		applySkin(app, 8, "broken");
		assertEquals(builtIn, color(topView));
		ActivityHelper.initTopView(activity, new View(activity));
		assertEquals(builtIn, activity.getWindow().getStatusBarColor());
	}
}
