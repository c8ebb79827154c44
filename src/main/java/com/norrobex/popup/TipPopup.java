/*
 * Shows a text bubble with an arrow pointing at a screen position, as a custom ViewGroup placed in
 * a PopupWindow. The constructor builds the scroll view, text and arrow and chooses whether the
 * arrow sits above or below the bubble; show() wraps the view in a PopupWindow. onMeasure caps the
 * size at the screen width and a third of its height. onSizeChanged moves the window so the bubble
 * stays on screen near anchorX, and onLayout places the arrow under the anchor. In click mode 1,
 * tapping the text opens a note editor for the text passed to setMessage.
 */
package com.norrobex.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrobex.data.BookDao;
import com.norrobex.notes.NoteEditDialog;
import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

import java.util.ArrayList;

public class TipPopup extends ViewGroup implements View.OnClickListener {

	/* 常量 */
	public static int ARROW_BOTTOM = 1;
	
	public static int ARROW_TOP = 2;
	
	/**
	 * Static, so the mode of the last TipPopup built applies to the onClick of every instance.
	 */
	private static int clickMode = 0;
	
	/* 成员 */
	private TextView textView;
	
	private ScrollView scrollView;
	
	private LayoutParams layoutParams;
	
	private ImageView arrowView;
	
	/**
	 * Size limits set in the constructor: the full screen width and a third of the screen height.
	 */
	private int maxWidth = 0; 
	
	private int maxHeight = 0;
	
	/**
	 * Measured bubble size including the arrow height, shared by onMeasure, onLayout and
	 * onSizeChanged.
	 */
	private int contentWidth = 0;
	
	private int contentHeight = 0;
	
	private int arrowPosition = ARROW_TOP;
	
	private int screenWidth;
	
	private int screenHeight;
	
	/**
	 * Point the arrow aims at, in screen pixels; anchorY is the top or bottom value passed to the
	 * constructor, depending on the arrow side.
	 */
	private int anchorX;
	
	private int anchorY;
	
	private Context context;
	
	/**
	 * Set only through setMessage, not by the constructor, and used by onClick to look up the
	 * note.
	 */
	private String text;
	
	private PopupWindow popupWindow;
	
	private int padding;
	
	/**
	 * If bottom exceeds the screen height minus top, the arrow goes at the bottom and the bubble
	 * ends at bottom; otherwise the arrow is on top and the bubble starts at top. Example: screen
	 * 1920, top 1500, bottom 1600 gives 1600 > 420, so the arrow is at the bottom. The context
	 * must be an Activity.
	 */
	public TipPopup(Context context, float x, float bottom, float top, String text, int click) {
		super(context);
		TipPopup.clickMode = click;
		this.context = context;
		this.textView=new TextView(context);
		this.scrollView=new ScrollView(context);
		this.arrowView=new ImageView(context);
		this.layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		this.maxWidth = this.screenWidth;
		this.maxHeight = this.screenHeight / 3;
		if ((int)bottom > this.screenHeight - (int)top) {
			this.arrowPosition = ARROW_BOTTOM;
			this.anchorY = (int)(bottom);
			this.arrowView.setImageResource(R.drawable.mb_tip_popup_bottom);
		}else{
			this.arrowPosition = ARROW_TOP;
			this.anchorY = (int)(top);
			this.arrowView.setImageResource(R.drawable.mb_tip_popup_top);
		}
		this.anchorX = (int)x;
		
		this.padding = ScreenUtil.dipToPx(context, 8.0f);
		this.arrowView.setLayoutParams(this.layoutParams);
		this.scrollView.setBackgroundResource(R.drawable.mb_tip_popup_bg);
		this.scrollView.setPadding(padding, padding, padding, padding);
		this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.scrollView.setFadingEdgeLength(0);
		this.textView.setText(text);
		this.textView.setTextColor(this.textView.getResources().getColor(R.color.popuptip_textcolor));
		this.textView.setTextSize(16f);
		if (TipPopup.clickMode == 1) {
			this.textView.setOnClickListener(this);
		}
		this.scrollView.addView(this.textView);
		this.addView(this.scrollView);
		this.addView(this.arrowView);	
	}
	
	/**
	 * Creates a new window on each call and shows it below the content view, offset by the anchor;
	 * onSizeChanged sets the final position once the size is known.
	 */
	public void show(){
		this.popupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.showAsDropDown(((Activity)context).findViewById(android.R.id.content), anchorX, anchorY);
	}
	
	public void setMessage(String message){
		this.text = message;
	}
	
