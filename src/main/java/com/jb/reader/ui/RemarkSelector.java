/*
 * Manages text selection and note marks on rendered reader pages. A press inside the text area
 * goes to startRemark, which picks the touched cell, puts both cursors on it and loads the cursor
 * and magnifier bitmaps. Later events go to handleTouchDown and handleAction, which drag the left
 * or right cursor and swap the two when one crosses the other. On release, submitRemark turns the
 * range into NoteInfo entries split by paragraph block, then either caches them or opens a
 * NotePopupWindow. The drawing methods paint the highlight, handles, magnifier and stored notes
 * from the shared singleton state, which startRemark must set up before any event or draw call
 * that needs it; reset clears all of it.
 */
package com.jb.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.norrobex.notes.NoteCache;
import com.norrobex.notes.NotePopupWindow;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.jb.reader.control.ReaderController;
import com.app.theme.ThemeBackground;
import com.jb.cache.ReadView;
import com.jb.f.layout.Line;
import com.jb.f.layout.Page;
import com.jb.f.layout.PageRegion;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文字选中、划线标记管理类，实现文字选中、光标拖动、松开手指时确认选中文字
 */
public class RemarkSelector {

    /**
     * Lifecycle of a selection: nul means nothing is being dragged; prepare follows startRemark;
     * selecting follows a handle grab or the first cursor move; released follows finger-up with
     * the popup shown. In the remarking state the handles are not drawn, and ACTION_UP saves the
     * note straight to NoteCache instead of opening the popup.
     */
    public enum SelectionState {
        nul, prepare, remarking, selecting, released
    }

    /**
     * Implemented by the hosting view. setHandleMode receives -1, 0 or 1 from updateDragTarget and
     * 0 whenever a drag moves or ends; getScrollOffset is read once per selection, in startRemark.
     */
    public interface RemarkView {
        void setHandleMode(int mode);

        Context getContext();

        void updateToolbar();

        int getScrollOffset();

        void invalidate();
    }

    /**
     * Shared singleton; the static handle-point helpers read cursorHeight from it and return null
     * while it has not been created.
     */
    static RemarkSelector instance;

    private SelectionState state = SelectionState.nul;
    private RemarkView callback;
    // 所有已加载的页
    private List<Page> lines = new ArrayList<Page>();
    /**
     * In every transition in handleAction, leftCursor stays at or before rightCursor, and a
     * non-null activeCursor is always one of these two.
     */
    private PageRegion leftCursor = null;// 选中区左边界
    private PageRegion rightCursor = null;// 选中区右边界
    private PageRegion activeCursor = null;// 当前正在拖动的光标

    /**
     * One paint shared by the highlight, the handle bitmaps and the note marks; its colour is
     * overwritten by applyTheme and by each note in drawRemarkMarks, so every caller sets the
     * colour before drawing.
     */
    private Paint selectionPaint = new Paint();
    /**
     * Raw event coordinates, taken before the page offsets are subtracted; updateDragTarget and
     * drawMagnifier use them.
     */
    private float touchX = 0;
    private float touchY = 0;
    private BitmapDrawable magnifierBgDrawable = null;// 放大镜背景图
    private BitmapDrawable cursorDrawable = null;// 光标图
    private BitmapDrawable tipDrawable = null;// 标记的icon

    /**
     * The ARGB result bitmap can keep transparent pixels outside the circular lens, while the
     * RGB_565 buffer only holds the opaque copy of the page slice.
     */
    private Bitmap magnifierBitmap;// 放大镜中显示的文本图
    private Canvas magnifierCanvas;
    private Bitmap magnifierBuffer;// 放大镜的原始图
    private Canvas bufferCanvas;
    /**
     * Anchored at 0,0 with the magnifier background's intrinsic size, so it serves both as the
     * destination rect and as the magnifier's width and height.
     */
    private Rect magnifierSize;// 放大镜的尺寸
    /**
     * SRC_IN mode: drawing the buffer with it keeps only the pixels that land on the circle
     * already painted into magnifierBitmap.
     */
    private PorterDuffXfermode xferMode;
    private Paint magnifierPaint;
    /**
     * Reused for each right-handle draw so that no new Matrix is allocated per frame.
     */
    private Matrix matrix = new Matrix();
    // 光标的触摸区域
    private Rect leftHandleRect = null;
    private Rect rightHandleRect = null;

    /**
     * -1 while the left handle is held, 1 while the right one is held, 0 otherwise; it selects
     * which way handleAction shifts the touch y by half a cursor height.
     */
    private int dragDirection = 0;
    /**
     * One twentieth of the magnifier width, taken off the lens radius; a 200 px background gives a
     * margin of 10 and a radius of 100 - 10 = 90.
     */
    private int magnifierMargin = 0;// 放大镜内边距
    private int cursorWidth = 0;
    private int cursorHeight = 0;
    /**
     * Scroll offset sampled in startRemark; when it is non-zero, getHandleSide also accepts the
     * other two corners.
     */
    private int viewOffset = 0;

    /**
     * Static so that at most one note popup exists; showNoteDialog dismisses any previous one
     * before creating another.
     */
    private static NotePopupWindow noteDialog;

    /**
     * Only getInstance creates the object.
     */
    private RemarkSelector() {
    }

    /**
     * 计算左侧光标所在的坐标
     */
    public static PointF getLeftHandlePoint(PageRegion cursor, PageRegion anchor) {
        // x is the midpoint between the cursor's left edge and the right edge of either the anchor
        // (when it is on the same line) or the line's last cell; y sits one cursor height above
        // the cell. For example, left 40, right 300, top 100 and cursorHeight 30 give (170, 70).
        if (cursor == null || instance == null) {
            return null;
        }
        Line line = cursor.layout;
        PageRegion right = (anchor != null && cursor.layout == anchor.layout) ? anchor : line.cells[line.cells.length - 1];
        float x = (cursor.bounds.left + right.bounds.right) / 2;
        float y = cursor.bounds.top - instance.cursorHeight;
        PointF handle = new PointF(x, y);
        return handle;
    }

