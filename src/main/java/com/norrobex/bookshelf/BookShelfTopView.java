/*
 * Bookshelf header bar with two states: a normal state with menu and book-city buttons, and a
 * batch state in which an overlaid TopView offers select-all and delete. Every constructor runs
 * initViews, which inflates the layout into this frame, wires the clicks, sets up the batch bar
 * and sends a broadcast. onClick passes a tap to the TopViewListener only when the tapped control
 * belongs to the current state. enterBatchMode and exitBatchMode flip that state and show or hide
 * the batch bar, while the setters apply drawables and the visibility of the sync and new-message
 * indicators.
 */
package com.norrobex.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.fragment.ShelfCallback;
import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.view.CloudSynchronyLoading;
import com.norrobex.view.TopView;

public class BookShelfTopView extends FrameLayout implements View.OnClickListener
{
	private Context context;
	
	private ImageView titleImage,newMsgIcon;
	private View placeholderView = null;
	private ImageView menuButton = null;
	private ImageView bookCityButton = null;
	private TopView batchBar;
	private CloudSynchronyLoading syncLoading;
	private TopViewListener listener = null;
	/**
	 * Decides which controls respond in onClick; only enterBatchMode and exitBatchMode change it.
	 */
	private boolean batchMode = false;
	
	public BookShelfTopView(Context context) 
	{
        super(context);
        this.context = context;
        initViews();
	}
	
	public BookShelfTopView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BookShelfTopView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    
    protected void initViews() 
    {
    	// Inflating with this as the root attaches the layout's children to this frame, so the
    	// findViewById calls below search this view.
    	this.inflate(getContext(), R.layout.mb_book_shelf_topview, this);
    	
    	titleImage = (ImageView)findViewById(R.id.bs_title);
    	menuButton = (ImageView) findViewById(R.id.bs_buttom_slidemenu);
    	menuButton.setOnClickListener(this);
    	bookCityButton = (ImageView) findViewById(R.id.bs_go_to_bc);
    	bookCityButton.setOnClickListener(this);
    	syncLoading = (CloudSynchronyLoading)findViewById(R.id.synchronous_loading);
    	newMsgIcon = (ImageView)findViewById(R.id.slidemenu_newMsg);
    	
    	batchBar = (TopView)findViewById(R.id.batchTopView);
		// Select-all and the right-hand layout both report to this view's onClick, which accepts
		// them only in batch mode.
		batchBar.getSelectAllView().setOnClickListener(this);
		batchBar.setSelectAllVisibility(View.VISIBLE);
		batchBar.getRightLayout().setOnClickListener(this);
		batchBar.setCenterTitleRes(R.string.mb_book_shelf_topview_1);
		batchBar.setBackIconVisibility(View.GONE);
		batchBar.setBackTitleVisibility(View.GONE);
		// The right side is the delete (or done) button of the batch bar: filter is hidden and the
		// search label, passing its taps on, reads as the delete button.
		batchBar.setSelectionVisibility(View.GONE);
		((TextView) batchBar.getSearchView()).setText(R.string.lay3_delete);
		batchBar.getSearchView().setClickable(false);
		batchBar.getRightLayout().setBackgroundResource(R.drawable.mb_bookshelf_batch_delete_selector);
		batchBar.setCenterTitleVisibility(View.VISIBLE);
		
		// Sent once per construction, so each new top view broadcasts
		// "action_slidemeu_msg_change_reget".
		sendRefreshBroadcast();
    	
	}
    
    public void setSyncState(int state)
    {
    	// state is compared with the loader's own visibility value, and setLoadingVisibility is
    	// called only when the two differ.
    	if((syncLoading != null)&&(syncLoading.getVisibility() != state))
    	{
    		syncLoading.setLoadingVisibility(state);
    	}
    }
    
	public void setTitleImage(Drawable img)
	{
		// A null drawable is ignored and the previous title image stays.
		if(img != null)
		{
			titleImage.setImageDrawable(img);
		}
	}

	public void setIcons(Drawable img, Drawable batchBg) 
	{
		// Unlike setTitleImage, neither drawable is checked for null before it is applied.
		batchBar.setBackgroundDrawable(batchBg);
		newMsgIcon.setImageDrawable(img);
	}
	
	public void setListener(TopViewListener l) 
	{
		this.listener = l;
	}
	
	public void setFragment(ShelfCallback callback) 
	{
		
	}

	public void setNewMsgVisible(boolean b) 
	{
		if (newMsgIcon != null) 
		{
			newMsgIcon.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}
	
	public void refresh() 
	{
		
	}
	
	public void sendRefreshBroadcast() 
	{
		Intent intent = new Intent();
		intent.setAction("action_slidemeu_msg_change_reget");
		if (context != null) 
		{
			context.sendBroadcast(intent);
		}
	}

	public void setBatchIcon(Drawable img) 
	{
		batchBar.getSelectAllIcon().setImageDrawable(img);
	}

	public void enterBatchMode() 
	{
		batchMode = true;
		// The bar is made visible before the slide-in starts, so the animation has something to
		// draw.
		batchBar.setVisibility(View.VISIBLE);
		AnimationUtil.slideInFromAbove(batchBar);
	}

	public void exitBatchMode() 
	{
		batchMode = false;
		AnimationUtil.slideOutUp(batchBar);
		batchBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) 
	{
		// A menu tap is counted as "slidemenu_t" even when no listener is set. In batch mode, taps
		// on the menu and book-city buttons are ignored, and outside batch mode the batch bar's
		// taps are ignored.
		if (v == menuButton && !batchMode) 
		{
			if (listener != null) 
			{
				listener.onMenuClick();
			}
			StatReporter.countEvent("slidemenu_t");
		} 
		else if (v == bookCityButton && !batchMode) 
		{
			if (listener != null)
			{
				listener.onBookCityClick();
			}
		}
		else if (v == batchBar.getSelectAllView() && batchMode) 
		{
			if (listener != null)
			{
				listener.onBatchSelectAll();
			}
		}
		else if (v == batchBar.getRightLayout() && batchMode) 
		{
			if (listener != null)
			{
				listener.onBatchDelete();
			}
		}
	}
	
	/**
	 * Receives the four taps that onClick routes: menu and book city in the normal state,
	 * select-all and delete in batch mode.
	 */
	public interface TopViewListener 
	{
		public void onMenuClick();
		public void onBookCityClick();
		public void onBatchSelectAll();
		public void onBatchDelete();
	}
}