	/**
	 * Only in click mode 1: a non-empty message opens NoteEditDialog in mode 1 with the note
	 * BookDao finds for that text, and the popup closes either way.
	 */
	@Override
	public void onClick(View v) {
		if (TipPopup.clickMode == 1) {
			if (this.text != null && this.text.length() > 0) {
				NoteEditDialog dialog=new NoteEditDialog(context);
				dialog.notes=new ArrayList<>();
				dialog.notes.add(BookDao.getInstance().getByText(text));
				dialog.mode = 1;
				dialog.show();
			}
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
		}
	}
	
	/**
	 * arrowLeft is the arrow's left offset, chosen so it points at anchorX under the same clamping as
	 * onSizeChanged. For example, with width 400, anchorX 1000, screen 1080 and arrow 20,
	 * arrowLeft=400-80-10=310. The popup sits at 680, so the arrow centre lands at 1000.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int arrowHeight = this.arrowView.getMeasuredHeight();
		int arrowWidth = this.arrowView.getMeasuredWidth();
		int halfContentWidth = this.contentWidth / 2;
		int apadding = ScreenUtil.dipToPx(context, 5.0f);
		int arrowLeft = 0;
		if (this.anchorX > screenWidth / 2) {
			if (this.screenWidth - this.anchorX < this.contentWidth / 2) {
				arrowLeft = this.contentWidth - (this.screenWidth - this.anchorX) - arrowWidth / 2;
			}else{
				arrowLeft = this.contentWidth / 2 - arrowWidth / 2;
			}
		}else if (this.anchorX < this.contentWidth / 2) {
			arrowLeft = this.anchorX - arrowWidth / 2;
		}else{
			arrowLeft = this.contentWidth / 2 - arrowWidth / 2;
		}
		// apadding (5 dp) pulls the bubble into the arrow's space, so the two overlap instead of
		// leaving a seam.
		if (this.arrowPosition == ARROW_TOP) {
			this.arrowView.layout(l+arrowLeft, t, arrowLeft+arrowWidth, arrowHeight);
			this.scrollView.layout(l, arrowHeight-apadding, this.contentWidth, this.contentHeight-apadding);
		}else{
			this.scrollView.layout(l, t+apadding, this.contentWidth, apadding+this.contentHeight-arrowHeight);
			this.arrowView.layout(l+arrowLeft, this.contentHeight-arrowHeight, arrowLeft+arrowWidth, this.contentHeight);
		}
	}

	/**
	 * Measures the children with no limits first. If the bubble is wider than maxWidth, the text
	 * is set to maxWidth minus both paddings and the scroll view is measured again. The height,
	 * arrow included, is then capped at maxHeight.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		this.arrowView.measure(width, height);
		int arrowHeight = this.arrowView.getMeasuredHeight();
		this.scrollView.measure(width, height);
		this.contentWidth=this.scrollView.getMeasuredWidth();
		this.contentHeight=this.scrollView.getMeasuredHeight()+arrowHeight;
		if (this.contentWidth > this.maxWidth) {
			this.textView.setWidth(this.maxWidth-this.padding*2);
			this.scrollView.measure(this.maxWidth, height);
			this.contentWidth = this.maxWidth;
			this.contentHeight = this.scrollView.getMeasuredHeight() + arrowHeight;
		}
		if (this.contentHeight > this.maxHeight) {
			this.contentHeight = this.maxHeight;
		}
		this.setMeasuredDimension(this.contentWidth, this.contentHeight);
	}

	/**
	 * Turns the new size into a window position. In the left half, the bubble is centred on
	 * anchorX, or pinned at x 0 if it would cross the left edge: width 400 gives 0 for anchorX 100
	 * and 300 for anchorX 500. In the right half, it is centred or moved to end at the screen's
	 * right edge. With the arrow at the bottom, the bubble ends at anchorY.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int halfWidth = w / 2;
		int x = this.anchorX;
		if (this.anchorX > screenWidth / 2) {
			int delta = this.screenWidth - this.anchorX;
			if (delta < halfWidth) {
				x = this.anchorX + delta - w;
			}else{
				x = this.anchorX - halfWidth;
			}
		}else{
			if (x < halfWidth) {
				x = 0;
			}else{
				x = this.anchorX - halfWidth;
			}
		}
		int y = this.anchorY;
		if (this.arrowPosition == ARROW_BOTTOM) {
			y = this.anchorY - h;
		}
		if (this.popupWindow != null) {
			popupWindow.update(x, y, w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
