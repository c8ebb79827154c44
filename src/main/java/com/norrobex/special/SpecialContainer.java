/*
 * Builds a view for each RecBlock according to its style and appends it to a LinearLayout. Styles
 * 10 to 12 use the free-page views and style 13 uses BookSpecialBookView. Each created view is
 * also kept in a list of data sources. reset empties both the layout and that list; DataRunnable
 * calls it when a style-10 block arrives, before adding it. Style-13 blocks take a number from
 * generateId so their title dividers alternate colours.
 */
package com.norrobex.special;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.free.BookFreeBannerView;
import com.norrobex.free.BookFreeBookView;
import com.norrobex.free.BookFreeLumpView;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SpecialContainer  implements ImageLoader.ImageLoadCallback {
	private List<ImageView> pendingCovers = new ArrayList<ImageView>();
	private List<RecDataSource> views = new ArrayList<RecDataSource>();
	/**
	 * Starts at 1 and is increased before it is returned, so the first id is 2; reset does not
	 * touch it, so numbering continues after a reload.
	 */
	int nextId = 1;
	private  LinearLayout container;
	private Context context;
	public SpecialContainer(Context context,LinearLayout container) {
		this.context = context;
		this.container=container;		
		// Clears any children the given layout already had.
		reset();
	}

	
	/**
	 * Returns null for a style outside 10 to 13, or when there is no context; addItem then adds
	 * nothing.
	 */
	private View createItem(RecBlock data){
		int style = data.getStyle();
		
		View mView = null;
		BookFreeBannerView mBannerView;
		BookFreeLumpView mLumpView;
		BookFreeBookView mBookView;
		BookSpecialBookView mSpecialBookView;
		
		switch(style) {
		case 10:
			if(context!=null){
				mBannerView = new BookFreeBannerView(context, null);
				mBannerView.addItem(data);
				mView = mBannerView;
				views.add(mBannerView);
			}
			break;
		case 11:
			if(context!=null){
				mLumpView = new BookFreeLumpView(context, null);
				mLumpView.addItem(data);
				mView = mLumpView;
				views.add(mLumpView);
			}
			break;
		case 12:
			if(context!=null){
				mBookView = new BookFreeBookView(context, null);
				mBookView.addItem(data);
				mView = mBookView;
				views.add(mBookView);				
			}
			break;
		case 13:
			if(context!=null){
				mSpecialBookView = new BookSpecialBookView(context, null);
				mSpecialBookView.addItem(data);
				mView = mSpecialBookView;
				// Numbers each style-13 block in turn, for example 2, 3, 4, so neighbouring blocks
				// alternate divider colours.
				mSpecialBookView.setRowBackground(generateId());
				views.add(mSpecialBookView);
			}
			break;
		}		
		return mView;
	}

	
	public void reset(){
		container.removeAllViews();
		views.clear();
	}
	
	public void addItem(RecBlock data){
		if(data != null){
			View view = createItem(data);
			if(view != null){
				container.addView(view);
			}
		}
	}
	
	public int getCount(){
		// Counts the layout's children, so the request's item count follows what is on screen.
		return container!=null?container.getChildCount():0;
	}
	public int generateId(){
		nextId++;
		return nextId;
	}
	
	/**
	 * 异步加载图片的回调接口
	 */
	@Override
	public void imageLoaded(Bitmap bm, String url) {
		if(bm != null) {
			// Stops at the first view whose tag equals the URL and leaves it in the list.
			for (int i=0; i<pendingCovers.size(); i++) {
				ImageView v = pendingCovers.get(i);
				if (v.getTag().equals(url)) {
					AnimationUtil.fadeInImage(v, bm);		
					return;
				}
			}
	   }
	}
	@Override
	public boolean isRecycle() {
		return false;
	}
}
