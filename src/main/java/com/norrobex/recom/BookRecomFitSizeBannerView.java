/*
 * Shows one banner image for the first RecInfo of a recommendation block. A cached bitmap is set
 * at once; otherwise the skin's default drawable is shown while ImageLoader fetches the URL. No
 * pending list is kept: bannerUrl holds the current item's URL, and imageLoaded applies a bitmap
 * only for that URL. A dot or dot-icon badge is toggled through BookRecordChecker according to the
 * item's dot style.
 */
package com.norrobex.recom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;
import com.norrobex.view.FitSizeImageView;

import java.util.List;

import jb.activity.mbook.ViewFactory.BookRecordChecker;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class BookRecomFitSizeBannerView extends LinearLayout implements RecDataSource,
		ImageLoader.ImageLoadCallback {
	private LayoutInflater inflater;
	private View rootView = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImageView> pendingImages = null;
	private Drawable defaultDrawable;
	Resources resources = getResources();
	private RecBlock recData = null;
	private String bannerUrl = null;
	private FitSizeImageView bannerImage;
	private Context context;
	/**
	 * Replaced by the display width in initViews only when the context is an Activity; any other
	 * context keeps 720.
	 */
	private int screenWidth = 720;
	ImageView dotImage;
	ImageView dotIconImage;
	private BookRecordChecker viewFactory;
	public BookRecomFitSizeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public BookRecomFitSizeBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Null or empty ids leave the view unchanged; otherwise it shows until the checker reports the
	 * id recorded.
	 */
	private void updateVisibility(View view, String dotId) {
		if (dotId == null || dotId.equals(""))
			return;
		if (viewFactory.isUnrecorded(context,dotId))
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}
	@Override
	public int getBlockStyle() {
		return 0;
	}
	/**
	 * Only hides the view, never shows it again.
	 */
	public void hideIfMatched(View view,String bookId,boolean recorded) {
		if (viewFactory.isRecorded(context,bookId,recorded)){
			view.setVisibility(View.GONE);
		}
	}
	@Override
	public void addItem(RecBlock block) {
		// Identity check: rebinding the same block instance is skipped.
		if (block == null || this.recData == block) {
			return;
		}
		recData = block;
		List<RecInfo> listBean = block.getRecInfos();
		Bitmap bitmap;
		RecInfo leftRecInfo;
		// A null or empty list leaves the previous image, click handler and bannerUrl in place.
		if (listBean != null && listBean.size() > 0) {
			leftRecInfo = listBean.get(0);
			// Also set on a cache hit, so a late result for an earlier block no longer matches and
			// cannot replace the bitmap set below.
			bannerUrl = leftRecInfo.getImgUrl();
			bitmap = imageLoader.getCachedBitmap(leftRecInfo.getImgUrl());
			if (bitmap == null) {
				bannerImage.setImageDrawable(defaultDrawable);
				// bannerUrl records the current URL so imageLoaded can ignore results for
				// an earlier block.
				imageLoader.loadImageByUrl(AppConfig.IMAGE_DIR, leftRecInfo.getImgUrl(), this);
			}else{
				bannerImage.setImageBitmap(bitmap);
			}
			this.bannerImage.setOnClickListener(new FitSizeBannerClickHandler(this, context, leftRecInfo, "bookrecom_banner1", leftRecInfo));
			// "0" toggles the plain dot and "1" the icon dot; non-numeric or other values change
			// neither.
			if (leftRecInfo.getDotStyle() != null && !"".equals(leftRecInfo.getDotStyle()) && StringUtil.isNumeric(leftRecInfo.getDotStyle())) {
				if (Integer.valueOf(leftRecInfo.getDotStyle()) == 0) {
					updateVisibility(dotImage, leftRecInfo.getDotId());
				} else if (1 == Integer.valueOf(leftRecInfo.getDotStyle())) {
					updateVisibility(dotIconImage, leftRecInfo.getDotId());
				}
			}
		}
	}

	/**
	 * Nothing to retry, since a missed load is only ever matched against bannerUrl.
	 */
	@Override
	public void clear() {
	}

	protected void initViews() {
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.mb_book_recom_fitsize_bannerview, this);
		this.bannerImage = (FitSizeImageView) rootView.findViewById(R.id.book_recom_head);
		dotImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_dot);
		dotIconImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_dotIcon);
		if (context instanceof Activity) {
			screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();  
		}
		viewFactory=BookRecordChecker.getInstance();
		defaultDrawable = SkinResources.getBannerDefaultDrawable(context);
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		// Example: with bannerUrl B, a late callback for an earlier URL A is dropped, and only B
		// fades in; a null url also never matches.
		if (bitmap != null && url != null && url.equals(bannerUrl)) {
			AnimationUtil.fadeInImage(bannerImage, bitmap);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

}
