/*
 * Builds a vertical list of choices under a title, from SettingChooseViewItem rows inside the
 * inflated box. addItem records each title, icon and container in parallel lists, so rows can be
 * rebuilt and restyled later. refreshItems rebuilds every row from the saved titles and marks a
 * selection only in mode 2. Row touches go to ChooseTouchListener, and dispatchClick forwards a
 * view to the ItemClickListener. While the view is not GONE, it consumes every touch that reaches
 * it.
 */
package com.norrobex.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

import java.util.ArrayList;

public class SystemSettingChooseView  extends LinearLayout implements View.OnTouchListener{
	public interface ItemClickListener {
		void onItemClick(View view);

	};
    private Context context;
    private LinearLayout box;
	private TextView titleView;
    private LayoutInflater inflater;
   	
    /**
     * Decides which row hides its divider in addItem and whether refreshItems marks a selection.
     * addItem reads it at add time, so set it before adding items.
     */
    public int mode;
   	private ArrayList<String> titles;
    ItemClickListener listener;
    ArrayList<View> itemViews;
    ArrayList<ImageView> iconViews;
    Drawable selectedDrawable;
    Drawable unselectedDrawable;
    
	public SystemSettingChooseView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public SystemSettingChooseView(Context context, AttributeSet attrs)
    {
       super(context, attrs);
       this.context=context;
       init();
    }
	public void init(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(params);
		selectedDrawable = context.getResources().getDrawable(R.drawable.mb_settingsel);
		unselectedDrawable = context.getResources().getDrawable(R.drawable.mb_settingunsel);
		setOnTouchListener(this);
		itemViews = new ArrayList<View>();
		iconViews = new ArrayList<ImageView>();
		titles = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.mb_sys_setting_choose_view, this);
		box = (LinearLayout) view.findViewById(R.id.linearBox);
		titleView = (TextView) view.findViewById(R.id.titleText);
	}
	
	public void dispatchClick(View view) {
		if(listener != null) {
			listener.onItemClick(view);
		}
	}
	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setTitle(String aTitle) {
		titleView.setText(aTitle);
	}
	public void addItem(String aTitle,boolean isSel) {
	   final SettingChooseViewItem item = new SettingChooseViewItem(context);
	   // The title becomes the tag of both the row and its container, so code holding the touched
	   // container can read its title.
	   item.setTag(aTitle);
	   item.container.setTag(aTitle);
	      if (isSel) {
			item.icon.setBackgroundDrawable(selectedDrawable);
			} else {
				item.icon.setBackgroundDrawable(unselectedDrawable);
			} 
	   item.container.setOnTouchListener(new ChooseTouchListener(this));
	   item.nameText.setText(aTitle);
	   titles.add(aTitle);
	   iconViews.add(item.icon);
	   itemViews.add(item.container);
	   box.addView(item);
	   // Hides the divider of the second added row in modes 1 and 2, and of the fifth otherwise.
	   // For example, in mode 0 only the fifth row loses it, and later rows keep theirs.
	   if (mode == 1) {
		   if (itemViews.size() == 2) {
			item.divider.setVisibility(View.GONE);
		}
	}else if (mode == 2) {
		if (itemViews.size() == 2) {
			item.divider.setVisibility(View.GONE);
		}
	}else {
		if (itemViews.size() == 5) {
			item.divider.setVisibility(View.GONE);
		}
	}
	}
	public void refreshItems() {
		itemViews.clear();
		iconViews.clear();
		box.removeAllViews();
		// addItem appends to titles again, so rebuild from a copy
		ArrayList<String> oldTitles = new ArrayList<String>(titles);
		titles.clear();
		for(int i = 0; i < oldTitles.size(); i++) {
			// In mode 2, the row whose index equals SystemSettingView.downloadMode is selected.
			// Every other row, and every row in the other modes, gets the unselected icon.
			if (2 == mode  && SystemSettingView.downloadMode == i) {
				addItem(oldTitles.get(i), true);
			} else {
				addItem(oldTitles.get(i), false);
			}
		}
	}
	/**
	 * Clears only the saved titles and leaves the rows already in the box. A refreshItems call
	 * after this removes all the rows.
	 */
	public void clearItems() {
		titles.clear();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// INVISIBLE still counts as shown here, so touches are consumed in that state too and stop
		// at this view.
		if (getVisibility() == View.GONE) {
			return false;
		} else {
			return true;
		}
	}

}
