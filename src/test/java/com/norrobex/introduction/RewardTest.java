package com.norrobex.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.stubserver.StubServer;
import com.norrobex.user.UserLoginActivity;

import jb.activity.mbook.business.adview.ads.AdviewLoader;
import jb.activity.mbook.business.reward.RewardDialog;
import jb.activity.mbook.settings.AccountSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reward dialog and the reward leaderboard on the detail page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = new StubServer(0);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(AppConfig.SERVER_PREFS, 0).edit()
				.putString(AppConfig.SERVER_URL_KEY, server.getBaseUrl())
				.putString(AdviewLoader.AD_URL_KEY, server.getBaseUrl() + "/adhost").commit();
		AppConfig.loadManifestInfo(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void waitFor(BookIntroductionActivityTest.Condition c) throws InterruptedException {
		BookIntroductionActivityTest.waitFor(c);
	}

	private void signIn(String name) throws Exception {
		final String id = server.addUser(name, "secret1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userid_edit)).setText(name);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
		login.findViewById(R.id.ok).performClick();
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return id.equals(AppConfig.getUserId());
			}
		});
		// the main screen fetches the account's info on start
		UserInfoManager.getInstance().requestUserInfo(false, AccountSettings.getLoginToken(login));
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return UserInfoManager.getInstance().getUserInfo() != null;
			}
		});
	}

	private BookIntroductionActivity openBook() throws Exception {
		final BookIntroductionActivity a = Robolectric.buildActivity(BookIntroductionActivity.class,
				BookIntroductionActivityTest.storeIntent(1001, 0)).setup().get();
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return a.contentView.dataLoaded;
			}
		});
		return a;
	}

	private static RewardDialog rewardDialog() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof RewardDialog) {
				return (RewardDialog) d;
			}
		}
		throw new AssertionError("no reward dialog");
	}

	private static boolean shows(RewardDialog d, int id, String text) {
		return ((TextView) d.findViewById(id)).getText().toString().contains(text);
	}

	@Test
	public void aRewardNeedsOwnCoinsThenTopsTheBoard() throws Exception {
		signIn("patron");
		BookIntroductionActivity a = openBook();
		a.findViewById(R.id.want_reward).performClick();
		final RewardDialog dialog = rewardDialog();
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return shows(dialog, R.id.dialog_book_reward_rewardrank, "1")
						&& shows(dialog, R.id.dialog_book_reward_userbalance, "0")
						&& ((ImageView) dialog.findViewById(R.id.dialog_book_reward_bookcover)).getDrawable() != null;
			}
		});
		// no coins: the button leads to the recharge page instead of giving
		dialog.findViewById(R.id.dialog_book_reward_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(dialog.isShowing());
		assertFalse(server.requests().contains("funid=4642"));

		server.addCoins("patron", 300);
		a.findViewById(R.id.want_reward).performClick();
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return shows(dialog, R.id.dialog_book_reward_userbalance, "300");
			}
		});
		// an own amount under 50 is refused before it is sent
		EditText own = (EditText) dialog.findViewById(R.id.dialog_book_reward_item6);
		own.performClick();
		own.setText("30");
		dialog.findViewById(R.id.dialog_book_reward_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_book_reward_tips13),
				ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.dialog_book_reward_item2).performClick();
		dialog.findViewById(R.id.dialog_book_reward_btn).performClick();
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return !dialog.isShowing();
			}
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_book_reward_tips10),
				ShadowToast.getTextOfLatestToast());

		// the leaderboard of a newly opened page lists the reward
		final RewardHonorView board = (RewardHonorView) openBook().findViewById(R.id.rewardHonorView);
		waitFor(new BookIntroductionActivityTest.Condition() {
			public boolean holds() {
				return board.adapter.getCount() == 2 && board.adapter.getItem(0) instanceof RewardHonorView.RewardEntry
						&& ((RewardHonorView.RewardEntry) board.adapter.getItem(0)).getTimeTip().length() > 0;
			}
		});
		assertTrue(((TextView) board.findViewById(R.id.reward_count)).getText().toString().contains("1"));
		View row = board.adapter.getView(0, null, board.rewardList);
		assertTrue(((TextView) row.findViewById(R.id.t2)).getText().toString().contains("200"));
	}
}
