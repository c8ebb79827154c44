/*
 * Static drawing helpers for reader page chrome: a battery outline with a proportional fill, the
 * theme background with optional clipping, a chapter header with an underline, centred text and a
 * clock. Sizes, margins and theme colours come from the TextMeasurer singleton and UiConstants.
 * The header helper can reach the current book source through ReaderController's history to find a
 * title.
 */
package com.jb.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jb.pagecache.BookFile;
import com.jb.reader.model.PageItem;
import com.app.storage.UiConstants;
import com.jb.reader.control.ReaderController;
import com.app.theme.ThemeBackground;
import com.jb.reader.empty.NullPageSource;
import com.jb.f.layout.PageRenderer;
import com.jb.f.layout.TextBlock;
import com.jb.f.layout.TextLine;
import com.jb.f.layout.TextSpan;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawUtils
{
	/**
	 * Shared 24-hour hour:minute format; SimpleDateFormat is not thread-safe, so drawCurrentTime
	 * calls must not run at the same time.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * The given y is the bottom of the shape, and level is a percentage from 0 to 100 that sets
     * how far the inner bar fills.
     */
    public static void drawBatteryShape(Canvas canvas, float x, float y, int thick, int width, int height, int level, Paint paint) {
        paint.getFontMetrics();
        // Moves y to the top edge so every rectangle below is measured downward from it.
        y -= height;

        // Four rectangles of width thick form the border: left, top, right and bottom.
        canvas.drawRect(x, y, x + thick, y + height, paint);
        canvas.drawRect(x, y, x + width, y + thick, paint);
        canvas.drawRect(x + width - thick, y, x + width, y + height, paint);
        canvas.drawRect(x, y + height - thick, x + width, y + height, paint);

        // The tip is half the body height and starts tip/2 below the top, so it is centred; for
        // example, height 12 gives tip 6 spanning y+3 to y+9, drawn as a three-sided outline
        // 2*thick wide.
        int tip = height/2;
        int tipWidth = 2*thick;
        canvas.drawRect(x + width, y + tip/2, x + width + tipWidth, y + tip/2 + thick, paint);
        canvas.drawRect(x + width + tipWidth - thick, y + tip/2, x + width + tipWidth, y + tip/2 + tip, paint);
        canvas.drawRect(x + width, y + tip/2 + tip - thick, x + width + tipWidth, y + tip/2 + tip, paint);

        // The fill is inset by two thicknesses on every side, and its width is multiplied before
        // it is divided: with width 40, thick 2 and level 50, the inner width 32 gives 32*50/100 =
        // 16 px.
        canvas.drawRect(x + thick + thick, y + thick + thick, (width - thick - thick - thick - thick)*level/100 + x + thick + thick,
                        y + thick + thick + (height - thick - thick - thick - thick), paint);
    }

    public static void drawBatteryDefault(Canvas canvas, float x, float y, Paint paint) {
        // Body 22 by 11.3 units converted to pixels, with border width dividerWidth and fill level
        // from UiConstants.maxItems.
        drawBatteryShape(canvas, x, y, UiConstants.dividerWidth, (int)TextMeasurer.getInstance().toPixels(22), (int)TextMeasurer.getInstance().toPixels(11.3f), UiConstants.maxItems, paint);
    }

    public static void drawBackground(Canvas canvas, Paint paint) {
        // Coordinates of -1 switch clipping off, so the whole canvas is painted.
        drawClippedBackground(canvas, paint, -1, -1, -1, -1);
    }

    public static void drawClippedBackground(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        ThemeBackground theme = TextMeasurer.getInstance().getTheme();
        // The theme bitmap is requested at the full canvas size and always drawn at 0,0, even when
        // clipped.
        Bitmap bitmap = theme.getBitmap(canvas.getWidth(), canvas.getHeight());

        if (x1 >= 0) {
            // save and restore share the x1 >= 0 test, so the clip never outlives this call.
            canvas.save();
            canvas.clipRect(x1, y1, x2, y2);
        }

        // When clipped with debug outlines on, the area gets flat grey in place of the theme,
        // showing which regions were repainted.
        if (x1 >= 0 && PageRenderer.debugOutlines) {
            canvas.drawColor(0xff888888);
        }
        else if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        else {
            canvas.drawColor(theme.backgroundColor);
        }

        if (x1 >= 0)
            canvas.restore();
    }

    /**
     * The first line of an enabled block shows its rendered title, and any other line shows the
     * rendered header. If both are empty, the title comes from the book source. Text is drawn at
     * the left margin with baseline at text size plus header padding, then underlined across the
     * content width at the header line y.
     */
    public static void drawPageInfo(final Canvas canvas, Paint paint, TextLine line) {
        String info = null;

        TextMeasurer config = TextMeasurer.getInstance();
        TextSpan item = line.owner;
        TextBlock block = item.getBlock();

        if (block != null) {
            if (item.getLineIndex() == 0 && block.isEnabled()) {
                info = block.getTitleRendered();
            }
            else {
                info = block.getHeaderRendered();
            }

            if (info == null || info.length() == 0) {
                @SuppressWarnings("unused")
				long msec = System.currentTimeMillis();
                PageItem position = block.position;

                BookFile pb = ReaderController.getInstance().getHistory().getSource();

                // A missing source or a NullPageSource leaves info null, so no header is drawn.
                if (pb != null && !(pb instanceof NullPageSource)) {
                    int index = line.start;
                    // The character index is the line start plus the block's page index, for
                    // example 120 + 3000 = 3120.
                    info = pb.titleAt(position.getEnd(), index + position.pageIndex);
                }

                msec = System.currentTimeMillis();
            }

            if (info != null) {
                float y = paint.getTextSize() + config.getHeaderPadding();

                canvas.drawText(info, config.getMarginLeft(), y, paint);

                float x = config.getMarginLeft();
                y = config.getHeaderLineY();

                canvas.drawLine(x, y, config.getMarginLeft() + config.getContentWidth(), config.getHeaderLineY(), paint);
            }
        }
    }

    public static void drawCenteredText(Canvas canvas, String text, float y, Paint paint) {
        float txtWidth = paint.measureText(text);
        // Centres horizontally, truncating the left edge to whole pixels; y is used as the
        // baseline.
        int x = (int)((canvas.getWidth() - txtWidth)/2);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 画系统时间
     */
    public static void drawCurrentTime(Canvas canvas, float x, float y, Paint paint) {
        String sysTime = timeFormat.format(new Date());

        int txtWidth = (int)paint.measureText(sysTime, 0, sysTime.length());
        // x is the right edge: the text is shifted left by its measured width so it ends at x.
        canvas.drawText(sysTime, x - txtWidth, y, paint);
    }
}
