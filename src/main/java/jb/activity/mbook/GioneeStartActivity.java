/*
 * Instead of a guide, opens the reader on the first stored book whose ggNum is "999", passing its
 * parsed path, source id, chapter and character index, then finishes whether or not one matched;
 * shortcut creation does nothing.
 */
package jb.activity.mbook;

import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.startpage.StartActivity;

public class GioneeStartActivity extends StartActivity {

	public GioneeStartActivity() {
		super();
	}

	@Override
	protected void showGuide() {
		for (BookRecord r : BookDao.getInstance().getBooks()) {
			if (!"999".equals(r.ggNum)) {
				continue;
			}
			long bookId = 0;
			int chapterId = 1;
			int charIndex = 0;
			int gg = Integer.parseInt(r.path);
			if (r != null) {
				bookId = r.sourceId;
				chapterId = r.chapterId;
				charIndex = r.charIndex;
			}
			BookReadActivity.openNet(this, gg, bookId, "", chapterId, charIndex);
			break;
		}
		finish();
	}

	@Override
	protected void createShortcut() {
		return;
	}

}
