/*
 * Collects laid-out TextLine items into one reader page and paints them into a pooled PageBuffer.
 * A paginator calls addLine while lines fit, which records the page's vertical extent and the
 * character range it covers. acquireBuffer then takes a buffer and runs drawPage, which dispatches
 * each line by span kind in drawItem to text, vertical text, rule, label, image or group painters.
 * Images missing from the cache are requested asynchronously, and imageLoaded repaints just their
 * lines into the same buffer. After releaseBuffer, the null pageBuffer tells imageLoaded, redraw,
 * load and markRedraw to do nothing.
 */
package com.jb.f.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.norrobex.AppConfig;
import com.norrobex.notes.NoteCache;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.util.CacheKeys;
import com.norrobex.util.ImageLoader;
import com.jb.reader.control.ReaderController;
import com.jb.pagecache.BookFile;
import com.jb.reader.model.MarkedBook;
import com.jb.reader.model.PageItem;
import com.jb.reader.model.ReadMark;
import com.app.theme.ThemeBackground;
import com.jb.reader.ui.BufferPool;
import com.jb.reader.ui.DrawUtils;
import com.jb.reader.ui.PageBuffer;
import com.jb.reader.ui.RemarkSelector;
import com.jb.reader.ui.TextMeasurer;
import com.jb.cache.ReadView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PageRenderer
  implements ImageLoader.ImageLoadCallback
{
  /**
   * Static and shared by every page; when set, drawDebugBox outlines each item's box.
   */
  public static boolean debugOutlines = false;
  public static boolean debugText = false;
  /**
   * Logical top of the first line added; toCanvasY subtracts it, so that line lands at the
   * measurer's base Y. With a first line at top 1200 and base Y 40, a line at top 1230 is drawn at
   * 70.
   */
  private float scrollOffset = 0.0F;
  protected boolean continuesNext = false;
  /**
   * Negative means the line height has not yet been read from resources; getLineHeight fills it on
   * first use.
   */
  private int cachedLineHeight = -1;
  private boolean containsImage = false;
  /**
   * Largest bottom, relative to scrollOffset and including bottom spacing, of the lines accepted
   * so far; it only grows, and addLine measures the remaining room from it.
   */
  protected float contentBottom = 0.0F;
  protected int charCount = 0;
  /**
   * Set when a read mark falls on this page (by drawPage) or by markRedraw; drawMark paints the
   * bookmark icon only when it is true.
   */
  protected boolean invalidated;
  protected List<TextLine> items = new ArrayList<>();
  /**
   * contentBottom minus the spacing of the line that last extended it; getContentHeight returns it
   * in fixed-height mode.
   */
  protected float lineBaseline = 0.0F;
  public int pageIndex;
  /**
   * Null while the page holds no pooled buffer, and the checks throughout the class treat null as
   * released.
   */
  private PageBuffer pageBuffer = null;
  /**
   * Half-open range [rangeStart, rangeEnd) of offsets in line-offset coordinates covered by this
   * page; both stay -1 until a line whose span has a line offset is added.
   */
  private int rangeEnd = -1;
  /**
   * Index in items of the line that opened the range; getPositionInfo starts from it.
   */
  private int rangeStartItem = -1;
  private int rangeStart = -1;
  protected boolean useFixedHeight = false;
  private boolean visible = true;
  /**
   * Both spacings use -1 as "not measured yet"; once computed they act as a cache, and
   * containsMark treats them as a progress interval [top, bottom).
   */
  protected float topSpacing = -1.0F;
  protected float bottomSpacing = -1.0F;
  public TextBlock owner;
  private Drawable labelIcon = null;
  private Drawable imageBackground = null;
  private int imagePadding = -1;
  /**
   * Read once when the page is built, so later margin changes do not affect an existing page.
   */
  public float bottomMargin = TextMeasurer.getInstance().getBottomMargin();
  /**
   * Refilled from NoteCache by each drawNotes call; getNotes returns whatever the last call
   * loaded.
   */
  private List<NoteInfo> notes = null;

  public PageRenderer(TextBlock owner)
  {
    this.owner = owner;
  }

  /**
   * Builds the page's plain text from its lines, putting a newline between lines of different
   * spans; a group span contributes each non-image child's text followed by a newline.
   */
  private String collectText()
  {
    if (this.items.size() == 0)
      return "";
    StringBuilder builder = new StringBuilder();
    TextSpan previous = null;
    for (TextLine line : this.items)
    {
      TextSpan span = line.owner;
      // Lines whose span has no line offset are skipped entirely and do not become the previous
      // span.
      if (span.getLineOffset() == -1)
        continue;
      byte kind = span.getKind();
      // A group already ends every child with a newline, so no extra separator is added after one.
      if ((previous != null) && (!previous.equals(span)) && (previous.getKind() != 7))
        builder.append("\n");
      if (kind == 7)
      {
        for (TextSpan child : ((GroupBlock)span).getChildren())
        {
          if ((child.getLineOffset() != -1) && (child.getKind() != 4))
          {
            // Child start and end index into the group's own text, so the substring is taken from
            // the group rather than the child.
            builder.append(span.getText().substring(child.getStart(), child.getEnd()));
            builder.append("\n");
          }
        }
      }
      else
      {
        builder.append(span.getText().substring(line.start, line.end));
      }
      previous = span;
    }
    return builder.toString();
  }

  /**
   * Tries the disk cache under the key derived from the path, then under the raw path; if both
   * miss, it starts an asynchronous load with this page as callback and returns null, leaving
   * imageLoaded to paint the image later.
   */
  private Bitmap loadBitmap(String path)
  {
    String key = CacheKeys.toKey(path);
    Bitmap bitmap = ImageLoader.getInstance().loadFromDisk(AppConfig.imageDir, key);
    if (bitmap == null)
    {
      bitmap = ImageLoader.getInstance().loadFromDisk(AppConfig.imageDir, path);
      if (bitmap == null)
        ImageLoader.getInstance().loadImage(AppConfig.imageDir, path, this, false, false);
    }
    return bitmap;
  }

  /**
   * Asks the current book source to render the image using the chapter (getEnd) and depth of the
   * block's page item; returns null when no source is open.
   */
  private Bitmap loadScaledImage(String path, PageItem item)
  {
    BookFile bookFile = ReaderController.getInstance().getHistory().getSource();
    return bookFile != null ? bookFile.renderPage(path, -1, -1, item.getEnd(), item.getDepth()) : null;
  }

  /**
   * Returns the first line of the first child that has a line offset and at least one line; when
   * there is none, it builds a line owned by the group at the group's start, so the result is
   * never null.
   */
  private TextLine firstLineOf(GroupBlock group)
  {
    TextLine line = null;
    for (TextSpan span : group.getChildren())
    {
      if ((span.getLineOffset() != -1) && (span.getLines().size() > 0))
      {
        line = span.getLines().get(0);
        break;
      }
    }
    if (line == null)
    {
      line = new TextLine();
      line.owner = group;
      line.start = group.getStart();
    }
    return line;
  }

  public static void drawDebugBox(Canvas canvas, float left, float top, float right, float bottom, Paint paint)
  {
    if (debugOutlines)
    {
      canvas.drawLine(left, top, right, top, paint);
      canvas.drawLine(left, top, left, bottom, paint);
      canvas.drawLine(right, top, right, bottom, paint);
      canvas.drawLine(left, bottom, right, bottom, paint);
    }
  }

  /**
   * Fills a bar one resource line height tall, or two when thick.
   */
  private void drawRule(Canvas canvas, float left, float top, float right, boolean thick, Paint paint)
  {
    int lineHeight = getLineHeight();
    canvas.drawRect(left, top, right, top + (thick ? lineHeight * 2 : lineHeight), paint);
  }

  private void drawDebugText(Canvas canvas, float x, float y, String text, Paint paint)
  {
    if (debugText)
      canvas.drawText(text, x, y, paint);
  }

  /**
   * Recycles the bitmap right after drawing it, so a bitmap passed here cannot be drawn again.
   */
  private void drawBitmapRect(Canvas canvas, Bitmap bitmap, RectF rect)
  {
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      canvas.drawBitmap(bitmap, null, rect, null);
      bitmap.recycle();
    }
  }

  /**
   * Draws every line of every child through drawItem, so nested groups and images inside a group
   * are handled by the same dispatch.
   */
  private void drawParagraph(Canvas canvas, Paint paint, GroupBlock group)
  {
    for (TextSpan child : group.children)
    {
      for (TextLine line : child.lines)
        drawItem(canvas, line, paint);
    }
  }

  /**
   * Sets paint style from the span's flags, paints by span kind, then restores the paint only if a
   * style was applied; an unstyled item leaves the paint as earlier calls left it.
   */
  private void drawItem(Canvas canvas, TextLine line, Paint paint)
  {
    TextSpan span = line.owner;
    boolean styled;
    if (span.isWordBreak())
    {
      // ORs bit 0x20 into the paint flags for word-break spans; the reset at the end replaces the
      // whole flag set.
      paint.setFlags(paint.getFlags() | 0x20);
      styled = true;
    }
    else
    {
      styled = false;
    }
    if (span.hasTrailingBreak())
    {
      // The span's indent value is used as the text skew for spans with a trailing break.
      paint.setTextSkewX(span.getIndent());
      styled = true;
    }
    if (span.getAlignment() == 1)
    {
      paint.setUnderlineText(true);
      styled = true;
    }
    else if (span.getAlignment() == 2)
    {
      paint.setStrikeThruText(true);
      styled = true;
    }
    byte kind = span.getKind();
    if (kind == 4)
    {
      drawImageItem(canvas, line, paint, null);
    }
    else if (kind == 5)
    {
      // Kinds 5 and 10, the break kinds, draw nothing except debug output.
      float top = toCanvasY(line.top);
      float left = line.left;
      drawDebugBox(canvas, left, top, line.availableWidth + left, top + line.getExtent(), paint);
      drawDebugText(canvas, line.left, top + line.fontSize, "br（换行）", paint);
    }
    else if (kind == 10)
    {
      float top = toCanvasY(line.top);
      float left = line.left;
      drawDebugBox(canvas, left, top, line.availableWidth + left, top + line.getExtent(), paint);
      drawDebugText(canvas, line.left, top + line.fontSize, "pr（换页）", paint);
    }
    else if (kind == 6)
    {
      // The rule is colored like text and starts half a font size below the line top; the
      // word-break flag makes it double height.
      applyItemColor(span, paint);
      float top = toCanvasY(line.top);
      float left = line.left;
      float middle = line.fontSize / 2.0F + top;
      drawRule(canvas, left, middle, line.availableWidth + left, span.isWordBreak(), paint);
    }
    else if (kind == 7)
    {
      // The group's background or image is drawn first, so its children's lines paint over it.
      GroupBlock group = (GroupBlock)span;
      drawSegment(canvas, line, paint, group, null);
      drawParagraph(canvas, paint, group);
    }
    else if (kind == 8)
    {
      drawCharByChar(canvas, (TextLayout)span, line, paint);
    }
    else if (kind == 9)
    {
      drawLabel(canvas, span, line, paint);
    }
    else
    {
      drawSpacedText(canvas, (TextLayout)span, line, paint);
    }
    // Restores the paint: the flags are set to 256, anti-aliasing is turned back on, and skew,
    // underline and strike-through are cleared.
    if (styled)
    {
      paint.setFlags(256);
      paint.setAntiAlias(true);
      paint.setTextSkewX(0.0F);
      paint.setUnderlineText(false);
      paint.setStrikeThruText(false);
    }
  }

  /**
   * A bitmap supplied by imageLoaded skips the lookup. Otherwise break-after images are rendered
   * through the book source and others go through the cache, which may start an async load.
   */
  private void drawImageItem(Canvas canvas, TextLine line, Paint paint, Bitmap bitmap)
  {
    ImageSpan image = (ImageSpan)line.owner;
    String path = image.getImagePath();
    if (bitmap == null)
    {
      if (image.isBreakAfter())
        bitmap = loadScaledImage(path, image.block.position);
      else
        bitmap = loadBitmap(path);
    }
    float top = toCanvasY(line.top);
    float left = line.left;
    float right = line.left + line.availableWidth;
    // The line's font size serves as the image box height.
    float bottom = line.fontSize + top;
    if (bitmap == null)
    {
      // While the image is not yet available, only the debug outline is drawn; imageLoaded
      // repaints this box later.
      drawDebugBox(canvas, left, top, right, bottom, paint);
      return;
    }
    if (image.hasHighlight())
    {
      Drawable background = getImageBackground();
      int padding = getImagePadding();
      // The highlight background is grown by the padding on every side, and the image is then
      // drawn in the original box, truncated to ints. With left 10.7 and padding 4, outerLeft is 6
      // and the image left becomes 10.
      int outerLeft = (int)(left - padding);
      int outerTop = (int)(top - padding);
      int outerRight = (int)(right + padding);
      int outerBottom = (int)(bottom + padding);
      background.setBounds(outerLeft, outerTop, outerRight, outerBottom);
      background.draw(canvas);
      left = outerLeft + padding;
      top = outerTop + padding;
      right = outerRight - padding;
      bottom = outerBottom - padding;
    }
    else
    {
      drawDebugBox(canvas, left, top, right, bottom, paint);
    }
    drawBitmapRect(canvas, bitmap, new RectF(left, top, right, bottom));
  }

  /**
   * A line exactly the size of the page is drawn full-page from the canvas origin, ignoring
   * scroll, and its image is fitted into the box; any other line draws its box at the line's
   * canvas position.
   */
  private void drawSegment(Canvas canvas, TextLine line, Paint paint, TextSpan span, Bitmap bitmap)
  {
    String path = span.getTextRange();
    int color = span.getZIndex();
    TextMeasurer measurer = TextMeasurer.getInstance();
    if ((line.availableWidth == measurer.getPageWidth()) && (line.fontSize == measurer.getPageHeight()))
    {
      drawBox(canvas, path, bitmap, color, 0.0F, 0.0F, line.availableWidth, line.fontSize, paint, true);
      return;
    }
    float top = toCanvasY(line.top);
    drawBox(canvas, path, bitmap, color, line.left, top, line.left + line.availableWidth, top + line.fontSize, paint, false);
  }

  /**
   * With a non-empty path, the bitmap (or the cached one) fills the box, letterboxed on black when
   * fitToBox is set; without a path, the box is filled with the theme color for a non-zero color
   * index.
   */
  private void drawBox(Canvas canvas, String path, Bitmap bitmap, int color, float left, float top, float right, float bottom, Paint paint, boolean fitToBox)
  {
    drawDebugBox(canvas, left, top, right, bottom, paint);
    if ((path != null) && (path.length() != 0))
    {
      if (bitmap == null)
        bitmap = loadBitmap(path);
      if (bitmap != null)
      {
        if (fitToBox)
        {
          paint.setColor(Color.BLACK);
          canvas.drawRect(left, top, right, bottom, paint);
          float width = bitmap.getWidth();
          float height = bitmap.getHeight();
          float boxWidth = right - left;
          float boxHeight = bottom - top;
          // a smaller bitmap grows to the box width (1) or height (2), keeping its aspect ratio
          int grow = 0;
          if ((height < boxHeight) && (width < boxWidth))
          {
            if (width / height > boxWidth / boxHeight)
              grow = 1;
            else
              grow = 2;
          }
          // Example: a 400x300 bitmap in a 1080x1920 box has ratio 1.33 > 0.56, so grow is 1, the
          // scale is 2.7 and the size becomes 1080x810; the height fits, and centering then adds
          // 555 to top.
          if ((width > boxWidth) || (grow == 1))
          {
            float scale = boxWidth / width;
            width = (int)(width * scale);
            height = (int)(height * scale);
          }
          // Also catches a bitmap that is still too tall after the width step, so the result
          // always fits both sides.
          if ((height > boxHeight) || (grow == 2))
          {
            float scale = boxHeight / height;
            width = (int)(width * scale);
            height = (int)(height * scale);
          }
          left += (boxWidth - width) / 2.0F;
          top += (boxHeight - height) / 2.0F;
          right = left + width;
          bottom = top + height;
        }
        drawBitmapRect(canvas, bitmap, new RectF(left, top, right, bottom));
      }
    }
    else
    {
      ThemeBackground theme = TextMeasurer.getInstance().getTheme();
      if (color != 0)
      {
        paint.setColor(theme.getColor(color));
        canvas.drawRect(left, top, right, bottom, paint);
      }
    }
  }

  /**
   * Clears the line's area with the page background (including its bottom spacing) before
   * redrawing, so the placeholder outline is covered, then asks the read view to refresh.
   */
  private void drawItemWithImage(TextSpan span, Canvas canvas, Paint paint, TextLine line, Bitmap bitmap, boolean segment)
  {
    float top = toCanvasY(line.top);
    DrawUtils.drawClippedBackground(canvas, paint, line.left, top, line.left + line.availableWidth, line.fontSize + top + line.bottomSpacing);
    if (segment)
      drawSegment(canvas, line, paint, span, bitmap);
    else
      drawImageItem(canvas, line, paint, bitmap);
    ReadView.getInstance().postInvalidate();
  }

  /**
   * Color priority is break-mode color first, then order-index color, then the theme's primary
   * color; a zero index means unset.
   */
  private void applyItemColor(TextSpan span, Paint paint)
  {
    TextMeasurer measurer = TextMeasurer.getInstance();
    int orderColor = span.getOrderIndex();
    int breakColor = span.getBreakMode();
    ThemeBackground theme = measurer.getTheme();
    if (breakColor != 0)
    {
      paint.setColor(theme.getColor(breakColor));
      return;
    }
    if (orderColor != 0)
    {
      paint.setColor(theme.getColor(orderColor));
      return;
    }
    paint.setColor(theme.primaryColor);
  }

  private boolean isBreakType(byte kind)
  {
    return (kind == 5) || (kind == 10);
  }

  /**
   * Returns the last line of the first child that has a line offset and lines, or null if there is
   * no such child.
   */
  private TextLine findLastLine(GroupBlock group)
  {
    for (TextSpan span : group.getChildren())
    {
      if ((span.getLineOffset() != -1) && (span.getLines().size() > 0))
        return span.getLines().get(span.getLines().size() - 1);
    }
    return null;
  }

  /**
   * Finds the nearest line outside this page: first forward from the last item's span through
   * nextSpan, then backward from the first item's span through prevSpan; returns the fallback if
   * neither direction finds a span with a line offset and lines. items must be non-empty.
   */
  private TextLine findNeighbourLine(TextLine fallback)
  {
    int size = this.items.size();
    TextSpan next = this.items.get(size - 1).owner;
    boolean found = false;
    TextLine line = fallback;
    while (true)
    {
      next = next.nextSpan;
      if (next == null)
        break;
      // next was already advanced at the top of the loop, so continue moves on to the following
      // span.
      if ((next.getLineOffset() == -1) || (next.getLines().size() <= 0))
        continue;
      if (next.getKind() == 7)
        line = firstLineOf((GroupBlock)next);
      else
        line = next.getLines().get(0);
      found = true;
      break;
    }
    if (!found)
    {
      TextSpan previous = this.items.get(0).owner;
      do
      {
        previous = previous.prevSpan;
        if (previous == null)
          return line;
      }
      while ((previous.getLineOffset() == -1) || (previous.getLines().size() <= 0));
      if (previous.getKind() == 7)
        line = findLastLine((GroupBlock)previous);
      else
        line = previous.getLines().get(previous.getLines().size() - 1);
    }
    return line;
  }

  /**
   * Measured once from the block's page index plus the line end, with chapter -1, and then cached
   * in the field.
   */
  private float computeBottomSpacing(TextLine line)
  {
    if (this.bottomSpacing != -1.0F)
      return this.bottomSpacing;
    int offset = line.owner.getBlock().position.pageIndex + line.end;
    this.bottomSpacing = ReaderController.getInstance().measureOffset(-1, offset);
    return this.bottomSpacing;
  }

  /**
   * Reloads the chapter's notes keyed by the owner position; the remark marks are drawn only when
   * a canvas is given and page info is shown, so drawPage passes nulls to refresh the list alone.
   */
  private void drawNotes(Canvas canvas, Paint paint)
  {
    this.notes = NoteCache.getChapterNotes(String.valueOf(this.owner.position.getStart()), this.owner.position.getEnd());
    for (NoteInfo note : this.notes)
    {
    }
    if ((canvas != null) && (TextMeasurer.getInstance().isShowInfo()))
      RemarkSelector.getInstance().drawRemarkMarks(canvas, this, 0.0F, 0.0F);
  }

  /**
   * Cached like computeBottomSpacing; the result stays -1 when there is no line, and drawHeader
   * treats a negative value as no progress.
   */
  private float computeTopSpacing(TextLine line)
  {
    if (this.topSpacing != -1.0F)
      return this.topSpacing;
    // an empty page has no first line to measure
    if (line == null)
      return this.topSpacing;
    PageItem item = line.owner.getBlock().position;
    int offset = item.pageIndex + line.start;
    // Measures using the block's chapter (getEnd) and the offset of the line start within the
    // block.
    this.topSpacing = ReaderController.getInstance().measureOffset(item.getEnd(), offset);
    return this.topSpacing;
  }

  /**
   * Loaded lazily from resources and then kept for the life of the page; the next three getters
   * work the same way.
   */
  private Drawable getLabelIcon()
  {
    if (this.labelIcon == null)
      this.labelIcon = ReadView.getInstance().getContext().getResources().getDrawable(R.drawable.mb_readlib_label_icon);
    return this.labelIcon;
  }

  private Drawable getImageBackground()
  {
    if (this.imageBackground == null)
      this.imageBackground = ReadView.getInstance().getResources().getDrawable(R.drawable.mb_readlib_img_clickable_bg);
    return this.imageBackground;
  }

  private int getImagePadding()
  {
    if (this.imagePadding < 0)
      this.imagePadding = ReadView.getInstance().getResources().getDimensionPixelSize(R.dimen.readlib_img_padding);
    return this.imagePadding;
  }

  private int getLineHeight()
  {
    if (this.cachedLineHeight < 0)
      this.cachedLineHeight = ReadView.getInstance().getResources().getDimensionPixelSize(R.dimen.readlib_line_heith);
    return this.cachedLineHeight;
  }

  /**
   * The inverse of toLogicalY: toLogicalY(toCanvasY(y)) returns y.
   */
  public float toCanvasY(float y)
  {
    TextMeasurer measurer = TextMeasurer.getInstance();
    return measurer.getBaseY() + (y - this.scrollOffset);
  }

  public List<NoteInfo> getNotes()
  {
    return this.notes;
  }

  public void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }

  /**
   * The steps run in a fixed order: refresh notes, compute spacings in legacy mode, paint
   * background and header, draw the items while checking marks, then draw remarks and the
   * bookmark.
   */
  public void drawPage(Canvas canvas, Paint paint)
  {
    drawNotes(null, null);
    if ((ReaderController.legacyMode) && (this.items.size() > 0))
    {
      // Must run before the loop, because containsMark reads topSpacing and bottomSpacing in
      // legacy mode.
      this.topSpacing = computeTopSpacing(this.items.get(0));
      this.bottomSpacing = computeBottomSpacing(this.items.get(this.items.size() - 1));
    }
    DrawUtils.drawBackground(canvas, paint);
    TextMeasurer measurer = TextMeasurer.getInstance();
    if (measurer.isShowInfo())
    {
      paint.setTextSize(measurer.getTextSize());
      paint.setColor(measurer.getTheme().dividerColor);
      drawParagraphs(canvas, paint);
      drawHeader(canvas, paint, measurer);
    }
    // Cleared on every redraw, so a mark that was removed no longer shows.
    this.invalidated = false;
    MarkedBook bookInfo = ReaderController.getInstance().getMarkedBook();
    boolean hasMarks = (bookInfo != null) && (bookInfo.marks != null) && (bookInfo.marks.size() > 0);
    for (int i = 0; i < this.items.size(); i++)
    {
      TextLine line = this.items.get(i);
      drawItem(canvas, line, paint);
      if ((hasMarks) && (!this.invalidated))
        this.invalidated = containsMark(bookInfo, line, this.items.get(0), this.items.get(this.items.size() - 1));
    }
    if (TextMeasurer.getInstance().isShowInfo())
      RemarkSelector.getInstance().drawRemarkMarks(canvas, this, 0.0F, 0.0F);
    drawMark(canvas, paint, this.invalidated);
  }

  /**
   * Draws the page info, the battery at the left margin, the centered progress and the time at the
   * right margin, all on one footer baseline, then restores the default paint.
   */
  protected void drawHeader(Canvas canvas, Paint paint, TextMeasurer measurer)
  {
    String progressText = null;
    paint.setTextSize(measurer.getTextSize());
    paint.setColor(measurer.getTheme().dividerColor);
    drawParagraphs(canvas, paint);
    paint.setTextSize(measurer.getTextSize());
    paint.setColor(measurer.getTheme().dividerColor);
    float footerY = measurer.getPageHeight() - measurer.getFooterOffset();
    DrawUtils.drawBatteryDefault(canvas, measurer.getPageMargin(), footerY, paint);
    float progress = computeTopSpacing(this.items.size() > 0 ? this.items.get(0) : null);
    if (progress >= 0.0F)
      progressText = "--" + new DecimalFormat("0.00").format(progress * 100.0F) + "%--";
    if ((progressText != null) && (progressText.length() > 0))
      DrawUtils.drawCenteredText(canvas, progressText, footerY, paint);
    DrawUtils.drawCurrentTime(canvas, measurer.getPageWidth() - measurer.getPageMargin(), footerY, paint);
    setDefaultPaint(paint);
  }

  /**
   * Draws the bookmark bitmap at the measurer's mark X on the top edge when marked and page info
   * is shown.
   */
  protected void drawMark(Canvas canvas, Paint paint, boolean marked)
  {
    TextMeasurer measurer = TextMeasurer.getInstance();
    if ((measurer.isShowInfo()) && (marked))
      canvas.drawBitmap(measurer.getMarkBitmap(), measurer.getMarkX(), 0.0F, paint);
  }

  /**
   * Scales the label icon to the line's text width and font size at its canvas position.
   */
  protected void drawLabel(Canvas canvas, TextSpan span, TextLine line, Paint paint)
  {
    int left = (int)line.left;
    int top = (int)toCanvasY(line.top);
    int right = (int)(left + line.textWidth);
    int bottom = (int)(top + line.fontSize);
    Drawable icon = getLabelIcon();
    icon.setBounds(left, top, right, bottom);
    icon.draw(canvas);
    drawDebugBox(canvas, left, top, right, bottom, paint);
  }

  /**
   * Fills the themed background from left minus the inset to the line's right edge, then draws
   * each word with extraSpace added after it. With left 20, widths 30 and 40 and extraSpace 5, the
   * words start at 20 and 55.
   */
  protected void drawSpacedText(Canvas canvas, TextLayout layout, TextLine line, Paint paint)
  {
    float top = toCanvasY(line.top);
    float baseline = top + line.fontSize;
    float x = line.left;
    float backgroundLeft = x - line.leftInset;
    TextMeasurer measurer = TextMeasurer.getInstance();
    int color = layout.getZIndex();
    ThemeBackground theme = measurer.getTheme();
    if (color != 0)
    {
      paint.setColor(theme.getColor(color));
      canvas.drawRect(backgroundLeft, top - 1.0F, x + line.availableWidth, baseline + line.bottomSpacing, paint);
    }
    drawDebugBox(canvas, backgroundLeft, top - 1.0F, x + line.availableWidth, baseline + line.bottomSpacing, paint);
    // Fake bold is applied only to a non-bold typeface with useFontMetrics; for a bold typeface
    // the current flag is left unchanged.
    if ((!layout.getTypeface().isBold()) && (layout.useFontMetrics))
      paint.setFakeBoldText(true);
    else if (!layout.getTypeface().isBold())
      paint.setFakeBoldText(false);
    paint.setTypeface(layout.getTypeface());
    paint.setTextSize(line.fontSize);
    applyItemColor(layout, paint);
    List<Word> words = line.spans;
    for (int i = 0; i < words.size(); i++)
    {
      Word word = words.get(i);
      canvas.drawText(line.owner.getText(), word.start, word.end, x, baseline, paint);
      x = word.width + x + line.extraSpace;
    }
  }

  protected void setDefaultPaint(Paint paint)
  {
    paint.setColor(TextMeasurer.getInstance().getTheme().primaryColor);
    paint.setTextSize(TextMeasurer.getInstance().getDefaultTextSize());
    paint.setTypeface(TextMeasurer.getInstance().getTypeface());
  }

  public void setUseFixedHeight(boolean useFixedHeight)
  {
    this.useFixedHeight = useFixedHeight;
  }

  /**
   * In legacy mode, state 2 (and state 3 for a mark with no chapter or segment) compares the
   * mark's progress with the spacing interval, and other states match chapter, segment and a char
   * index inside this line. Otherwise it matches chapter and a char index inside the page range.
   * The first match returns true.
   */
  protected boolean containsMark(MarkedBook bookInfo, TextLine line, TextLine firstLine, TextLine lastLine)
  {
    int count = bookInfo.marks.size();
    PageItem item = line.owner.getBlock().position;
    int state = ReaderController.getInstance().getState();
    int chapterId = item.getEnd();
    int segmentId = item.getDepth();
    for (int i = 0; i < count; i++)
    {
      ReadMark mark = bookInfo.marks.get(i);
      if (ReaderController.legacyMode)
      {
        boolean byProgress;
        if (state == 2)
        {
          if ((mark.progress >= this.topSpacing) && (mark.progress < this.bottomSpacing))
            return true;
          byProgress = true;
        }
        else if ((state != 3) || (mark.chapterId != -1) || (mark.segmentId != -1))
        {
          byProgress = false;
        }
        else
        {
          if ((mark.progress >= this.topSpacing) && (mark.progress < this.bottomSpacing))
            return true;
          byProgress = true;
        }
        if ((!byProgress) && (chapterId == mark.chapterId) && (segmentId == mark.segmentId) && (mark.charIndex >= line.start) && (mark.charIndex < line.end))
          return true;
      }
      else if ((chapterId == mark.chapterId) && (mark.charIndex >= this.rangeStart) && (mark.charIndex < this.rangeEnd))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The first line sets scrollOffset. A line is accepted if its bottom lies within the current
   * content bottom, or if its height still fits above the view height minus the bottom margin.
   * Example: view 1000, margin 50, contentBottom 900: a 40-tall line is taken (940 < 950), a
   * 60-tall one is not.
   */
  public boolean addLine(TextLine line)
  {
    TextMeasurer measurer = TextMeasurer.getInstance();
    if (this.items.size() == 0)
      this.scrollOffset = line.top;
    TextSpan span = line.owner;
    byte kind = span.getKind();
    float height = line.fontSize;
    float bottom = line.bottomSpacing + (line.top - this.scrollOffset + height);
    boolean added;
    if ((bottom <= this.contentBottom) || (height + this.contentBottom < measurer.getViewHeight() - this.bottomMargin))
    {
      this.items.add(line);
      this.charCount += line.end - line.start;
      added = true;
    }
    // an image or group line that does not fit is still taken as the first line of an empty page
    else if ((kind == 4) && (this.items.size() == 0))
    {
      this.items.add(line);
      this.charCount += line.end - line.start;
      added = true;
    }
    else if ((kind == 7) && (this.items.size() == 0))
    {
      this.items.add(line);
      this.charCount += line.end - line.start;
      added = true;
    }
    else
    {
      added = false;
    }
    if ((added) && (bottom > this.contentBottom))
    {
      this.contentBottom = bottom;
      // For a page-break line (kind 10), the baseline is measured back by its font size instead of
      // its bottom spacing.
      float spacing = kind == 10 ? line.fontSize : line.bottomSpacing;
      this.lineBaseline = this.contentBottom - spacing;
    }
    if (added)
    {
      if (span.hasHighlight())
        this.containsImage = true;
      int lineOffset = span.getLineOffset();
      int spanStart = span.getStart();
      if (lineOffset != -1)
      {
        if (this.rangeStart == -1)
        {
          // Converts the span-relative line start into line-offset coordinates: with line offset
          // 500, span start 100 and a line covering 120 to 160, the range becomes 520 to 560.
          this.rangeStart = lineOffset + line.start - spanStart;
          this.rangeEnd = kind == 7 ? span.getLineEnd() : lineOffset + line.end - spanStart;
          this.rangeStartItem = this.items.size() - 1;
        }
        else if (kind == 7)
        {
          // A group line extends the range to the group's own line end instead of the line's end.
          this.rangeEnd = span.getLineEnd();
        }
        else
        {
          this.rangeEnd = lineOffset + line.end - spanStart;
        }
      }
    }
    return added;
  }

  /**
   * Maps a canvas Y back to layout coordinates by undoing the base Y and the scroll offset.
   */
  public float toLogicalY(float y)
  {
    TextMeasurer measurer = TextMeasurer.getInstance();
    return this.scrollOffset + y - measurer.getBaseY();
  }

  /**
   * Draws page info taken from the first line; an empty page draws nothing.
   */
  public void drawParagraphs(Canvas canvas, Paint paint)
  {
    if (this.items.size() > 0)
      DrawUtils.drawPageInfo(canvas, paint, this.items.get(0));
  }

  /**
   * Draws one character per step down the page: availableWidth is used as the character size and
   * the baseline advances by it. With top 100 and size 30, the baselines are 130, 160 and so on.
   */
  protected void drawCharByChar(Canvas canvas, TextLayout layout, TextLine line, Paint paint)
  {
    float top = toCanvasY(line.top);
    float charSize = line.availableWidth;
    float x = line.left;
    float baseline = top + charSize;
    float backgroundLeft = x - line.leftInset;
    float backgroundTop = top - line.topSpacing;
    TextMeasurer measurer = TextMeasurer.getInstance();
    int color = layout.getZIndex();
    ThemeBackground theme = measurer.getTheme();
    if (color != 0)
    {
      paint.setColor(theme.getColor(color));
      canvas.drawRect(backgroundLeft - 1.0F, backgroundTop, x + charSize, top + line.fontSize, paint);
    }
    drawDebugBox(canvas, x, backgroundTop, x + charSize, top + line.fontSize, paint);
    paint.setTypeface(layout.getTypeface());
    paint.setTextSize(charSize);
    applyItemColor(layout, paint);
    for (int i = line.start; i < line.end; i++)
    {
      canvas.drawText(line.owner.getText(), i, i + 1, x, baseline, paint);
      baseline += charSize;
    }
  }

  public void setContinues(boolean continuesNext)
  {
    this.continuesNext = continuesNext;
  }

  public boolean hasImages()
  {
    return this.containsImage;
  }

  /**
   * Half-open test on the page's offset range; always false before any line with a line offset has
   * been added.
   */
  public boolean isInRange(int offset)
  {
    return (this.rangeStart != -1) && (offset >= this.rangeStart) && (offset < this.rangeEnd);
  }

  public TextBlock getOwner()
  {
    return this.owner;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public float getScrollOffset()
  {
    return this.scrollOffset;
  }

  /**
   * Refreshes the notes and redraws the remark marks onto the held buffer; without a buffer it
   * does nothing.
   */
  public void redraw()
  {
    if (this.pageBuffer != null)
      drawNotes(this.pageBuffer.getCanvas(), this.pageBuffer.getPaint());
  }

  /**
   * Returns {offset, text}. With a range, it uses the first range line (a group's first child
   * line) and the whole page text; without one, it uses the neighbouring line and its own text.
   * Returns null for an empty page or when no line is found.
   */
  public Object[] getPositionInfo()
  {
    if (this.items.size() == 0)
      return null;
    boolean noRange = this.rangeStartItem == -1;
    TextLine line;
    if (noRange)
    {
      line = findNeighbourLine(null);
    }
    else
    {
      line = this.items.get(this.rangeStartItem);
      if (line.owner.getKind() == 7)
        line = firstLineOf((GroupBlock)line.owner);
    }
    if (line == null)
      return null;
    Object[] info = new Object[2];
    TextSpan span = line.owner;
    // Uses the same span-relative to line-offset conversion as addLine.
    info[0] = span.getLineOffset() + line.start - span.getStart();
    if (noRange)
      info[1] = line.getText();
    else
      info[1] = collectText();
    return info;
  }

  public int getRangeStart()
  {
    return this.rangeStart;
  }

  /**
   * Returns true only when every line with an owner is a break kind (5 or 10), and also for an
   * empty page; any other kind returns false.
   */
  public boolean isTextOnly()
  {
    for (TextLine line : this.items)
    {
      if (line.owner == null)
        continue;
      byte kind = line.owner.getKind();
      if (kind == 7)
        return false;
      if (!isBreakType(kind))
        return false;
    }
    return true;
  }

  /**
   * In fixed-height mode this is the measured baseline; otherwise it is the whole view height less
   * the bottom margin.
   */
  public float getContentHeight()
  {
    return this.useFixedHeight ? this.lineBaseline : TextMeasurer.getInstance().getViewHeight() - this.bottomMargin;
  }

  /**
   * Synchronized with acquireBuffer and releaseBuffer so that it never draws into a buffer being
   * returned to the pool. The first matching segment or image line is repainted and the method
   * returns; a matching image inside a group only ends the scan of that group.
   */
  @Override
  public synchronized void imageLoaded(Bitmap bitmap, String key)
  {
    if ((bitmap == null) || (key == null) || (this.pageBuffer == null))
      return;
    Canvas canvas = this.pageBuffer.getCanvas();
    Paint paint = this.pageBuffer.getPaint();
    // The done flags are set only when external storage is mounted, so otherwise a later load
    // paints the same item again.
    boolean mounted = Environment.getExternalStorageState().equals("mounted");
    for (TextLine line : this.items)
    {
      TextSpan span = line.owner;
      byte kind = span.getKind();
      String path = span.getTextRange();
      if ((path != null) && (!span.fitsLine()) && (key.compareTo(path) == 0))
      {
        drawItemWithImage(span, canvas, paint, line, bitmap, true);
        if (mounted)
          span.setFitsLine(true);
        // The group's children are redrawn because repainting the segment covered them.
        if (kind == 7)
          drawParagraph(canvas, paint, (GroupBlock)span);
        return;
      }
      if (kind == 4)
      {
        ImageSpan image = (ImageSpan)line.owner;
        if ((!image.isWrapped()) && (key.compareTo(image.getImagePath()) == 0))
        {
          if (this.pageBuffer != null)
          {
            drawItemWithImage(image, canvas, paint, line, bitmap, false);
            if (mounted)
              image.setWrapped(true);
          }
          return;
        }
      }
      else if (kind == 7)
      {
        for (TextSpan child : ((GroupBlock)line.owner).getChildren())
        {
          if (child.getKind() == 4)
          {
            ImageSpan image = (ImageSpan)child;
            if ((!image.isWrapped()) && (key.compareTo(image.getImagePath()) == 0))
            {
              if (this.pageBuffer != null)
              {
                // A child image is drawn at its own first line, not at the group's line.
                drawItemWithImage(image, canvas, paint, image.getLines().get(0), bitmap, false);
                if (mounted)
                  image.setWrapped(true);
              }
              break;
            }
          }
        }
      }
    }
  }

  @Override
  public boolean isRecycle()
  {
    // Reports the page as recycled whenever it holds no buffer.
    return this.pageBuffer == null;
  }

  public List<TextLine> getItems()
  {
    return this.items;
  }

  public boolean isContinued()
  {
    return this.continuesNext;
  }

  public void prepare()
  {
  }

  /**
   * Clears only the lines and the vertical bounds; scrollOffset, the range, charCount and the
   * cached spacings keep their values.
   */
  public void reset()
  {
    this.contentBottom = 0.0F;
    this.lineBaseline = 0.0F;
    this.items.clear();
  }

  /**
   * Repaints only a page that already holds a buffer; acquireBuffer is what first obtains one.
   */
  public void load()
  {
    if (this.pageBuffer != null)
      acquireBuffer();
  }

  public void markRedraw()
  {
    if (this.pageBuffer != null)
    {
      this.invalidated = true;
      drawMark(this.pageBuffer.getCanvas(), this.pageBuffer.getPaint(), this.invalidated);
    }
  }

  /**
   * Takes a pooled buffer if none is held, resets its paint and paints the whole page into it;
   * lines must already be added.
   */
  public void acquireBuffer()
  {
    synchronized (this)
    {
      if (this.pageBuffer == null)
        this.pageBuffer = BufferPool.getInstance().acquire();
      setDefaultPaint(this.pageBuffer.getPaint());
      drawPage(this.pageBuffer.getCanvas(), this.pageBuffer.getPaint());
    }
  }

  public void releaseBuffer()
  {
    synchronized (this)
    {
      if (this.pageBuffer != null)
      {
        PageBuffer buffer = this.pageBuffer;
        // The field is cleared before the buffer goes back to the pool, so later callbacks see a
        // released page.
        this.pageBuffer = null;
        BufferPool.getInstance().release(buffer);
      }
    }
  }

  public float getTopSpacing()
  {
    return this.topSpacing;
  }

  /**
   * Assumes a buffer is currently held.
   */
  public Bitmap getBitmap()
  {
    return this.pageBuffer.getBitmap();
  }

  public boolean isDrawn()
  {
    return this.invalidated;
  }

  public int getCharCount()
  {
    return this.charCount;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  @Override
  public String toString()
  {
    String text = "Page:" + this.contentBottom + '\n';
    for (int i = 0; i < this.items.size(); i++)
    {
      TextLine line = this.items.get(i);
      // Lines with lineIndex 0 are indented by two spaces in the dump.
      if (line.lineIndex == 0)
        text = text + "  ";
      text = text + line.getText() + '\n';
    }
    return text;
  }
}
