/*
 * Renders a recommendation block as a title beside a list of book cards. addItem splits the block
 * title over two lines, rebuilds one card for each item whose rcss is 7, and makes the item whose
 * rcss is 6 the click target of the tab area. Each card shows a free, special or html badge from
 * the item's price and flags. Its cover comes from the ImageLoader cache or waits in
 * pendingImages, tagged with its URL, until imageLoaded fades it in; clear retries covers that are
 * still missing.
 */
package com.norrobex.recom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookRecomGuessLike extends FrameLayout implements RecDataSource,
		ImageLoader.ImageLoadCallback {
	private Context context;

	public BookRecomGuessLike(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}

	ViewGroup rootView = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImageView> pendingImages = new ArrayList<ImageView>();
	private TextView titleView = null;
	private RecBlock recData = null;
	private RelativeLayout tabLayout;

	private void initViews() {
		// Inflating with this view as parent attaches the layout, which is why findViewById on
		// this view finds tvTitle below.
		rootView = (ViewGroup) inflate(getContext(),
				R.layout.mb_book_recom_guesslike_layout, this);
		tabLayout=(RelativeLayout)rootView.findViewById(R.id.book_recom_gueeslike_tab);
		titleView = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public int getBlockStyle() {
		return 5;
	}
	@Override
	public void addItem(RecBlock block) {
		// Rebinding the same block instance is skipped; comparison is by identity.
		if (block == null || block == this.recData) {
			return;
		}
		recData = block;
		// Emptied because the old cards are removed below, so late loads for them find nothing to
		// update.
		pendingImages.clear();
		List<RecInfo> listBean = block.getRecInfos();
		String title = block.getTitle();
		// Split the title over two lines
		if (block.getTitle().length() > 1) {
			// Example: a 5-character title gives 5 / 2 = 2 characters on the first line and 3 on
			// the second; a title of one character or less is shown as is. getTitle must not be
			// null.
			title = title.substring(0, title.length() / 2) + "\n"
					+ title.substring(title.length() / 2, title.length());
		}
		titleView.setText(title);
		LinearLayout book_list = (LinearLayout) rootView
				.findViewById(R.id.book_recom_grueelike_list);
		// Cards are rebuilt from scratch on each bind, so one card exists per rcss 7 item.
		book_list.removeAllViews();
		for (int k = 0; k < listBean.size(); k++) {
			RecInfo recBook = listBean.get(k);
			// Items with rcss 7 become cards, and rcss 6 sets the tab's click target, the last
			// such item winning; all other items are ignored.
			if (7 == recBook.getRcss()) {
				View bookItem = null;
				if (k >= book_list.getChildCount()) {
					bookItem = inflate(getContext(),
							R.layout.mb_book_recom_guesslikeitem_layout,null);
					book_list.addView(bookItem);
				} else {
					bookItem = book_list.getChildAt(k);
				}
				ImageView img = (ImageView) bookItem
						.findViewById(R.id.book_recom_gresslike_image);
				ImageView special = (ImageView) bookItem
						.findViewById(R.id.book_recom_special);
				ImageView free = (ImageView) bookItem
						.findViewById(R.id.book_recom_free);
				ImageView html = (ImageView) bookItem
						.findViewById(R.id.book_recom_html);
				// allPrice "0" or isFree 1 shows free and hides special; otherwise special shows
				// only when specialAct is 1. isHtml 1 then hides both and shows html instead, so
				// an item with allPrice "0" and isHtml 1 shows only html.
				if ("0".equals(recBook.getAllPrice())){
					free.setVisibility(VISIBLE);
					special.setVisibility(GONE);
				}else{
					if (1==recBook.getIsFree()) {
						free.setVisibility(VISIBLE);
						special.setVisibility(GONE);
					} else {
						if(recBook.getSpecialAct()==1){
							special.setVisibility(VISIBLE);
						}else{
							special.setVisibility(GONE);
						}
						free.setVisibility(GONE);
					}
				}
				if(recBook.getIsHtml()==1){
					free.setVisibility(GONE);
					special.setVisibility(GONE);
					html.setVisibility(VISIBLE);
				}else{
					html.setVisibility(GONE);
				}
				
				
				Bitmap bitmap = imageLoader.getCachedBitmap(recBook.getImgUrl());
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				} else {
					// The tag is the URL that imageLoaded and clear match against.
					img.setTag(recBook.getImgUrl());
					pendingImages.add(img);
					imageLoader.loadImage(AppConfig.IMAGE_DIR, recBook.getImgUrl(), this, true);
				}
				bookItem.setOnClickListener(new RecInfoClickListener(context, 
						recBook, null));
			}else if(6==recBook.getRcss()){
				recBook.setIsImageUsable(0);
				tabLayout.setOnClickListener(new RecInfoClickListener(context, 
						recBook, null));
			}
		}

	}

	@Override
	public void clear() {
		try {
			List<ImageView> tmpImgList = new ArrayList<ImageView>();
			// Iterates a copy because covers found in the cache are removed from pendingImages
			// during the loop.
			tmpImgList.addAll(pendingImages);
			for (int i = 0; i < tmpImgList.size(); i++) {
				ImageView iv = tmpImgList.get(i);
				String tag = (String) iv.getTag();
				Bitmap bitmap = imageLoader.getCachedBitmap(tag);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					pendingImages.remove(iv);
				} else {
					imageLoader.loadImage(AppConfig.IMAGE_DIR, tag, this, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			// Every pending image with that URL is updated, none is removed here; clear later
			// drops those whose bitmap is then cached.
			for (int i = 0; i < pendingImages.size(); i++) {
				ImageView iv = pendingImages.get(i);
				if (iv.getTag().equals(url)) {
					AnimationUtil.fadeInImage(iv, bitmap);
				}
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
