/*
 * Handles a tap on a rendered page. It first tries the note layer: a remark tooltip, or a
 * selection dialog for a note under the cursor. It then hit-tests highlighted spans for
 * book-opener tags, images and links, and sends the built action URL to ProtocolActionHandler with
 * the ReadView context as navigator. Touch points are made page-relative by subtracting the page's
 * base offset and truncating to whole pixels.
 */
package com.jb.reader.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.norrobex.PageNavigator;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.util.UrlParams;
import com.jb.cache.ReadView;
import com.jb.reader.control.ReaderController;
import com.jb.f.layout.BookOpener;
import com.jb.f.layout.GroupBlock;
import com.jb.f.layout.Page;
import com.jb.f.layout.PageRegion;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextBlock;
import com.jb.f.layout.ImageSpan;
import com.jb.f.layout.TextLine;
import com.jb.f.layout.TextSpan;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Methods for handling touch events on a page.
 */
public class PageTouchHelper
{
	/**
	 * Searches depth first: kind 7 group spans recurse into their children's lines, and other
	 * spans match only when highlighted and their line contains the point. The first match in line
	 * order wins; null or empty input returns null.
	 */
	private static TextSpan findPageAt(List<TextLine> lines, float x, float y) {
		if (lines == null || lines.size() == 0)
			return null;

		for (TextLine segment : lines) {
			TextSpan sp = segment.owner;

			if (sp.getKind() == 7) {
				GroupBlock gb = (GroupBlock)sp;

				for (TextSpan item : gb.getChildren()) {
					sp = findPageAt(item.getLines(), x, y);

					if (sp != null) {
						return sp;
					}
				}
			}
			else if (sp.hasHighlight()) {
				if (segment.contains(x, y)) {
					return sp;
				}
			}
		}

		return null;
	}

	/**
	 * The tip URL uses function id -1191 and carries the remark, the frame's centre x and its top
	 * and bottom y in view coordinates, tipType 1 and the encoded where clause. For example, frame
	 * left 10, width 40 and page left 5 give x = 35.
	 */
	private static boolean showTipForItem(NoteInfo item, RectF frame,
			float left, float top)
	{
		float x = frame.left + frame.width()/2 + left;
		float y1 = top + frame.top;
		float y2 = y1 + frame.height();

		String url = UrlParams.buildFunUrl(-1191);
		String msg = item.getRemark();
		url = UrlParams.setParam(url, "msg", msg);
		url = UrlParams.setParam(url, "x", x);
		url = UrlParams.setParam(url, "y1", y1);
		url = UrlParams.setParam(url, "y2", y2);
		url = UrlParams.setParam(url, "tipType", 1);
		url = UrlParams.setParam(url, "outx", URLEncoder.encode(item.buildWhereClause()));

		ProtocolActionHandler.handleUrl((PageNavigator)ReadView.getInstance().getContext(), null, url, 0);

		return true;
	}

	/**
	 * Returns true only when a remark tooltip or note dialog is shown; every other path closes any
	 * open note dialog and returns false.
	 */
	private static boolean handleTouchOnPage(PageRenderer page, MotionEvent e,
			float baseX, float baseY)
	{
		boolean handled = false;

		float x = e.getX();
		float y = e.getY();

		x = (int)(x - baseX);
		y = (int)(y - baseY);

		List<NoteInfo> notes = page.getNotes();

		if (notes != null && notes.size() != 0) {
			RectF frame = new RectF();
			NoteInfo note = RemarkSelector.getInstance().findRemarkAt(page, x, y, frame);

			if (note != null && note.hasRemark()) {
				showTipForItem(note, frame, baseX, baseY);
				return true;
			}

			PageRegion region = RemarkSelector.getInstance().findCursorAtPoint(page, x, y, true);

			if (region != null) {
				return handleLinkTouch(page, notes, region, baseX, baseY);
			}
			else {
				RemarkSelector.dismissNoteDialog();
				handled = false;
			}
		}
		else {
			RemarkSelector.dismissNoteDialog();
			handled = false;
		}

		return handled;
	}

