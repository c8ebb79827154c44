package com.norrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.norrobex.overseas.R;
import com.norrobex.startpage.StartActivity;
import com.norrobex.stubserver.StubServer;

/**
 * Starts the app as a user would, with Robolectric as its host: the local stand-in server from stubs/ runs on
 * 127.0.0.1, the server setting points the app at it, StartActivity is launched in the process of the real
 * Application, and the app's own timers run until the main screen shows. Each screen reached is printed (its
 * visible texts) and drawn to target/screens/. Not a test: run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(0);
		server.start();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
					.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl()).commit();
			AppConfig.loadManifestInfo(RuntimeEnvironment.getApplication());
			// external storage is mounted, as on a device (the host reports it removed unless told)
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
					+ ", server: " + AppConfig.serverUrl);

			Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
			show(screen, "start");
			for (int step = 0; step < 12 && screen != null; step++) {
				Intent next = null;
				for (int i = 0; i < 100 && next == null; i++) {
					run(100);
					next = shadowOf(screen).getNextStartedActivity();
					View skip = screen.findViewById(R.id.vpi_btn_skip);
					if (next == null && skip != null && skip.isShown()) {
						show(screen, "guide");
						System.out.println("Tapping Skip on the first-run guide");
						skip.performClick();
					}
				}
				if (next == null || next.getComponent() == null) {
					show(screen, "last");
					break;
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(cls, next).setup().get();
				run(3000);
				show(screen, cls.getSimpleName());
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					if (dialog.isShowing())
						System.out.println("Dialog showing: " + dialog.getClass().getName());
				if (cls == com.norrobex.fragment.BookFragmentActivity.class)
					break;
			}
			System.out.println("Requests served: " + server.requests());
		} finally {
			server.stop();
		}
	}

	/** Lets the main looper's timers run while the request threads work. */
	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen " + name + " (" + activity.getClass().getName() + "): " + texts);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				texts.append('[').append(text.toString().trim()).append("] ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}
}
