/*
 * Draws one day cell of the sign-in calendar: grid lines, the day number at the top right, and a
 * status icon in the lower part chosen from the attached CellInfo's state. CalendarView fills each
 * cell through setCellInfo and setText. SignActivity reads getState and getCellInfo back when a
 * cell is clicked. With no CellInfo, getState reports unset, the text uses the inactive colour,
 * and neither an icon nor the right or bottom border is drawn.
 */
package com.norrobex.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.SignInInfoResponse;

public class CalendarCellView extends TextView
{
    private Paint paint = new Paint();
    private CellInfo cellInfo;

    public CalendarCellView(Context context)
    {
        super(context);
    }

    public CalendarCellView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CalendarCellView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Adds up the per-glyph advances from getTextWidths; an empty string gives 0.
     */
    private float measureText(final String text, final Paint paint)
    {
        final float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);

        float textWidth = 0f;
        for (final float w : widths)
        {
            textWidth += w;
        }

        return textWidth;
    }

    /**
     * Falls back to STATE_UNSET when no CellInfo is attached, so callers can compare states
     * without a null check.
     */
    public int getState()
    {
        return cellInfo == null ? SignInInfoResponse.STATE_UNSET : cellInfo.getState();
    }

    public void setCellInfo(CellInfo cellInfo)
    {
        this.cellInfo = cellInfo;
    }

    public CellInfo getCellInfo()
    {
        return cellInfo;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Insets scale with the cell. For a 100x160 cell: spaceLeft 10, iconWidth 80, iconHeight
        // 60, spaceBottom 90.
        int spaceLeft = getWidth() / 10;
        int iconWidth = getWidth() * 8 / 10;
        int iconHeight = getHeight() * 6 / 16;
        int spaceBottom = getHeight() * 9 / 16;
        paint.setAntiAlias(true);
        paint.setColor(0xffd8d8d8);
        paint.setStrokeWidth(2);

        // The top line and the left line (at x = 2) are drawn on every cell. The right and bottom
        // lines are drawn only on cells flagged lastColumn or lastRow.
        canvas.drawLine(0, 1, getWidth(), 1, this.paint);
        canvas.drawLine(2, 0, 2, getHeight(), this.paint);
        if (cellInfo != null && cellInfo.lastColumn)
        {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), this.paint);
        }
        if (cellInfo != null && cellInfo.lastRow)
        {
            canvas.drawLine( 0, getHeight() - 1, getWidth(), getHeight() - 1, this.paint);
        }
        if (cellInfo != null && (cellInfo != null && cellInfo.isToday()))
        {
            paint.setColor(getResources().getColor(R.color.calendar_text_active));
        }
        else
        {
            paint.setColor(getResources().getColor(R.color.calendar_text_unactive));
        }
        paint.setTextSize(getTextSize());
        // Right-aligns the number with a margin of spaceLeft: in a 100-wide cell with text 12
        // pixels wide, x = 100 - 12 - 10 = 78.
        float x = getWidth() - measureText(getText().toString(), paint) - spaceLeft;
        // The baseline sits at the mean of spaceBottom and the text size: with spaceBottom 90 and
        // text size 20, y = 55.
        int y = (int) ((spaceBottom + getTextSize()) / 2);
        canvas.drawText(getText().toString(), x, y, paint);
        BitmapDrawable drawable = null;
        // Resignable, signed and today each pick an icon. Unset, any other state, or a missing
        // CellInfo leave drawable null, so no icon is drawn.
        if (cellInfo != null && cellInfo.getState() == SignInInfoResponse.STATE_RESIGNABLE)
        {
            drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.mb_signable);
        }
        else if (cellInfo != null && cellInfo.getState() == SignInInfoResponse.STATE_SIGNED)
        {
            drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.mb_signed);
        }
        else if (cellInfo != null && cellInfo.getState() == SignInInfoResponse.STATE_TODAY)
        {
            drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.mb_signing);
        }
        else if (cellInfo != null && cellInfo.getState() == SignInInfoResponse.STATE_UNSET)
        {
        }
        if (drawable != null)
        {
            // The icon fills the band starting at spaceBottom: for the 100x160 cell its bounds are
            // (10, 90, 90, 150).
            drawable.setBounds(spaceLeft, spaceBottom, spaceLeft + iconWidth, iconHeight + spaceBottom);
            drawable.draw(canvas);
        }
    }
}
