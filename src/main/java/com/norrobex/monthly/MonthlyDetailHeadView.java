/*
 * Header row for the bundle detail list. bindBook keeps the bundle detail response and fills
 * title, current and struck-through original price, buyer count, buy button and cover. The buy
 * button state comes from the price together with the status code. The cover is taken from the
 * image cache, or loaded in the background while a default shows and then faded in.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.BundleDetailResponse;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

public class MonthlyDetailHeadView extends LinearLayout implements
		ImageLoader.ImageLoadCallback {

	ImageView coverView = null;
	TextView titleView = null;
	TextView oldPriceView = null;
	TextView priceView = null;
	TextView buyCountView = null;
	Button buyButton = null;
	private ImageLoader imageLoader = null;
	/**
	 * Last bound response, read by the buy listener, and null until bindBook runs.
	 */
	private BundleDetailResponse book = null;

	public MonthlyDetailHeadView(Context context) {
		super(context);
		initViews();
	}

	protected void initViews() {
		inflate(getContext(), R.layout.mb_monthlydetail_head, this);
		imageLoader = ImageLoader.getInstance();
		coverView = (ImageView) findViewById(R.id.ivBookCover);
		buyCountView = (TextView) findViewById(R.id.tvbuyCount);
		oldPriceView = (TextView) findViewById(R.id.tvOldPrice);
		priceView = (TextView) findViewById(R.id.tvPrice);
		titleView = (TextView) findViewById(R.id.tvTitle);
		// Strikes through the original price so it reads as the price before the discount.
		oldPriceView.getPaint().setFlags(
				android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
		buyButton = (Button) findViewById(R.id.ok);
	}

	/**
	 * The double is concatenated as Java prints it: 9.9 gives "￥9.9", and 10 gives "￥10.0", each
	 * followed by the suffix string.
	 */
	public void setPrice(double newprice) {
		priceView
				.setText("￥"
						+ newprice
						+ getResources()
								.getString(R.string.monthlydetailheadview_5));
	}

	/**
	 * Chooses text, clickability and background from the price and status. With a price of 0,
	 * states 0 and 1 enable the button and states 2 and 4 disable it. With any other price, states
	 * 0, 1 and 4 enable it with one text for 0 and another for 1 and 4, while states 2 and 3
	 * disable it. Any other combination, such as a price of 0 with state 3, leaves the button as
	 * it was.
	 */
	public void updateBuyButton(double price, int state) {
		if (price == 0) {
			if (state == 0 || state == 1) {
				buyButton.setText(R.string.monthlydetailheadview_10);
				buyButton.setClickable(true);
				buyButton.setEnabled(true);
				buyButton
						.setBackgroundResource(R.drawable.mb_personcenter_chongzhibutton_selector);
			} else if (state == 2 || state == 4) {
				buyButton.setText(R.string.monthlydetailheadview_3);
				buyButton.setClickable(false);
				buyButton.setEnabled(false);
				buyButton
						.setBackgroundResource(R.drawable.mb_back_button_cannot_sel);
			}
		} else if (price != 0) {
			if (state == 0) {
				buyButton.setText(R.string.monthlydetailheadview_1);
				buyButton.setClickable(true);
				buyButton.setEnabled(true);
				buyButton
						.setBackgroundResource(R.drawable.mb_personcenter_chongzhibutton_selector);
			} else if (state == 1 || state == 4) {
				buyButton.setText(R.string.monthlydetailheadview_2);
				buyButton.setClickable(true);
				buyButton.setEnabled(true);
				buyButton
						.setBackgroundResource(R.drawable.mb_personcenter_chongzhibutton_selector);
			} else if (state == 2) {
				buyButton.setText(R.string.monthlydetailheadview_3);
				buyButton.setClickable(false);
				buyButton.setEnabled(false);
				buyButton
						.setBackgroundResource(R.drawable.mb_back_button_cannot_sel);
			} else if (state == 3) {
				buyButton.setText(R.string.monthlydetailheadview_4);
				buyButton.setClickable(false);
				buyButton.setEnabled(false);
				buyButton
						.setBackgroundResource(R.drawable.mb_back_button_cannot_sel);
			}
		}
	}

	/**
	 * Takes an int, so the original price shows without decimals, unlike the current price.
	 */
	public void setOldPrice(int num) {
		oldPriceView
				.setText("￥"
						+ num
						+ getResources()
								.getString(R.string.monthlydetailheadview_5));
	}

	public void setOnBuyClickListener(View.OnClickListener listener) {
		buyButton.setOnClickListener(listener);
	}

	/**
	 * The response is stored before any field is set, so getBook returns it even while the view is
	 * being filled. The price feeds both the price text and the button choice.
	 */
	public void bindBook(BundleDetailResponse book) {
		this.book = book;
		setTitle(book.getTitle());
		setPrice(book.getPrice());
		setOldPrice(book.getOriginal());
		setBuyCount(book.getUsers());
		updateBuyButton(book.getPrice(), book.getStatus());

		loadCover(book.getImgSrc());
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public BundleDetailResponse getBook() {
		return book;
	}

	public void setBuyCount(int num) {
		buyCountView.setText(getResources().getString(
				R.string.monthlydetailheadview_6)
				+ num
				+ getResources().getString(R.string.monthlydetailheadview_7));
	}

	/**
	 * A cached bitmap is shown right away. Otherwise the default cover shows and this view gets
	 * the result through imageLoaded.
	 */
	public void loadCover(String url) {
		Bitmap bitmap = imageLoader.getCachedBitmap(url);
		if (bitmap != null) {
			coverView.setImageBitmap(bitmap);
		} else {
			coverView.setImageResource(R.drawable.mb_default_norrobex_cover);
			imageLoader.loadImageByUrl(AppConfig.imageCacheDir,
					url, this);
		}
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String source) {
		if (bitmap != null) {
			AnimationUtil.fadeInImage(coverView, bitmap);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
