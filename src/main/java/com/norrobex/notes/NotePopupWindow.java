/*
 * Places a note action popup next to a text selection given by two screen points. The constructor
 * orders the points and sizes the window to the screen width less a margin on each side. showNotes
 * then builds a NoteActionView, measures it, picks above or below the selection, aligns the
 * content horizontally, moves the arrow to the anchor x and shows the window. The action listener
 * must be set before showNotes, which hands it to the view, and the context must be an Activity.
 */
package com.norrobex.notes;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.NoteInfo;
import com.norrobex.util.ScreenUtil;

import java.util.List;

public class NotePopupWindow extends PopupWindow {
	private LinearLayout contentLayout;
    private Context context;
    private ImageView arrow;
    private View anchorView;
    private View contentView;
    private int position;
    private int[] anchorCoords = new int[2];
    private PointF topPoint;
    private PointF bottomPoint;
    private int screenWidth;
    private int screenHeight;
    private int margin = 10;

    /**
     * Receives the int code NoteActionView passes: 1 from the color, clean and line actions, 2
     * from copy and mark.
     */
    public static interface OnActionListener {
        public void onAction(int mode);
    }

    /**
     * showNotes compares placement with the literals 1 and 2, so these must keep those values.
     */
    private final int placeAbove = 1;
    private final int placeBelow = 2;
    private int placement = placeBelow;
    private int preferredPlacement = placeBelow;
	private OnActionListener actionListener;
    public NotePopupWindow(Context context, PointF p1, PointF p2, boolean atTop) {
        super(context);

        if (atTop)
            preferredPlacement = placeAbove;
        // A missing point defaults to the screen's top-left or bottom-right corner, so the popup
        // can still be placed.
        if (p1 == null)
            p1 = new PointF(0f, 0f);
        if (p2 == null)
            p2 = new PointF(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        // topPoint always gets the smaller y, whatever order the caller used.
        if (p1.y > p2.y) {
            topPoint = p2;
            bottomPoint = p1;
        } else {
            topPoint = p1;
            bottomPoint = p2;
        }

        this.context = context;
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // For example, a 1080 px wide screen gives a 21 px margin and a 1038 px window.
        margin = screenWidth / 50;

        anchorView = ((Activity) context).findViewById(android.R.id.content);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.mb_notes_popup, null);

        setContentView(contentView);
        setWidth(screenWidth - margin * 2);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popupWindowAnimation);
    }

    public int getPosition() {
        return position;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
	public void showNotes(List<NoteInfo> notes, int mode) {
		this.position = mode;
		View actionView = new NoteActionView(this.context, this, this.actionListener, notes, mode);
		actionView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.arrow = ((ImageView) this.contentView.findViewById(R.id.popuptip_arrows_bottom));
		this.arrow.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.contentLayout = ((LinearLayout) this.contentView.findViewById(R.id.popuptip_content));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
		this.contentLayout.addView(actionView);
		// Free space on each side of the centered view; with a 1080 px screen and a 600 px view it
		// is 240.
		int halfWidth = (this.screenWidth - actionView.getMeasuredWidth()) / 2;
		int h = actionView.getMeasuredHeight() + this.arrow.getMeasuredHeight();
		
		h += ScreenUtil.dipToPx(this.context, 8.0F);
		
		int top = (int) this.topPoint.y;
		int bottom = (int) this.bottomPoint.y;
		int bh = this.screenHeight - bottom;
		// Example on a 1920 px screen with the selection from 300 to 400: bh is 1520, so a 350 px
		// popup fits below but not above; if above is preferred the first test fails, and since
		// 300 is not greater than 1520 it still goes below.
		if ((this.preferredPlacement == 1) && (h <= top)) {
			this.placement = 1;
		} else if ((this.preferredPlacement == 2) && (h <= bh)) {
			this.placement = 2;
		} else {
			if ((top > bh) && (h <= top)) {
				this.placement = 1;
			} else {
				this.placement = 2;
			}
		}
		switch (this.placement) {
		case 1:
			this.anchorCoords[0] = ((int) this.topPoint.x);
			this.anchorCoords[1] = ((int) this.topPoint.y);
			this.contentView.findViewById(R.id.popuptip_arrows_top).setVisibility(View.GONE);
			this.arrow = ((ImageView) this.contentView.findViewById(R.id.popuptip_arrows_bottom));
			break;
		case 2:
			this.anchorCoords[0] = ((int) this.bottomPoint.x);
			this.anchorCoords[1] = ((int) this.bottomPoint.y);
			this.contentView.findViewById(R.id.popuptip_arrows_bottom).setVisibility(View.GONE);
			this.arrow = ((ImageView) this.contentView.findViewById(R.id.popuptip_arrows_top));
			RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
			// Below placement pushes the content down 9.5 dp while the top arrow is shown.
			contentLp.topMargin = ScreenUtil.dipToPx(this.context, 9.5F);
			break;
		default:
			break;
		}
		// Too tall for either side: center on the screen
		if ((h > top) && (h > bh)) {
			// The anchor becomes the screen center and the below branch shows it, whatever arrow
			// was chosen above.
			this.placement = 2;

			this.anchorCoords[0] = (this.screenWidth / 2);
			this.anchorCoords[1] = (this.screenHeight / 2);
		}
		// With halfWidth 240 on a 1080 px screen, an anchor x of 840 or more aligns right, 241 to
		// 839 centers, and 240 or less adds no rule.
		if (this.anchorCoords[0] >= this.screenWidth - halfWidth) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if ((this.anchorCoords[0] > halfWidth) && (this.anchorCoords[0] < this.screenWidth - halfWidth)) {
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		this.contentLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams arrowLp = (RelativeLayout.LayoutParams) this.arrow.getLayoutParams();
		// The arrow's left margin is the anchor x minus the window margin and half of 14 dp.
		arrowLp.leftMargin = ((this.anchorCoords[0] - this.margin - ScreenUtil.dipToPx(this.context, 14.0F) / 2));
		this.arrow.setLayoutParams(arrowLp);
		if (this.placement == 1) {
			// y is measured up from the screen bottom to
			// the selection top.
			showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.LEFT, this.margin, this.screenHeight - this.anchorCoords[1]);
		} else if (this.placement == 2) {
			// With no gravity, y is taken from the top of the screen, so the popup starts at the
			// selection's lower y.
			showAtLocation(this.anchorView, 0, this.margin, this.anchorCoords[1]);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
