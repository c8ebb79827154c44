/*
 * Abstract frame layout that gives book shelf slide menu views a common set of load, refresh and
 * expand operations that every subclass must supply. The drawable setters do nothing unless a
 * subclass overrides them.
 */
package com.norrobex.slidemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseBookShelfSlideMenuView extends FrameLayout{

	/**
	 * The shorter constructors delegate to the three-argument one, passing null attrs and default
	 * style 0.
	 */
	public BaseBookShelfSlideMenuView(Context context) {
		this(context, null);
	}
	
	public BaseBookShelfSlideMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BaseBookShelfSlideMenuView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void checkFreeItem();
	
	public  abstract void setExpanded(boolean bo);
	
	public abstract void refreshList();

	public  abstract  void  initView();
	
	public abstract void loadData();
	
	public abstract void refresh();
	
	public void setPointDrawable(Drawable drawable){}
	
	public void setTopDividerDrawable(Drawable drawable){}
	
	public void setDividerDrawable2(Drawable drawable){}
	
	
}
