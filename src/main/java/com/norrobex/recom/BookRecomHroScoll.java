/*
 * Renders a recommendation block as a titled row of book cards sized to the screen.
 * computeItemSize runs once from initViews and fixes each card's width, height and right margin
 * from ScreenUtil.screenWidth. addItem then rebuilds a card with those sizes for each item whose
 * rcss is 7. Covers come from the ImageLoader cache or wait in pendingImages, tagged with their
 * URL, until imageLoaded or clear supplies them.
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
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookRecomHroScoll extends FrameLayout implements RecDataSource,
		ImageLoader.ImageLoadCallback {
	private Context context;

	public BookRecomHroScoll(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}

	ViewGroup rootView = null;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImageView> pendingImages = new ArrayList<ImageView>();
	private TextView titleView = null;
	private RecBlock recData = null;
	/**
	 * Pixel sizes set by computeItemSize and applied to every card; all stay 0 if that computation
	 * throws.
	 */
	private int itemRightMargin;
	private int itemWidth;
	private int itemHeight;

	private void initViews() {
		rootView = (ViewGroup) inflate(getContext(),
				R.layout.mb_book_recom_hroscoll_layout, this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		// Reads ScreenUtil.screenWidth only now, so a later change to it does not resize cards.
		computeItemSize();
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
		pendingImages.clear();
		List<RecInfo> listBean = block.getRecInfos();
		String title = block.getTitle();
		// A title of one character or less leaves the previous title text in place; getTitle must
		// not be null.
		if (block.getTitle().length() > 1) {
			titleView.setText(title);
		}
		LinearLayout book_list = (LinearLayout) rootView
				.findViewById(R.id.book_recom_hroscoll_list);
		// Emptied each bind, so every rcss 7 item gets a freshly inflated card.
		book_list.removeAllViews();
		for (int k = 0; k < listBean.size(); k++) {
			RecInfo recBook = listBean.get(k);
			if (7 == recBook.getRcss()) {
				View bookItem = null;
				if (k >= book_list.getChildCount()) {
					bookItem = inflate(getContext(),
							R.layout.mb_book_recom_hroscoll_item,null);
					book_list.addView(bookItem);
				} else {
					bookItem = book_list.getChildAt(k);
				}
				ImageView img = (ImageView) bookItem
						.findViewById(R.id.book_recom_hroscoll_img);
				ImageView special = (ImageView) bookItem
						.findViewById(R.id.book_recom_special);
				ImageView free = (ImageView) bookItem
						.findViewById(R.id.book_recom_free);
				ImageView html = (ImageView) bookItem
						.findViewById(R.id.book_recom_html);
				LinearLayout itemObj=(LinearLayout)bookItem;
				// A card added without layout params gets LinearLayout params generated by
				// book_list, which makes this cast hold.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemObj.getLayoutParams();
				layoutParams.rightMargin=this.itemRightMargin;
				layoutParams.width=itemWidth;
				layoutParams.height=itemHeight;
				bookItem.setLayoutParams(layoutParams);
				// allPrice "0" shows free and hides special. Otherwise isFree 1 shows free and
				// hides html, and any other item hides free and shows special only when specialAct
				// is 1. isHtml 1 then hides free and special and shows html.
				if ("0".equals(recBook.getAllPrice())){
					free.setVisibility(VISIBLE);
					special.setVisibility(GONE);
				}else{
					if (1==recBook.getIsFree()) {
						free.setVisibility(VISIBLE);
						html.setVisibility(GONE);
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
				// rcss 6 items get no view here; only their image-usable flag is set to 0.
				recBook.setIsImageUsable(0);
			}
		}

	}

	@Override
	public void clear() {
		try {
			List<ImageView> tmpImgList = new ArrayList<ImageView>();
			// Iterates a copy because cached covers are removed from pendingImages inside the
			// loop.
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

	// Three items per screen width; height follows the width ratio
	protected void computeItemSize(){
		try{
			// Example with screenWidth 720: screenMargin is about 82.8, so the right margin is
			// 82.8 / 4 = 20.7, giving 20; the width is (720 - 82.8) / 3 = 212.4, giving 212; the
			// height is 212 × 1.28 = 271.36, giving 271.
			BigDecimal margin=new BigDecimal(0.115f);
			BigDecimal leftWidth=new BigDecimal(2.03f);
			BigDecimal heightR=new BigDecimal(1.28f);
			BigDecimal screenWidth=new BigDecimal(ScreenUtil.screenWidth);
			BigDecimal screenMargin=margin.multiply(screenWidth);
			// Division rounds to 5 decimal places, and intValue then drops the fraction.
			itemRightMargin=screenMargin.divide(new BigDecimal(4),5,BigDecimal.ROUND_HALF_UP).intValue();
			itemWidth=(screenWidth.subtract(screenMargin)).divide(new BigDecimal(3),5,BigDecimal.ROUND_HALF_UP).intValue();
			itemHeight=(new BigDecimal(itemWidth)).multiply(heightR).intValue();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		// Fades in every pending image tagged with that URL without removing it; clear drops it
		// once the bitmap is cached.
		if (bitmap != null) {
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