	/**
	 * Give the page a chance to consume the touch event.
	 */
	public static boolean handleTap(PageRenderer page, MotionEvent e, int baseX, float baseY) {
		// The note layer takes priority: a tap it consumes never reaches span links.
		if (handleTouchOnPage(page, e, baseX, baseY))
		    return true;

		float x = e.getX();
		float y = e.getY();

		x = (int)(x - baseX);
		y = (int)(y - baseY);

		// A page without images skips the span lookup entirely and reports the tap as unhandled.
		if (!page.hasImages()) {
			if (PageRenderer.debugOutlines) {
				Toast toast = Toast.makeText(
						ReadView.getInstance().getContext(), R.string.reader_1,
						Toast.LENGTH_SHORT);
				toast.show();
			}

			return false;
		}

		String url;
		// Span lines are laid out in logical coordinates, so the y value is converted before
		// hit-testing.
		y = page.toLogicalY(y);

		TextSpan item = findPageAt(page.getItems(), x, y);

		if (item == null)
			return false;

		item.setBreakMode(11);

		String action;
		List<TextLine> segments = item.getLines();

		if (item.getKind() == 9) {
			BookOpener tag = (BookOpener)item;

			// The book-opener tip is anchored at its first line: centre x is left plus half the
			// text width plus baseX, top is that line's canvas y plus baseY, and bottom is top
			// plus the font size.
			action = UrlParams.buildFunUrl(-1191);
			url = tag.getUrl();
			action = UrlParams.setParam(action, "msg", URLDecoder.decode(url));

			TextLine segment = segments.get(0);
			float centerX = segment.left + segment.textWidth/2.0F + baseX;
			float top = page.toCanvasY(segment.top) + baseY;
			float bottom = segment.fontSize + top;

			action = UrlParams.setParam(action, "x", centerX);
			action = UrlParams.setParam(action, "y1", top);
			action = UrlParams.setParam(action, "y2", bottom);
		}
		else if (item.getKind() == 4) {
			// For image spans the decoded highlighted text is itself the URL; function id -1190
			// without outx gets the image path added, and alt text is appended in every case.
			url = URLDecoder.decode(item.getHighlightedText());
			int id = UrlParams.getInt(url, "funid");
			if (id == -1190 && !url.contains("outx"))
			{
				action = url = UrlParams.setParam(url, "outx", ((ImageSpan)item).getImagePath());
			}
			else
				action = url;

			String alt = ((ImageSpan)item).getAltText();
			action = UrlParams.setParam(action, "alt", alt);
		}
		else {
			// Any other highlighted span uses its decoded highlighted text directly as the action.
			action = URLDecoder.decode(item.getHighlightedText());
		}

		ProtocolActionHandler.handleUrl((PageNavigator)ReadView.getInstance().getContext(), null, action, 0);
		return true;
	}

	/**
	 * The touched character offset is the segment start plus the cursor index, plus the owner's
	 * line offset minus its start, plus the block's page index in legacy mode. The first note of
	 * line type 2 or matching the segment whose begin and end, both shifted by its chapter
	 * character index, enclose the offset is chosen. Example: begin 5, end 12 and index 100 cover
	 * offsets 105 to 112 inclusive.
	 */
	private static boolean handleLinkTouch(PageRenderer page,
			List<NoteInfo> notes, PageRegion region, float baseX, float baseY)
	{
		NoteInfo selected = null;
		TextLine segment = region.layout.segment;
		int offset = segment.start + region.index;
		offset += segment.owner.getLineOffset() - segment.owner.getStart();
		
		if (ReaderController.legacyMode) {
			TextBlock block = segment.owner.getBlock();
			offset += block.position.pageIndex;
		}

		int start = page.getOwner().position.getEnd();
		int end = page.getOwner().position.getEnd();

		for (NoteInfo note : notes) {
			if (note.getLineType() == 2 ||
					note.matchesSegment(start, end))
			{
				int begin = note.getBeginIndex() + note.getCharIndexInChapter();

				if (offset < begin)
					continue;

				int position = note.getEndIndex()
						+ note.getCharIndexInChapter();

				if (offset <= position) {
					selected = note;
					break;
				}
			}
		}

		if (selected == null) {
			RemarkSelector.dismissNoteDialog();
			return false;
		}

		Page p = region.layout.page;
		int begin = selected.getBeginIndex()
				+ selected.getCharIndexInChapter();

		// Cursor regions at the note's start and end place the two selection handles for the
		// dialog, which shows only this note.
		PageRegion startCursor = RemarkSelector.findCursorAt(p, begin);

		begin = selected.getEndIndex()
				+ selected.getCharIndexInChapter();

		PageRegion endCursor = RemarkSelector.findCursorAt(p, begin);

		PointF ltop = RemarkSelector.getLeftHandlePoint(startCursor, endCursor);
		PointF rbot = RemarkSelector.getRightHandlePoint(startCursor, endCursor);

		List<NoteInfo> selection = new ArrayList<NoteInfo>();
		selection.add(selected);

		RemarkSelector.showNoteDialog(selection, ltop, rbot, baseX, baseY, true, 1);
		return true;
	}
}
