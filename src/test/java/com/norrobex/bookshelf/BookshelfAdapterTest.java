package com.norrobex.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jb.activity.mbook.widget.supergridview.SuperGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The shelf grid: tiles, progress texts, format labels, taps and the batch selection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookshelfAdapterTest {
	private Activity activity;
	private SuperGridView grid;
	private BookshelfAdapter adapter;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalSettingStore.getInstance().attachContext(activity.getApplicationContext());
		grid = new SuperGridView(activity);
		adapter = new BookshelfAdapter(activity, grid);
		adapter.setBatchCallback(new ShelfEditListener() {
			public void onItemSelected(int count) {
				events.add("selected " + count);
			}

			public void onSelectionCleared() {
				events.add("all");
			}

			public void onSelectionConfirmed() {
				events.add("none");
			}
		});
	}

	private static BookshelfItem local(String name, String path, int progress, boolean started) {
		BookshelfItem i = new BookshelfItem();
		i.setType(1);
		i.setBookId(name);
		i.setFilePath(path);
		i.setProgress(progress);
		i.setHasNew(started);
		return i;
	}

	private static BookshelfItem cloud(String name, int id, int readChapter, int newestChapter) {
		BookshelfItem i = new BookshelfItem();
		i.setType(3);
		i.setBookId(name);
		i.setBookType(id);
		i.setFilePath(String.valueOf(id));
		i.setTitle("/covers/" + id + ".png");
		i.setFileSize(readChapter);
		i.setFwi(newestChapter);
		i.setHasNew(readChapter > 0);
		return i;
	}

	private View tile(int position) {
		return adapter.getView(position, null, grid);
	}

	private static String text(View tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	@Test
	public void aLocalBookShowsItsNameTileFormatAndProgress() {
		adapter.setBooks(Arrays.asList(local("diary", "/sdcard/Books/diary.txt", 35, true),
				local("tale", "/sdcard/Books/tale.umd", 0, false), local("novel", "/sdcard/Books/novel.epub", 0, false)));
		View t = tile(0);
		assertEquals("diary", text(t, R.id.bsBookName));
		assertEquals("TXT", text(t, R.id.bsLCName_filetype));
		assertEquals(View.VISIBLE, t.findViewById(R.id.bsLCName_filetype).getVisibility());
		assertEquals(View.VISIBLE, t.findViewById(R.id.bsLCName).getVisibility());
		assertEquals("diary", text(t, R.id.bsLCName_small));
		assertEquals(activity.getString(R.string.bookshelfadapter_1) + "65%", text(t, R.id.bsProgress));
		assertEquals(activity.getString(R.string.bookshelfadapter_3), text(tile(1), R.id.bsProgress));
		assertEquals("UMD", text(tile(1), R.id.bsLCName_filetype));
		assertEquals("EPUB", text(tile(2), R.id.bsLCName_filetype));
	}

	@Test
	public void aCloudBookShowsTheChaptersLeftAndNoFormat() {
		adapter.setBooks(Arrays.asList(cloud("The Lantern Keeper", 1001, 3, 12)));
		View t = tile(0);
		assertEquals("The Lantern Keeper", text(t, R.id.bsBookName));
		assertEquals(activity.getString(R.string.bookshelfadapter_1) + "9" + activity.getString(R.string.bookshelfadapter_2),
				text(t, R.id.bsProgress));
		assertEquals(View.GONE, t.findViewById(R.id.bsLCName_filetype).getVisibility());
	}

	@Test
	public void tappingABookWhoseFileIsGoneSaysSo() {
		adapter.setBooks(Arrays.asList(local("lost", "/sdcard/Books/no-such-file.txt", 0, false)));
		View t = tile(0);
		adapter.onItemClick(grid, t, 0, 0);
		assertEquals(activity.getString(R.string.this_book_unexist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editModeSelectsAndSelectsAll() {
		adapter.setBooks(Arrays.asList(local("a", "/sdcard/a.txt", 0, false), local("b", "/sdcard/b.txt", 0, false)));
		adapter.setEditMode(true);
		View t = tile(0);
		adapter.onItemClick(grid, t, 0, 0);
		assertTrue(adapter.getBooks().get(0).isFlagged());
		assertEquals(View.VISIBLE, t.findViewById(R.id.iv_edit).getVisibility());
		assertEquals("selected 1", events.get(events.size() - 1));
		adapter.onItemClick(grid, tile(1), 1, 0);
		assertEquals("all", events.get(events.size() - 1));
		adapter.toggleSelectAll();
		assertEquals("none", events.get(events.size() - 1));
		adapter.toggleSelectAll();
		assertTrue(adapter.getBooks().get(1).isFlagged());
		adapter.setEditMode(false);
		assertEquals(false, adapter.getBooks().get(1).isFlagged());
	}
}
