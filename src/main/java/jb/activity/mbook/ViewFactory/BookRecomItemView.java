package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;
import com.jb.reader.util.TextFormatter;
import jb.activity.mbook.utils.StringUtils;

/**
 * One book row in a recommendation list: cover with a free, special or html badge, name, author,
 * price lines, description, an optional "similar" link and unread dots.
 */
public class BookRecomItemView extends LinearLayout implements ImageLoader.ImageLoadCallback {
	Context context;
	private ImageLoader imageLoader;
	private RelativeLayout coverOverlay;
	private ImageView coverImage;
	private ImageView freeTag, specialTag, htmlTag;
	private TextView nameText;
	
	private RelativeLayout typeLayout;
	private TextView typeText;
	private TextView authorText;
	private TextView priceText,nowPriceText;
	private TextView similarText;
	private TextView detailText;
	
	private ImageView dotImage;
	private ImageView remindDotImage;
	
	private BookRecordChecker bookStateHelper;
	
	public BookRecomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		imageLoader = AsyncBitmapLoader.getInstance();
        bookStateHelper = BookRecordChecker.getInstance();
		LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.item_book_recom_label_bookitem, this);
        
        coverOverlay = (RelativeLayout) findViewById(R.id.label_bookcoverlay_book_recom_rlyt);
    	coverImage = (ImageView) findViewById(R.id.label_bookcover_book_recom_iv);
    	freeTag = (ImageView) findViewById(R.id.book_recom_free);
    	specialTag = (ImageView) findViewById(R.id.book_recom_special);
    	htmlTag = (ImageView) findViewById(R.id.book_recom_html);
    	typeLayout = (RelativeLayout) findViewById(R.id.label_book_type_book_recom_rlyt);
    	nameText = (TextView) findViewById(R.id.label_bookname_book_recom_tv);
    	typeText = (TextView) findViewById(R.id.label_booktype_book_recom_tv);
    	 	
    	authorText = (TextView) findViewById(R.id.label_bookauthor_book_recom_tv);
    	priceText = (TextView) findViewById(R.id.label_bookprice_book_recom_tv);
    	nowPriceText = (TextView) findViewById(R.id.label_nowprice_book_recom_tv);
    	
    	similarText = (TextView) findViewById(R.id.label_booksimilar_book_recom_tv);
    	detailText = (TextView) findViewById(R.id.label_bookdetail_book_recom_tv);

    	dotImage = (ImageView) findViewById(R.id.label_dot_book_recom_iv);
    	remindDotImage = (ImageView) findViewById(R.id.book_recom_remind_dot);
	}

	/**
	 * Tolerates a null view. Empty text hides the view and never shows it again.
	 */
	private void setTextOrHide(TextView view, String text) {
		if (view != null) {
			if (text != null && !text.equals("")) {
				view.setText(text);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The type label is shown only when there is no cover URL; a cover hides it.
	 */
	private void updateTypeVisibility(String coverUrl) {
		if (coverUrl != null && !coverUrl.equals("")) {
			typeText.setVisibility(View.GONE);
		} else {
			typeText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The flags are ints where only 1 means set; any other value counts as unset.
	 */
	private boolean isFreeFlag(int isFree) {
		return 1 == isFree;
	}
	
	/**
	 * setFlags replaces all paint flags, leaving only strike-through and anti-alias.
	 */
	private void setStrikeText(TextView view, String text) {
		if (view != null) {
			if (text != null && !text.equals("")) {
				view.setText(text);
				view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Style "0" drives dotImage and "1" drives remindDotImage, shown while the dot id is
	 * unrecorded. An empty dot id, or any other or non-numeric style, leaves both dots as they
	 * are.
	 */
	private void updateDot(RecInfo info) {
		String style = info.getDotStyle();
		String did = info.getDotId();
		
		if (did != null && !did.equals("")) {
			boolean hasDot = bookStateHelper.isUnrecorded(context, did);
			
			if (style != null && !"".equals(style) && StringUtil.isNumeric(style)) {
				if (Integer.valueOf(style).intValue() == 0) {
					if (hasDot) {
						dotImage.setVisibility(View.VISIBLE);
					} else {
						dotImage.setVisibility(View.GONE);
					}
				} else if (1 == Integer.valueOf(style).intValue()) {
					if (hasDot) {
						remindDotImage.setVisibility(View.VISIBLE);
					} else {
						remindDotImage.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	private boolean isSpecialFlag(int isSpecial) {
		return 1 == isSpecial;
	}
	
	/**
	 * True only for exactly "0"; "0.0" or "00" count as non-zero.
	 */
	private boolean isZeroValue(String price) {
		return price != null && !price.equals("") && "0".equals(price);
	}
	
	/**
	 * With a similar text, the type row is hidden, the description may use three lines and the
	 * similar link becomes clickable. Without one, nothing is changed.
	 */
	private void bindSimilar(RecInfo info) {
		if (info.getSimilar() != null && !info.getSimilar().equals("")) {
			typeLayout.setVisibility(View.GONE);
			detailText.setMaxLines(3);
			similarText.setVisibility(View.VISIBLE);
			similarText.setClickable(true);
			similarText.setOnClickListener(new BookRecomItemClickListener(BookRecomItemView.this, info));
		}
	}
	
	private boolean isGiftFlag(int isGift) {
		return 1 == isGift;
	}
	
	/**
	 * Priority is free (zero price or free flag), then special, then html. At most one badge is
	 * visible.
	 */
	private void updateCover(RecInfo info) {
		// 限免不分收费和免费
		if ((isZeroValue(info.getAllPrice()) || isFreeFlag(info.getIsFree()))) {
			freeTag.setVisibility(View.VISIBLE);
			specialTag.setVisibility(View.GONE);
			htmlTag.setVisibility(View.GONE);
		// 特价图标	
		} else if (isSpecialFlag(info.getSpecialAct())) {
			freeTag.setVisibility(View.GONE);
			specialTag.setVisibility(View.VISIBLE);
			htmlTag.setVisibility(View.GONE);
		} else if (isGiftFlag(info.getIsHtml())) {
			freeTag.setVisibility(View.GONE);
			specialTag.setVisibility(View.GONE);
			htmlTag.setVisibility(View.VISIBLE);
		} else {
			freeTag.setVisibility(View.GONE);
			specialTag.setVisibility(View.GONE);
			htmlTag.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Same priority order as updateCover, so the badge and the text label agree. Zero price shows
	 * no price lines; the free flag shows the struck-out original price; special shows the
	 * struck-out original and the special price.
	 */
	private void bindTypeLabel(RecInfo info) {
		// 免费
		if (isZeroValue(info.getAllPrice())) {
			priceText.setVisibility(View.GONE);
			nowPriceText.setVisibility(View.GONE);
			GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_book_recom_book_type_shape);
			drawable.setColor(getResources().getColor(R.color._ff60c521));
			typeText.setBackgroundDrawable(drawable);
			setTextOrHide(typeText, getResources().getString(R.string.free));
			updateTypeVisibility(info.getCoverUrl());
		// 限免
		} else if (isFreeFlag(info.getIsFree())) {
			setStrikeText(priceText, getResources().getString(R.string.label_book_recom_bookprice) + info.getAllPrice() + getResources().getString(R.string.guli));
			nowPriceText.setVisibility(View.GONE);
			GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_book_recom_book_type_shape);
			drawable.setColor(getResources().getColor(R.color._ff60c521));
			typeText.setBackgroundDrawable(drawable);
			setTextOrHide(typeText, getResources().getString(R.string.litmit_free));
			updateTypeVisibility(info.getCoverUrl());
			
		// 特价图标	
		} else if (isSpecialFlag(info.getSpecialAct())) {
			setStrikeText(priceText, getResources().getString(R.string.label_book_recom_bookprice) + info.getAllPrice() + getResources().getString(R.string.guli));
			// The cast drops the fraction, so a special price of 4.9 shows as 4.
			setTextOrHide(nowPriceText, getResources().getString(R.string.label_book_recom_book_special_price) + (int)(info.getSpecialPrice()) + getResources().getString(R.string.guli));

			GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_book_recom_book_type_shape);
			drawable.setColor(getResources().getColor(R.color._fffe4f49));
			typeText.setBackgroundDrawable(drawable);
			setTextOrHide(typeText, getResources().getString(R.string.special));
			updateTypeVisibility(info.getCoverUrl());
		} else if (isGiftFlag(info.getIsHtml())) {
			priceText.setVisibility(View.GONE);
			nowPriceText.setVisibility(View.GONE);
			GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_book_recom_book_type_shape);
			drawable.setColor(getResources().getColor(R.color._ffb6a8f0));
			typeText.setBackgroundDrawable(drawable);
			setTextOrHide(typeText, getResources().getString(R.string.gifts));
			updateTypeVisibility(info.getCoverUrl());
		} else {
			priceText.setVisibility(View.GONE);
			nowPriceText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null info does nothing. bindTypeLabel must run after the special price line below, because
	 * it hides that line again for items that are not special.
	 */
	public void bind(RecInfo info) {
		if (info != null) {
			if (info.getCoverUrl() != null && !info.getCoverUrl().equals("")) {
				Bitmap cBitmap = imageLoader.getCachedBitmap(StringUtil.toImageUrl(info.getCoverUrl()));
				if (cBitmap != null) {
					AnimationUtil.fadeInImage(coverImage, cBitmap);
				} else {
					// The tag records the URL this view expects; the result arrives in
					// imageLoaded.
					coverImage.setTag(StringUtil.toImageUrl(info.getCoverUrl()));
					imageLoader.loadImage(AppConfig.imageType, StringUtil.toImageUrl(info.getCoverUrl()), this, true);
				}
			} else {
				// No cover URL hides the whole cover block, badges included.
				coverOverlay.setVisibility(View.GONE);
			}

			updateCover(info);
			
			//书名
			setTextOrHide(nameText, info.getName());
			
			//作者
			setTextOrHide(authorText, getResources().getString(R.string.label_book_recom_bookauthor) + info.getAuthor());
			//特价
			setTextOrHide(nowPriceText, getResources().getString(R.string.label_book_recom_book_special_price) + (int)(info.getSpecialPrice()) + getResources().getString(R.string.guli));
						
			//简介
			if(typeLayout.getVisibility() == View.GONE){
				// With the type row gone there is room for a three-line description.
				detailText.setMaxLines(3);
			}
			
			// The section sign is stripped before formatting. getDetail must not be null. The
			// trailing "..." means this text is never empty, so detailText is not hidden here.
			setTextOrHide(detailText, getResources().getString(R.string.label_book_recom_bookdetail) + TextFormatter.format(StringUtils.cleanText(info.getDetail().replace("\u00a7", ""))) + "...");
			
			bindTypeLabel(info);

			// 类似作品
			bindSimilar(info);

			// 小点
			updateDot(info);
		}
	}
	
	/**
	 * Hides a dot only when the checker reports the id as recorded (needRecord is passed through).
	 * Uses the same style mapping as updateDot.
	 */
	public void hideDot(String style, String did, boolean needRecord) {
		if (bookStateHelper.isRecorded(context, did, needRecord)) {
			if (style != null && !"".equals(style) && StringUtil.isNumeric(style)) {
				if (Integer.valueOf(style).intValue() == 0) {
					dotImage.setVisibility(View.GONE);
				} else if (1 == Integer.valueOf(style).intValue()) {
					remindDotImage.setVisibility(View.GONE);
				}
				
			}
		}
	}
	
	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl) {
		// A null bitmap keeps whatever cover is already shown.
		if (bitmap != null) {
			AnimationUtil.fadeInImage(coverImage, bitmap);
		}
	}
	
	@Override
	public boolean isRecycle() {
		return false;
	}
}