    /**
     * 计算右侧光标所在的坐标
     */
    public static PointF getRightHandlePoint(PageRegion anchor, PageRegion cursor) {
        // Mirrors getLeftHandlePoint: the left end is the anchor when it shares the cursor's line,
        // otherwise the line's first cell, and y sits one cursor height below the cell's bottom.
        if (cursor == null || instance == null) {
            return null;
        }
        PageRegion left = (anchor == null || cursor.layout != anchor.layout) ? cursor.layout.cells[0] : anchor;
        float x = (left.bounds.left + cursor.bounds.right) / 2;
        float y = cursor.bounds.bottom + instance.cursorHeight;
        PointF handle = new PointF(x, y);
        return handle;
    }

    /**
     * 获取第index个般的PageRegion
     */
    public static PageRegion findCursorAt(Page line, int index) {
        // Indexes are chapter-relative character offsets: a line starts at lineOffset +
        // segment.start - owner start, plus the block's pageIndex in legacy mode. A line starting
        // at 120 with 30 cells covers 120..149, so index 135 returns cells[15]. Returns null for
        // an empty page or an index outside the page.
        if (line.lines == null || line.lines.length == 0) {
            return null;
        }
        Line firstLine = line.lines[0];
        Line lastLine = line.lines[line.lines.length - 1];
        int minIndex = firstLine.segment.owner.getLineOffset() + firstLine.segment.start - firstLine.segment.owner.getStart();
        int maxIndex = lastLine.segment.owner.getLineOffset() + lastLine.segment.start + lastLine.cells.length - lastLine.segment.owner.getStart();
        if (ReaderController.legacyMode) {
            minIndex += firstLine.segment.owner.getBlock().position.pageIndex;
            maxIndex += lastLine.segment.owner.getBlock().position.pageIndex;
        }
        // maxIndex is exclusive, so an index equal to the page's last offset plus one is rejected
        // before the line scan starts.
        if (index < minIndex || index >= maxIndex) {
            return null;
        }
        for (Line l : line.lines) {
            int min = l.segment.owner.getLineOffset() + l.segment.start - l.segment.owner.getStart();
            if (ReaderController.legacyMode) {
                min += l.segment.owner.getBlock().position.pageIndex;
            }
            int max = min + l.cells.length;
            if (index < min || index >= max) {
                continue;
            }
            return l.cells[index - min];
        }
        return null;
    }

    /**
     * 获取RemarkSelector实例
     */
    public static RemarkSelector getInstance() {
        // Lazily creates the singleton on first use; reset clears its state but keeps the object.
        if (instance == null) {
            instance = new RemarkSelector();
        }
        return instance;
    }

