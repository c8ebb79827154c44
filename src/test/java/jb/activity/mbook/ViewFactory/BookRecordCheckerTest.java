package jb.activity.mbook.ViewFactory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norrobex.data.BookDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A "new" dot shows until its id is recorded, and stays hidden afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookRecordCheckerTest {

	@Test
	public void aDotHidesOnceRecorded() {
		BookDao.getInstance().init(RuntimeEnvironment.getApplication());
		BookRecordChecker checker = BookRecordChecker.getInstance();
		String id = "dot-" + System.nanoTime();
		assertTrue(checker.isUnrecorded(RuntimeEnvironment.getApplication(), id));
		assertTrue(checker.isRecorded(RuntimeEnvironment.getApplication(), id, true));
		assertFalse(checker.isUnrecorded(RuntimeEnvironment.getApplication(), id));
		// Another id is still new.
		assertTrue(checker.isUnrecorded(RuntimeEnvironment.getApplication(), id + "x"));
	}
}
