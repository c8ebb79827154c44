/*
 * Shows a two-image banner for a recommendation block. addItem binds the first RecInfo to the left
 * image and the second to the right. Each image is drawn from the ImageLoader cache when present;
 * otherwise it gets the skin's default drawable, a tag holding its URL and a place in the pending
 * list. imageLoaded fades in the first pending image whose tag matches and drops it, while clear
 * retries whatever is still pending. A dot or dot-icon badge beside each image is shown or hidden
 * through BookRecordChecker, according to the item's dot style.
 */
package com.norrobex.recom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.ViewFactory.BookRecordChecker;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class BookRecomBannerView extends LinearLayout implements RecDataSource,
		ImageLoader.ImageLoadCallback {
	private LayoutInflater inflater;
	private View rootView = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ImageView> pendingImages = null;
	private Drawable defaultDrawable;
	Resources resources = getResources();
	/**
	 * Last block bound; addItem compares by identity, so passing the same instance again does
	 * nothing, while an equal but new block is bound again.
	 */
	private RecBlock recData = null;
	private ImageView leftDefaultImage;
	private ImageView rightDefaultImage;
	private Context context;
	ImageView leftDotImage;
	ImageView leftDotIconImage;
	ImageView rightDotImage;
	ImageView rightDotIconImage;
	/**
	 * Set in initViews, which every constructor runs, so updateVisibility and hideIfMatched can
	 * rely on it.
	 */
	private BookRecordChecker viewFactory;

	public BookRecomBannerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BookRecomBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("NewApi")
	public BookRecomBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * A null or empty dot id leaves the view's visibility as it was; otherwise the view shows
	 * while the checker reports the id unrecorded and is hidden once it is recorded.
	 */
	private void updateVisibility(View view, String dotId) {
		if (dotId == null || dotId.equals(""))
			return;
		if (viewFactory.isUnrecorded(this.context, dotId))
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	@Override
	public int getBlockStyle() {
		return 1;
	}

	/**
	 * Only ever hides the view; a view hidden here is not shown again by this method.
	 */
	public void hideIfMatched(View view, String bookId, boolean recorded) {
		if (viewFactory.isRecorded(context, bookId, recorded)) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void addItem(RecBlock block) {
		if (block == null || block == recData) {
			return;
		}
		recData = block;
		// Requires getRecInfos to return a non-null ArrayList, since size() is read with no null
		// check.
		ArrayList<RecInfo> listBean = (ArrayList<RecInfo>) block.getRecInfos();
		Bitmap bitmap;
		RecInfo leftRecInfo;
		// Index 0 feeds the left image; a missing or null first entry leaves the left side
		// unchanged.
		if (listBean.size() > 0 && listBean.get(0) != null) {
			leftRecInfo = listBean.get(0);
			bitmap = imageLoader.getCachedBitmap(leftRecInfo.getImgUrl());
			if (bitmap != null) {
				leftDefaultImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				leftDefaultImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				rightDefaultImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				rightDefaultImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				leftDefaultImage.setImageBitmap(bitmap);
			} else {
				leftDefaultImage.setImageDrawable(defaultDrawable);
				leftDefaultImage.setTag(leftRecInfo.getImgUrl());
				getPendingImages().add(leftDefaultImage);
				// The bitmap arrives later through imageLoaded, matched by the URL tag set just
				// above.
				imageLoader.loadImage(AppConfig.IMAGE_DIR, leftRecInfo.getImgUrl(), this, true);
			}
			leftRecInfo.setIsImageUsable(0);
			this.leftDefaultImage
					.setOnClickListener(new BannerClickHandler(this, context,
							leftRecInfo, "bookrecom_banner1", leftRecInfo));
			// The dot style must be a numeric string: "0" picks the plain dot and "1" the icon
			// dot, so "1" toggles leftDotIconImage; any other number leaves both dots untouched.
			if (leftRecInfo.getDotStyle() != null && !"".equals(leftRecInfo.getDotStyle()) && StringUtil.isNumeric(leftRecInfo.getDotStyle())) {
				if (Integer.valueOf(leftRecInfo.getDotStyle()) == 0) {
					updateVisibility(leftDotImage, leftRecInfo.getDotId());
				} else if (1 == Integer.valueOf(leftRecInfo.getDotStyle())) {
					updateVisibility(leftDotIconImage, leftRecInfo.getDotId());
				}
			}
		}
		if (listBean.size() > 1 && listBean.get(1) != null) {
			// leftRecInfo is reused here for the second item, which feeds the right image.
			leftRecInfo = listBean.get(1);
			// Both images are stretched to MATCH_PARENT even when the second cover is not yet
			// cached.
			leftDefaultImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			leftDefaultImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			rightDefaultImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			rightDefaultImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			bitmap = imageLoader.getCachedBitmap(leftRecInfo.getImgUrl());
			if (bitmap != null) {
				rightDefaultImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				rightDefaultImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				leftDefaultImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				leftDefaultImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				rightDefaultImage.setImageBitmap(bitmap);
			} else {
				rightDefaultImage.setImageDrawable(defaultDrawable);
				rightDefaultImage.setTag(leftRecInfo.getImgUrl());
				getPendingImages().add(rightDefaultImage);
				imageLoader.loadImageByUrl(AppConfig.IMAGE_DIR, leftRecInfo.getImgUrl(), this);
			}

			leftRecInfo.setIsImageUsable(0);
			this.rightDefaultImage
					.setOnClickListener(new BannerSecondClickHandler(this,
							context, leftRecInfo, "bookrecom_banner2",
							leftRecInfo));
			if (leftRecInfo.getDotStyle() != null && !"".equals(leftRecInfo.getDotStyle()) && StringUtil.isNumeric(leftRecInfo.getDotStyle())) {
				if (Integer.valueOf(leftRecInfo.getDotStyle()) == 0) {
					updateVisibility(rightDotImage, leftRecInfo.getDotId());
				} else if (1 == Integer.valueOf(leftRecInfo.getDotStyle())) {
					updateVisibility(rightDotIconImage, leftRecInfo.getDotId());
				}
			}
		}
	}

	@Override
	public void clear() {
		try {
			// Works on a copy, because images are removed from the pending list inside the loop
			// and removing from the list being indexed would skip entries.
			List<ImageView> tmpImgList = new ArrayList<ImageView>();
			tmpImgList.addAll(getPendingImages());
			for (int i = 0; i < tmpImgList.size(); i++) {
				ImageView iv = tmpImgList.get(i);
				String tag = (String) iv.getTag();
				Bitmap bitmap = imageLoader.getCachedBitmap(tag);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					getPendingImages().remove(iv);
				} else {
					// Images that are still uncached stay pending and are requested again; their
					// tag is the URL set in addItem.
					imageLoader.loadImage(AppConfig.IMAGE_DIR, tag, this, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void initViews() {
		inflater = LayoutInflater.from(context);
		// Inflating with this view as parent attaches the layout to it, so rootView is this banner
		// itself.
		rootView = inflater.inflate(R.layout.mb_book_recom_bannerview, this);
		leftDefaultImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_l_def);
		rightDefaultImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_r_def);
		leftDotImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_l_dot);
		leftDotIconImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_l_dotIcon);
		rightDotImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_r_dot);
		rightDotIconImage = (ImageView) rootView
				.findViewById(R.id.book_recom_head_r_dotIcon);
		viewFactory = BookRecordChecker.getInstance();
		// Read once at construction, so every placeholder set later uses the drawable of the skin
		// active at that time.
		defaultDrawable = SkinResources.getBannerDefaultDrawable(context);
	}

	// Lazily creates the list of images still waiting for their bitmap.
	public List<ImageView> getPendingImages() {
		List<ImageView> images;
		if (this.pendingImages != null) {
			images = this.pendingImages;
		} else {
			images = new ArrayList<ImageView>();
			this.pendingImages = images;
		}
		return images;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		ImageView iv = null;
		int i = -1;
		if (bitmap != null) {
			for (int j = 0;; j++) {
				if (j >= getPendingImages().size()) {
					break;
				}
				iv = getPendingImages().get(j);

				if (iv.getTag().equals(url)) {
					i = j;
					AnimationUtil.fadeInImage(iv, bitmap);
					break;
				}
			}
			// i stays -1 when no tag matched, so nothing is removed.
			if ((i > -1) && (i < getPendingImages().size())) {
				getPendingImages().remove(i);
			}
		}

	}

	@Override
	public boolean isRecycle() {
		return false;
	}

}