    private void setTouchPosition(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Needs cursorDrawable and leftHandleRect, both set only by startRemark.
     */
    private void drawLeftHandle(Canvas canvas, Paint paint) {
        canvas.drawBitmap(cursorDrawable.getBitmap(), leftHandleRect.left, leftHandleRect.top, paint);
    }

    /**
     * Draws a handle only when this renderer owns the page holding that cursor, so each page draws
     * just its own handles; nothing is drawn in the remarking state.
     */
    private void drawCursors(Canvas canvas, PageRenderer renderer, Paint paint) {
        // 绘制光标
        if (state != SelectionState.remarking) {
            boolean leftCursorShown = isCursorOnLine(renderer, leftCursor);
            boolean rightCursorShown = isCursorOnLine(renderer, rightCursor);
            // Alpha is forced to 255 so the handles draw opaque whatever earlier drawing left on
            // the shared paint.
            paint.setAlpha(255);
            if (leftCursorShown) {
                drawLeftHandle(canvas, paint);
            }
            if (rightCursorShown) {
                drawRightHandle(canvas, paint);
            }
        }
    }

    private void drawHandles(Canvas canvas, boolean draw1, boolean draw2, SelectionState state) {
        drawHandlesWithPaint(canvas, draw1, draw2, state, selectionPaint);
    }

    /**
     * Draws the selection highlight through Page.drawSelection, not the handle bitmaps. When only
     * one cursor is on this page, the other end is passed as null, and the drawing is done by the
     * page of the cursor that is present.
     */
    private void drawHandlesWithPaint(Canvas canvas, boolean draw1, boolean draw2, SelectionState state, Paint paint) {
        if (draw1 && draw2) {
            leftCursor.layout.page.drawSelection(canvas, state, leftCursor, rightCursor, paint);
        } else if (draw1) {
            leftCursor.layout.page.drawSelection(canvas, state, leftCursor, null, paint);
        } else if (draw2) {
            rightCursor.layout.page.drawSelection(canvas, state, null, rightCursor, paint);
        }
    }

    /**
     * Places the touch rect centred on the cell's left edge and resting on its top. A left edge of
     * 50, cursor width 20, top 200 and height 30 give the rect 40,170 to 60,200. Uses integer
     * halving of cursorWidth and needs leftHandleRect to exist.
     */
    private void updateLeftHandleRect(PageRegion cursor) {
        RectF region = cursor.bounds;
        int l = (int) (region.left - cursorWidth / 2);
        int r = (l + cursorWidth);
        int t = (int) (region.top - cursorHeight);
        int b = (int) region.top;
        leftHandleRect.set(l, t, r, b);
    }

    /**
     * Acts as a toggle: if a popup whose position is 1 is open, it is only dismissed. Any other
     * open popup is replaced. The offsets are added to the given PointF objects in place, moving
     * them from page to view coordinates.
     */
    public static void showNoteDialog(List<NoteInfo> notes, final PointF left, final PointF right, float xOffset, float yOffset, boolean above, int initIndex) {
        if (noteDialog != null) {
            if (noteDialog.getPosition() == 1) {
                dismissNoteDialog();
                return;
            } else {
                dismissNoteDialog();
            }
        }
        if (left != null) {
            left.x += xOffset;
            left.y += yOffset;
        }
        if (right != null) {
            right.x += xOffset;
            right.y += yOffset;
        }
        noteDialog = new NotePopupWindow(ReadView.getInstance().getContext(), left, right, above);
        noteDialog.setActionListener(new NoteActionHandler());
        noteDialog.showNotes(notes, initIndex);
    }

    /**
     * The span is ignored; the result only mirrors ReaderController.legacyMode and decides whether
     * block pageIndex values are added to offsets.
     */
    private boolean isSettingEnabled(TextSpan span) {
        return ReaderController.legacyMode;
    }

    /**
     * 当前选中区域是否被当前视图占用 检查RemarkSelector中选中的内容是否在当前页面上
     */
    private boolean isCursorOnLine(PageRenderer line, PageRegion cursor) {
        // Compares object identity between the renderer and the section of the cursor's page; a
        // null cursor counts as not shown.
        return (cursor != null) && line == cursor.layout.page.section;
    }

    /**
     * Rotates the cursor bitmap 180 degrees about its own centre, then moves it to the rect's
     * top-left, so the right handle is the left one flipped and drawn below the line.
     */
    private void drawRightHandle(Canvas canvas, Paint paint) {
        matrix.reset();
        matrix.postRotate(180, cursorWidth / 2, cursorHeight / 2);
        matrix.postTranslate(rightHandleRect.left, rightHandleRect.top);
        canvas.drawBitmap(cursorDrawable.getBitmap(), matrix, paint);
    }

    /**
     * Like updateLeftHandleRect, but centred on the cell's right edge and hanging below its
     * bottom.
     */
    private void updateRightHandleRect(PageRegion cursor) {
        RectF region = cursor.bounds;
        int l = (int) (region.right - cursorWidth / 2);
        int r = (l + cursorWidth);
        int t = (int) region.bottom;
        int b = (int) (region.bottom + cursorHeight);
        rightHandleRect.set(l, t, r, b);
    }

    /**
     * 判断触摸点是否在当前页内
     */
    private boolean isTouchInside(float x, float y) {
        // Uses a half-open rectangle: touches on the right or bottom edge count as outside.
        TextMeasurer measure = TextMeasurer.getInstance();
        float l = measure.getLeft();
        float r = l + measure.getWidth();
        float t = measure.getTop();
        float b = t + measure.getHeight();
        return x >= l && x < r && y >= t && y < b;
    }

    // 触摸点靠近底部角落返回1，靠近顶部角落返回-1，否则返回0
    private int getHandleSide(float x, float y) {
        // border = top offset + offset size measured from each edge. With a 1080x1920 view and a
        // border of 100, the bottom-right zone is x >= 980 and y >= 1820. When viewOffset is
        // non-zero, both bottom corners return 1 and both top corners return -1.
        TextMeasurer measure = TextMeasurer.getInstance();
        int width = measure.getViewWidth();
        int height = measure.getViewHeight();
        float offset = measure.getTopOffset();
        float border = offset + measure.getOffsetSize();
        float right = width - border;
        float bottom = height - border;
        if (viewOffset == 0) {
            if (x >= right && y >= bottom) {
                return 1;
            } else if (x <= border && y <= border) {
                return -1;
            }
        } else {
            if ((x >= right && y >= bottom) || (x <= border && y >= bottom)) {
                return 1;
            } else if ((x <= border && y <= border) || (x >= right && y <= border)) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Reports the corner under the finger to the host. When the cursors' pages lie more than two
     * entries apart in the page list, a left cursor in a top corner or a right cursor in a bottom
     * corner reports 0; for example, page indexes 0 and 3 trigger this rule.
     */
    private void updateDragTarget(float x, float y) {
        if (activeCursor == null) {
            callback.setHandleMode(0);
            return;
        }

        int side = getHandleSide(x, y);
        if (side == 0) {
            callback.setHandleMode(0);
            return;
        }

        // Both pages must already be in the page list; getOrCreateLine registers a page when it is
        // drawn or hit-tested.
        int lp = lines.indexOf(leftCursor.layout.page);
        int rp = lines.indexOf(rightCursor.layout.page);
        if (rp - lp > 2) {
            if (side == -1 && activeCursor == leftCursor || side == 1 && activeCursor == rightCursor) {
                side = 0;
            }
        }

        callback.setHandleMode(side);
    }

    // 根据选中范围生成书评数据，按段拆分
    private void submitRemark(float xOffset, float yOffset) {
        // Walks every line from the left cursor's line to the right cursor's line across pages,
        // collecting text. Each change of owning TextSpan adds the rest of the current span plus a
        // '§' separator. A NoteInfo is emitted only when the paragraph block changes; otherwise
        // the text keeps building. The last part, up to the right cursor, gives the final
        // NoteInfo.
        if (activeCursor != null) {
            int startPage = lines.indexOf(leftCursor.layout.page);
            int endPage = lines.indexOf(rightCursor.layout.page);
            Line line = leftCursor.layout;
            TextSpan segment = leftCursor.layout.segment.owner;
            // paragraphStart is an index into the span's text, while start converts the same point
            // to a chapter-relative offset for the note.
            int paragraphStart = leftCursor.layout.segment.start + leftCursor.index;
            int start = line.segment.owner.getLineOffset() + paragraphStart - line.segment.owner.getStart();
            int minEnd = 0;
            float sumPercent = 0;
            int progressTemp = ReadView.getInstance().getPageManager().getChapterIndex();
            List<NoteInfo> remarkList = new ArrayList<NoteInfo>();
            int bookId = segment.getBlock().position.getStart();
            // Both anchors are computed before the loop; each is null when the active cursor is
            // not on that cursor's page.
            PointF left = getLeftAnchor();
            PointF right = getRightAnchor();
            StringBuilder buffer = new StringBuilder();
            Line lastLine = null;
            TextSpan lastSegment = null;
            for (int pageIndex = startPage; pageIndex <= endPage; pageIndex++) {
                Page page = lines.get(pageIndex);
                Line[] cells = page.lines;
                int min = 0;
                int max = cells.length - 1;
                if (pageIndex == startPage) {// 如果是第一页
                    min = leftCursor.layout.index;// 从选择标记的地方开始截取
                }
                if (pageIndex == endPage) {// 如果是最后一页
                    max = rightCursor.layout.index;// 截取到选择标记结束的地方
                }
                int i = min;
                for (; i <= max; i++) {
                    lastLine = cells[i];
                    lastSegment = lastLine.segment.owner;
                    if (lastSegment != segment) { // 如果这行与上一行不在同一段中
                        buffer.append(segment.getText().substring(paragraphStart, segment.getEnd()));
                        buffer.append('§');
                        // Both pairs read the block end position, so the test below is true
                        // exactly when the two spans belong to blocks with different end
                        // positions. Spans of the same block merge into one note, joined by '§'.
                        int minParaStart = segment.getBlock().position.getEnd();
                        int minParaEnd = segment.getBlock().position.getEnd();
                        int maxParaStart = lastSegment.getBlock().position.getEnd();
                        int maxParaEnd = lastSegment.getBlock().position.getEnd();
                        if (minParaStart != maxParaStart || (minParaStart == maxParaStart && minParaEnd != maxParaEnd)) {
                            NoteInfo info = new NoteInfo(String.valueOf(bookId));
                            int minParaIndex = minParaEnd;
                            // The finished note ends at the span's last line character, the one
                            // before getLineEnd().
                            int minCharIndex = segment.getLineEnd() - 1;
                            // Outside legacy mode, minEnd and sumPercent keep their earlier
                            // values, which are 0 until set.
                            if (isSettingEnabled(segment)) {
                                minEnd = segment.getBlock().position.pageIndex;
                                sumPercent = ReadView.getInstance().getPageProgress(line.segment, start);
                            }
                            info.setNoteDetails(minParaStart, minParaIndex, start, minCharIndex, minEnd, sumPercent, buffer.toString(), progressTemp);
                            remarkList.add(info);
                            // Emptied so the next note holds only text from the new block; start
                            // is then moved to where the new span begins in the chapter.
                            buffer.delete(0, buffer.length());
                            // 选中内容的起始偏移下标，换算到章节中
                            start = lastLine.segment.start + lastSegment.getLineOffset() - lastSegment.getStart();
                        }
                        // Moves even when no note was emitted, so that the next substring is taken
                        // from the new span's text.
                        paragraphStart = lastLine.segment.start;
                        segment = lastSegment;
                        line = lastLine;
                    }
                }
            }
            Line lastCell = rightCursor.layout;
            // end is inclusive, hence substring(..., end + 1): with segment start 10 and cursor
            // index 4, end = 14 and the text is cut up to 15.
            int end = lastCell.segment.start + (rightCursor.index);
            buffer.append(segment.getText().substring(paragraphStart, end + 1));
            // The chapter-relative offset of the last selected character, stored as the final
            // note's end.
            int sum = end + lastCell.segment.owner.getLineOffset() - lastCell.segment.owner.getStart();
            int minParaStart = segment.getBlock().position.getEnd();
            int minParaEnd = lastSegment.getBlock().position.getEnd();
            if (isSettingEnabled(segment)) {
                minEnd = segment.getBlock().position.pageIndex;
                // Unlike inside the loop, progress here is measured from the last visited line's
                // segment.
                sumPercent = ReadView.getInstance().getPageProgress(lastLine.segment, start);
            }
            NoteInfo info = new NoteInfo(String.valueOf(bookId));
            info.setNoteDetails(minParaStart, minParaEnd, start, sum, minEnd, sumPercent, buffer.toString(), progressTemp);
            remarkList.add(info);
            for (NoteInfo remark : remarkList) {
            }
            // The popup opens above the text when the left handle was the last one dragged.
            boolean top = activeCursor == leftCursor ? true : false;
            // In the remarking state only the final NoteInfo is cached, and the reader's selection
            // is cleared instead of showing the popup.
            if (state == SelectionState.remarking) {
                NoteCache.updateNote(info);
                ReadView.getInstance().clearSelection();
            } else {
                showNoteDialog(remarkList, left, right, xOffset, yOffset, top, 0);
            }
        }
    }

    /**
     * Returns true only when a showing popup was dismissed; a popup that exists but is not showing
     * stays referenced.
     */
    public static boolean dismissNoteDialog() {
        if (noteDialog != null && noteDialog.isShowing()) {
            noteDialog.dismiss();
            noteDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Without a theme the paint keeps whatever colour it had before.
     */
    private void applyTheme() {
        TextMeasurer tm = TextMeasurer.getInstance();
        ThemeBackground theme = tm.getTheme();
        if (theme != null) {
            selectionPaint.setColor(theme.errorColor);
        }
    }

    /**
     * Requires activeCursor to be set, as it is throughout submitRemark.
     */
    private PointF getLeftAnchor() {
        PointF anchor;
        if (activeCursor.layout.page == leftCursor.layout.page) { // 如果活动光标在第一页
            anchor = getLeftHandlePoint(leftCursor, rightCursor);
        } else {
            anchor = null;
        }
        return anchor;
    }

    private PointF getRightAnchor() {
        PointF anchor;
        if (activeCursor.layout.page == rightCursor.layout.page) {
            anchor = getRightHandlePoint(leftCursor, rightCursor);
        } else {
            anchor = null;
        }
        return anchor;
    }

    /**
     * 找到触摸点附近的标记
     */
    public NoteInfo findRemarkAt(PageRenderer renderer, float x, float y, RectF bounds) {
        // For each note of this block, [min, max] is its chapter-relative span. A line matches
        // whenever max lies in [start, end), and the icon is tested at cell max - start: a line
        // from 200 with 25 cells and a note ending at 210 tests cell 10. On a hit, bounds receives
        // the icon's area.
        List<NoteInfo> remarks = renderer.getNotes();
        if (remarks == null || remarks.size() == 0) {
            return null;
        }
        // Registers the page in the ordered list if this renderer has not been seen yet.
        Page section = getOrCreateLine(renderer);
        Line[] cells = section.lines;
        for (NoteInfo remark : remarks) {
            if (remark.getPId() != renderer.owner.position.getEnd()) {
                continue;
            }
            // 段内书评起始下标
            int min = remark.getBeginIndex() + remark.getCharIndexInChapter();
            int max = remark.getEndIndex() + remark.getCharIndexInChapter();
            for (int i = 0; i < cells.length; i++) {
                PageRegion[] regions = cells[i].cells;
                TextSpan cell = cells[i].segment.owner;
                int lineOffset = cells[i].segment.start + cell.getLineOffset() - cell.getStart();
                if (isSettingEnabled(cell)) {
                    lineOffset += cell.getBlock().position.pageIndex;
                }
                int start = lineOffset;
                int end = start + regions.length;
                if ((min >= start && max < end) || (max >= start && max < end)) {
                    int x1 = max - start;
                    if (remark.hasRemark()) {
                        BitmapDrawable bd = getTipDrawable();
                        // 书评中有icon，可点击
                        RectF remarkBounds = section.iconHitArea(regions, x1, bd.getBitmap(), x, y);
                        if (remarkBounds != null) {
                            bounds.set(remarkBounds);
                            return remark;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取renderer对应的页，没有则创建并按顺序插入
     */
    public Page getOrCreateLine(PageRenderer renderer) {
        // Looks up by renderer identity. A new Page goes before the first stored page it precedes,
        // or at the end, so the list stays in reading order, which submitRemark and
        // updateDragTarget rely on.
        Iterator<Page> iter = lines.iterator();
        while (iter.hasNext()) {
            Page line = iter.next();
            if (line.section == renderer) {
                return line;
            }
        }
        Page line = new Page(renderer);
        int size = lines.size();
        int i = 0;
        while (i < size && !line.precedes(lines.get(i))) {
            i++;
        }
        lines.add(i, line);
        return line;
    }

    /**
     * With allowMiss (used by startRemark while no cursor exists), the page searches near the
     * point from activeCursor. Otherwise the point is relocated against the opposite, fixed
     * cursor. A null result falls back to activeCursor, which is still null at start and makes
     * startRemark give up.
     */
    public PageRegion findCursorAtPoint(PageRenderer renderer, float x, float y, boolean allowMiss) {
        Page line = getOrCreateLine(renderer);
        if (line == null) {
            return null;
        }
        PageRegion cursor = null;
        if (allowMiss) {
            cursor = line.nextCellAt(activeCursor, x, y);
        } else {
            cursor = line.relocateCell(activeCursor == leftCursor ? rightCursor : leftCursor, x, y);
        }
        if (cursor == null) {
            cursor = activeCursor;
        }
        return cursor;
    }

    /**
     * Public entry for drawing the handles; drawMagnifier also calls it on the magnifier buffer.
     */
    public void drawCursorLayer(Canvas canvas, PageRenderer renderer) {
        drawCursors(canvas, renderer, selectionPaint);
    }

    /**
     * 复位数据
     */
    public void reset(boolean redraw) {
        // Returns everything to the pre-selection state: cursors, page list, drawables and handle
        // rects are dropped, and the magnifier bitmaps are recycled. The host hears mode 0 and, if
        // asked, redraws before the callback reference is released. handleAction then returns
        // false until the next startRemark.
        rightCursor = null;
        leftCursor = null;
        activeCursor = null;
        state = SelectionState.nul;
        lines.clear();
        setTouchPosition(0, 0);
        tipDrawable = null;
        cursorDrawable = null;
        magnifierBgDrawable = null;
        magnifierSize = null;
        cursorHeight = 0;
        cursorWidth = 0;
        rightHandleRect = null;
        leftHandleRect = null;
        dragDirection = 0;
        viewOffset = 0;
        if (callback != null) {
            callback.setHandleMode(0);
            if (redraw) {
                callback.invalidate();
            }
            callback = null;
        }
        if (magnifierBitmap != null) {
            magnifierBitmap.recycle();
            magnifierBitmap = null;
        }
        if (magnifierBuffer != null) {
            magnifierBuffer.recycle();
            magnifierBuffer = null;
        }
        magnifierCanvas = null;
        bufferCanvas = null;
        magnifierPaint = null;
        xferMode = null;
        // 隐藏书评菜单
        dismissNoteDialog();
    }

    /**
     * 绘制选中的文本
     */
    public boolean drawSelection(Canvas canvas, PageRenderer renderer, float x, float y) {
        // Pages the selection's start page precedes and end page follows get every line
        // highlighted. Pages holding a cursor are left to drawHandles. Drawing is done in page
        // coordinates by translating the canvas by x and y and then restoring it. Always returns
        // true.
        if (activeCursor != null) {
            boolean leftCursorShown = isCursorOnLine(renderer, leftCursor);
            boolean rightCursorShown = isCursorOnLine(renderer, rightCursor);
            Page startSection = leftCursor.layout.page;
            Page endSection = rightCursor.layout.page;
            applyTheme();
            if (startSection.precedes(renderer) && endSection.follows(renderer)) {
                Page line = getOrCreateLine(renderer);
                if (line != null) {
                    int count = canvas.save();
                    canvas.translate(x, y);
                    line.drawLines(canvas, state, 0, line.lines.length - 1, selectionPaint);
                    canvas.restoreToCount(count);
                    return true;
                }
            }
            if (leftCursorShown || rightCursorShown) {
                int count = canvas.save();
                canvas.translate(x, y);
                drawHandles(canvas, leftCursorShown, rightCursorShown, state);
                canvas.restoreToCount(count);
            }
        }
        return true;
    }

    /**
     * 拖动光标的处理
     */
    public boolean handleAction(PageRenderer renderer, float x, float y, int action, float xOffset, float yOffset) {
        // Needs a prior startRemark to have set the callback and the handle rects. The raw point
        // is stored first, and x and y are then made page-relative.
        if (callback == null || activeCursor == null) {
            return false;
        }
        setTouchPosition(x, y);
        x -= xOffset;
        y -= yOffset;
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE) {
            if (state == SelectionState.nul) {
                return false;
            }
            dismissNoteDialog();
            // While a handle is held, the finger is on the handle rather than the text. The left
            // handle is above the line, so y moves down by half a cursor height, and the right
            // handle moves y up. A 40 px cursor gives a 20 px shift.
            if (dragDirection != 0 && state == SelectionState.selecting) {
                if (dragDirection == -1) {
                    y += cursorHeight / 2;
                } else {
                    y -= cursorHeight / 2;
                }
            }
            PageRegion cursor = findCursorAtPoint(renderer, x, y, false);
            // No new cell: only the corner mode is refreshed and the view redrawn, and the event
            // is reported as not handled.
            if (cursor == activeCursor) {
                handled = false;
                updateDragTarget(touchX, touchY);
                callback.invalidate();
            } else {
                handled = true;
                if (state == SelectionState.prepare) {
                    // 如果选词的状态为备选，则设置其状态为正在选词中
                    state = SelectionState.selecting;
                }
                // Crossing swaps roles. With left at 10, right at 20 and the left handle dragged
                // to 25, left becomes 20 while right and active become 25. dragDirection is
                // cleared, so no half-height shift applies after the swap.
                if (activeCursor == leftCursor) { // 如果正在拖动的是左侧的光标
                    if (cursor.comesBefore(rightCursor)) {// 如果光标在右侧光标之前
                        leftCursor = cursor;
                        activeCursor = cursor;
                    } else {// 如果拖过了右侧光标
                        leftCursor = rightCursor;// 左侧光标改为拖动前的右侧光标的位置
                        activeCursor = cursor;
                        rightCursor = cursor;
                        dragDirection = 0;
                    }
                } else { // 拖动右侧的光标
                    if (cursor.comesBefore(leftCursor)) { // 如果拖过了左侧光标
                        rightCursor = leftCursor;
                        activeCursor = cursor;
                        leftCursor = cursor;
                        dragDirection = 0;
                    } else {
                        activeCursor = cursor;
                        rightCursor = cursor;
                    }
                }
                // Handle rects follow the cursors so the next ACTION_DOWN hits them at their new
                // places.
                updateLeftHandleRect(leftCursor);
                updateRightHandleRect(rightCursor);
                callback.setHandleMode(0);
                callback.invalidate();
                handled = true;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A press off both handles sets nul, so the following ACTION_UP resets the whole
            // selection.
            int xi = (int) x;
            int yi = (int) y;
            if (leftHandleRect.contains(xi, yi)) {
                activeCursor = leftCursor;
                state = SelectionState.selecting;
                dragDirection = -1;
                handled = true;
            } else if (rightHandleRect.contains(xi, yi)) {
                activeCursor = rightCursor;
                state = SelectionState.selecting;
                dragDirection = 1;
                handled = true;
            } else {
                state = SelectionState.nul;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // After nul, the selection is discarded; after remarking, it is submitted and then
            // reset; after prepare or selecting, it is submitted and kept as released, so the
            // handles stay on screen for another drag. In the released state only dragDirection is
            // cleared.
            if (state == SelectionState.nul) {
                reset(true);
            } else if (state == SelectionState.remarking) {
                submitRemark(xOffset, yOffset);
                reset(true);
            } else if (state == SelectionState.prepare || state == SelectionState.selecting) {
                submitRemark(xOffset, yOffset);
                state = SelectionState.released;
                callback.setHandleMode(0);
                callback.invalidate();
            }
            handled = true;
            dragDirection = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture always drops the selection and redraws.
            reset(true);
            handled = true;
        }
        return handled;
    }

    /**
     * 按下时检查是否点中光标
     */
    public boolean handleTouchDown(PageRenderer renderer, float x, float y, MotionEvent event) {
        // Only handles on this renderer's page are tested, with the event point made relative to
        // the page origin; a hit makes that cursor active and enters the selecting state.
        boolean leftCursorShown = isCursorOnLine(renderer, leftCursor);
        boolean rightCursorShown = isCursorOnLine(renderer, rightCursor);
        if (!leftCursorShown && !rightCursorShown) {
            return false;
        }
        boolean handled = false;
        float tx = event.getX();
        float ty = event.getY();
        int xi = (int) (tx - x);
        int yi = (int) (ty - y);
        if (leftCursorShown && leftHandleRect.contains(xi, yi)) {
            activeCursor = leftCursor;
            state = SelectionState.selecting;
            dragDirection = -1;
            handled = true;
        } else if (rightCursorShown && rightHandleRect.contains(xi, yi)) {
            activeCursor = rightCursor;
            state = SelectionState.selecting;
            dragDirection = 1;
            handled = true;
        }
        return handled;
    }

    /**
     * 开始书评的选中
     */
    public boolean startRemark(PageRenderer renderer, float x, float y, MotionEvent event, RemarkView callback) {
        // Refuses while a selection exists or without a host view. A press outside the text area,
        // or one that finds no cell, is ignored; a missed cell also resets without a redraw.
        if (callback == null || activeCursor != null) {
            return false;
        }
        float tx = event.getX();
        float ty = event.getY();
        if (!isTouchInside(tx, ty)) {
            return false;
        }
        PageRegion cursor = findCursorAtPoint(renderer, tx - x, ty - y, true);
        if (cursor == null) {
            reset(false);
            return false;
        }
        this.callback = callback;
        activeCursor = cursor;
        rightCursor = cursor;
        leftCursor = cursor;
        state = SelectionState.prepare;
        // 获取选中后出现的界面元素图片
        Resources r = callback.getContext().getResources();
        magnifierBgDrawable = (BitmapDrawable) r.getDrawable(R.drawable.mb_readlib_remark_magnifier_bg);
        cursorDrawable = (BitmapDrawable) r.getDrawable(R.drawable.mb_readlib_remark_cursor);
        magnifierSize = new Rect();
        magnifierSize.right = magnifierBgDrawable.getIntrinsicWidth();
        magnifierSize.bottom = magnifierBgDrawable.getIntrinsicHeight();
        // Both magnifier bitmaps take the background's intrinsic size and are recycled in reset.
        magnifierBitmap = Bitmap.createBitmap(magnifierSize.right, magnifierSize.bottom, Bitmap.Config.ARGB_8888);
        magnifierBuffer = Bitmap.createBitmap(magnifierSize.right, magnifierSize.bottom, Bitmap.Config.RGB_565);
        magnifierCanvas = new Canvas(magnifierBitmap);
        bufferCanvas = new Canvas(magnifierBuffer);
        magnifierPaint = new Paint();
        magnifierPaint.setStyle(Paint.Style.FILL);
        magnifierPaint.setFilterBitmap(true);
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        magnifierMargin = magnifierSize.right / 20;
        cursorWidth = cursorDrawable.getIntrinsicWidth();
        cursorHeight = cursorDrawable.getIntrinsicHeight();
        leftHandleRect = new Rect();
        updateLeftHandleRect(cursor);
        rightHandleRect = new Rect();
        updateRightHandleRect(cursor);
        boolean handled = true;
        setTouchPosition(tx, ty);
        // Sampled once here, so later scrolling does not change how getHandleSide treats corners
        // during this selection.
        viewOffset = this.callback.getScrollOffset();
        this.callback.updateToolbar();
        this.callback.invalidate();
        return handled;
    }

    /**
     * Draws stored notes for this page. A note is drawn if its line type is 2 or it matches this
     * block's position; its chapter-relative range is [start, end]. The paint takes the note's
     * theme colour, or the error colour for type 0.
     */
    public void drawRemarkMarks(Canvas canvas, PageRenderer page, float x, float y) {
        List<NoteInfo> remarks = page.getNotes();
        if (remarks == null || remarks.size() == 0) {
            return;
        }
        Page line = getOrCreateLine(page);
        Line[] cells = line.lines;
        TextMeasurer tm = TextMeasurer.getInstance();
        int min = page.getOwner().position.getEnd();// 本段的起始段号
        int max = page.getOwner().position.getEnd();// 本段的结束段号
        int count = canvas.save();
        canvas.translate(x, y);
        for (NoteInfo remark : remarks) {
            // min and max both hold the block end, so matchesSegment receives a single position as
            // its range.
            if (remark.getLineType() != 2 && !remark.matchesSegment(min, max)) {
                continue;
            }
            // 段内书评起始下标
            int start = remark.getBeginIndex() + remark.getCharIndexInChapter();
            int end = remark.getEndIndex() + remark.getCharIndexInChapter();
            // Without a theme the paint keeps the previous note's colour.
            int lineType = remark.getColorType();
            ThemeBackground theme = tm.getTheme();
            if (lineType != 0 && theme != null) {
                selectionPaint.setColor(theme.getColor(lineType));
            } else if (theme != null) {
                selectionPaint.setColor(theme.errorColor);
            }

            for (int i = 0; i < cells.length; i++) {
                PageRegion[] regions = cells[i].cells;
                TextSpan cell = cells[i].segment.owner;
                int lineOffset = 0;
                if (isSettingEnabled(cell)) {
                    lineOffset = cell.getBlock().position.pageIndex;
                }
                // lineStart is chapter-relative like the note range, with pageIndex added only in
                // legacy mode; lineEnd is exclusive.
                int lineStart = cells[i].segment.start + cell.getLineOffset() - cell.getStart() + lineOffset;
                int lineEnd = lineStart + regions.length;
                // 书评存在于该行中
                if (end >= lineStart && start < lineEnd) {
                    // With a line covering 100..129: a note 90..140 fills cells 0..29; 105..110
                    // fills 5..10 and puts the icon at 10; 105..140 fills 5..29; 90..110 fills
                    // 0..10 with the icon, then stops.
                    if (start < lineStart && end >= lineEnd) {
                        // 从该行的第一个字画到最后一个字
                        line.drawCellRange(canvas, SelectionState.remarking, regions, 0, regions.length - 1, selectionPaint);
                    } else {
                        // The icon is placed after the note's last cell and is drawn only on the
                        // line where the note ends.
                        if (start >= lineStart && end < lineEnd) {// 书评完全在该行内
                            int x2 = end - lineStart;
                            line.drawCellRange(canvas, SelectionState.remarking, regions, start - lineStart, x2, selectionPaint);
                            if (remark.hasRemark()) {
                                BitmapDrawable bd = getTipDrawable();
                                line.drawIcon(canvas, regions, x2, bd.getBitmap());
                            }
                        } else {
                            // The note starts on this line and continues past it, so the fill runs
                            // to the line's last cell.
                            if (start >= lineStart) {
                                line.drawCellRange(canvas, SelectionState.remarking, regions, start - lineStart, regions.length - 1, selectionPaint);
                            } else {
                                // The note began on an earlier line and ends here.
                                if (end < lineEnd) {
                                    int x2 = end - lineStart;
                                    line.drawCellRange(canvas, SelectionState.remarking, regions, 0, x2, selectionPaint);
                                    if (remark.hasRemark()) {
                                        BitmapDrawable bd = getTipDrawable();
                                        line.drawIcon(canvas, regions, x2, bd.getBitmap());
                                    }
                                    // The note's last line has been drawn, so the scan of the
                                    // remaining lines stops for this note.
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
        // Undoes the page translation for the caller's later drawing.
        canvas.restoreToCount(count);
    }

    /**
     * 判断是否有选中的文本
     */
    public boolean hasSelection() {
        // True from a successful startRemark until reset, including the released state.
        return activeCursor != null;
    }

    /**
     * 画出选词放大
     */
    public void drawMagnifier(Canvas canvas, PageRenderer renderer, float x, float y) {
        // Runs only while a drag is active (prepare, selecting or remarking) and only on the page
        // holding the active cursor.
        if ((state == SelectionState.nul) || (state == SelectionState.released)) {
            return;
        }
        if (!isCursorOnLine(renderer, activeCursor)) {
            return;
        }
        boolean leftCursorShown = isCursorOnLine(renderer, leftCursor);
        boolean rightCursorShown = isCursorOnLine(renderer, rightCursor);
        PageRegion cursor = activeCursor;
        // 光标所在区域
        Rect region = new Rect((int) (cursor.bounds.left), (int) (cursor.bounds.top), (int) (cursor.bounds.right), (int) (cursor.bounds.bottom));
        // For the left cursor, the source rect is centred horizontally on the cell's left edge and
        // vertically on its bottom. For the right cursor it is centred on the right edge and the
        // top. Its size is about the magnifier's, then it is shifted sideways to stay within the
        // view width.
        int halfWidth = magnifierSize.right >> 1;
        int margin = halfWidth - magnifierMargin;// 放大镜圆形区域的半径
        int halfHeight = magnifierSize.bottom >> 1;
        int lineWidth = (int) (cursor.bounds.width());
        int lineHeight = (int) (cursor.bounds.height());
        if (cursor == leftCursor) {
            region.left -= halfWidth;
            region.right = region.right + halfWidth - lineWidth;
            region.top = region.top - halfHeight + lineHeight;
            region.bottom += halfHeight;
        } else {
            region.left = region.left - halfWidth + lineWidth;
            region.right += halfWidth;
            region.top -= halfHeight;
            region.bottom = region.bottom + halfHeight - lineHeight;
        }
        TextMeasurer tm = TextMeasurer.getInstance();
        int width = tm.getViewWidth();
        if (region.left < 0) {
            region.offset(-region.left, 0);
        } else if (region.right > width) {
            region.offset(width - region.right, 0);
        }
        float px = touchX - x;// 触摸点相对于页面左上角的坐标
        float py = touchY - y;
        // The lens goes 1.5 magnifier heights above the finger. If that would leave the view, it
        // goes half a height below instead. With a 100 px magnifier and touchY 120, 120 - 150 < 0,
        // so top = py + 50.
        float diff = (float) (magnifierSize.bottom * 1.5);// 大于放大镜半径的高度
        // 放大镜左上角的坐标
        float left = px - halfWidth;
        // Keeps the lens horizontally inside the view, centred on the finger where there is room.
        if (left < 0) {
            left = 0;
        } else if (left + magnifierSize.right > width) {
            left = width - magnifierSize.right;
        }
        float top = touchY - diff;
        if (top < 0) {
            top = py + halfHeight;
        } else {
            top = py - diff;
        }
        float midX = magnifierSize.right >> 1;
        if (renderer.getBitmap() != null) {
            // Copies the page slice into the buffer's full size; the source and destination are
            // about the same size.
            bufferCanvas.drawBitmap(renderer.getBitmap(), region, magnifierSize, null);
        }
        int count = bufferCanvas.save();
        // The translation maps page coordinates onto the buffer, so the highlight and handles line
        // up with the copied slice.
        bufferCanvas.translate(-region.left, -region.top);
        applyTheme();
        drawHandles(bufferCanvas, leftCursorShown, rightCursorShown, state);
        drawCursorLayer(bufferCanvas, renderer);
        bufferCanvas.restoreToCount(count);
        // The result is cleared to transparent and an opaque circle is drawn at (midX, midX), half
        // the width on both axes. Drawing the buffer with SRC_IN then keeps only the circle, and
        // the background frame is drawn over it.
        magnifierCanvas.drawColor(0x0);
        magnifierPaint.setXfermode(null);
        magnifierCanvas.drawCircle(midX, midX, margin, magnifierPaint);
        magnifierPaint.setXfermode(xferMode);
        if (magnifierBuffer != null) {
            magnifierCanvas.drawBitmap(magnifierBuffer, 0, 0, magnifierPaint);
        }
        if (magnifierBitmap != null) {
            canvas.drawBitmap(magnifierBitmap, left, top, null);
        }
        if (magnifierBgDrawable != null) {
            Bitmap mb = magnifierBgDrawable.getBitmap();
            if (mb != null) {
                canvas.drawBitmap(mb, left, top, null);
            }
        }
    }

    /**
     * Tells callers that the finger is up and the selection is waiting on the popup.
     */
    public boolean isReleased() {
        return state == SelectionState.released;
    }

    /**
     * Loaded lazily from the reader view's resources and dropped again by reset.
     */
    public BitmapDrawable getTipDrawable() {
        if (tipDrawable == null) {
            tipDrawable = (BitmapDrawable) ReadView.getInstance().getResources().getDrawable(R.drawable.mb_readlib_remark_tip);
        }
        return tipDrawable;
    }

    /**
     * Reacts to the note popup: 1 (a note was saved, recoloured or deleted) ends the selection and
     * redraws the page with its notes; 2 (copied, or the remark editor opened) ends the selection.
     */
    static class NoteActionHandler implements NotePopupWindow.OnActionListener {
        /**
         * Every action ends the selection with a redraw; mode 1 also clears the reader view's
         * selection when the view exists.
         */
        @Override
        public void onAction(int mode) {
            getInstance().reset(true);
            ReadView view = ReadView.getInstance();
            if (mode == 1 && view != null) {
                view.clearSelection();
            }
        }
    }
}
