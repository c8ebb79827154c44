/*
 * Lays out the first three entries of a RecBlock in three panels, a left one and two stacked on
 * the right, mapped to list indices 0, 1 and 2. bindItems first blanks every panel, then chooses a
 * look per entry. With a description, the panel shows cover image, name and description. Without
 * one, those views are hidden and the cover is drawn as the panel's background. Both paths use a
 * cached bitmap when present; otherwise they tag the target view with the URL and start a load
 * that returns through imageLoaded, which finds the view by that tag.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookRecomPuzzleView extends LinearLayout implements
		View.OnClickListener, RecDataSource, ImageLoader.ImageLoadCallback {
	private LinearLayout layoutLeft, layoutRightTop, layoutRightBottom;
	private ImageView cover1, cover2, cover3;
	private TextView title1, title2, title3;
	private TextView summary1, summary2, summary3;
	private ArrayList<ImageView> covers; // 为Puzzle设计(由于加载背景图的结果是LinearLayout,所以加载方式与ImageView不同)
	private ArrayList<TextView> titles;
	private ArrayList<TextView> summaries;
	/**
	 * Panel containers in index order 0 to 2, parallel to covers, titles and summaries;
	 * imageLoaded searches these for background loads.
	 */
	private ArrayList<LinearLayout> layouts;
	private ImageLoader imageLoader;
	private RecBlock recomData;
	private List<RecInfo> recInfos;
	private RecomViewFactory clickHandler;
	private Context context;

	public BookRecomPuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();

		imageLoader = ImageLoader.getInstance();
		covers = new ArrayList<ImageView>();
		titles = new ArrayList<TextView>();
		summaries = new ArrayList<TextView>();
		layouts = new ArrayList<LinearLayout>();

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_book_recom_puzzle, this);

		layoutLeft = (LinearLayout) findViewById(R.id.book_recom_llyt_left);
		layoutLeft.setOnClickListener(this);
		layoutRightTop = (LinearLayout) findViewById(R.id.book_recom_llyt_right_top);
		layoutRightTop.setOnClickListener(this);
		layoutRightBottom = (LinearLayout) findViewById(R.id.book_recom_llyt_right_bottom);
		layoutRightBottom.setOnClickListener(this);

		layouts.add(layoutLeft);
		layouts.add(layoutRightTop);
		layouts.add(layoutRightBottom);

		cover1 = (ImageView) findViewById(R.id.cover_imv_1);
		cover2 = (ImageView) findViewById(R.id.cover_imv_2);
		cover3 = (ImageView) findViewById(R.id.cover_imv_3);

		covers.add(cover1);
		covers.add(cover2);
		covers.add(cover3);

		title1 = (TextView) findViewById(R.id.title_tv_1);
		title2 = (TextView) findViewById(R.id.title_tv_2);
		title3 = (TextView) findViewById(R.id.title_tv_3);

		titles.add(title1);
		titles.add(title2);
		titles.add(title3);

		summary1 = (TextView) findViewById(R.id.summary_tv_1);
		summary2 = (TextView) findViewById(R.id.summary_tv_2);
		summary3 = (TextView) findViewById(R.id.summary_tv_3);

		summaries.add(summary1);
		summaries.add(summary2);
		summaries.add(summary3);
	}

	/**
	 * Drops the drawable's callback link and then requests a garbage collection; it is called
	 * right after a background fade-in has been started with that drawable.
	 */
	private void recycleDrawable(final Drawable mDrawable) {
		if (null != mDrawable) {
			mDrawable.setCallback(null);
		}
		System.gc();
	}

	/**
	 * Run for all three panels before each bind, so with a two-entry list the right-bottom panel
	 * ends up with no background, image or text instead of the previous block's content.
	 * Visibility is left as it was.
	 */
	private void clearViews(ViewGroup vg, ImageView imv, TextView title,
			TextView summary) {
		if (vg != null) {
			vg.setBackgroundDrawable(null);
		}
		if (imv != null) {
			imv.setImageDrawable(null);
		}
		if (title != null) {
			title.setText(null);
		}
		if (summary != null) {
			summary.setText(null);
		}
	}

	private void loadCover(ImageView iv, String coverUrl) {
		if (coverUrl != null && !coverUrl.equals("") && iv != null) {
			Bitmap cBitmap = imageLoader
					.getCachedBitmap(coverUrl);
			if (cBitmap != null) {
				AnimationUtil.fadeInImage(iv, cBitmap);
			} else {
				// The tag is set only on the download path, and imageLoaded clears it once the
				// bitmap has been applied.
				iv.setTag(coverUrl);
				if (!covers.contains(iv)) {
					covers.add(iv);
				}
				imageLoader.loadImage(
						AppConfig.imageType,
						coverUrl, this,
						true);
			}
		} else {
			// A missing cover URL removes the image entirely with GONE, unlike the INVISIBLE used
			// for description-less panels in bindItems.
			iv.setVisibility(View.GONE);
		}
	}

	private void loadBackground(LinearLayout layout, String coverUrl) {
		if (coverUrl != null && !coverUrl.equals("") && layout != null) {
			Bitmap bgBitmap = imageLoader.getCachedBitmap(coverUrl);
			if (bgBitmap != null) {
				BitmapDrawable d = new BitmapDrawable(bgBitmap);
				AnimationUtil.fadeInBackground(layout, d);
				recycleDrawable(d);
			} else {
				// The layout's tag is how imageLoaded tells a background download from a cover
				// download, since both report to this same listener.
				layout.setTag(coverUrl);
				imageLoader.loadImage(
						AppConfig.imageType,
						coverUrl, this,
						true);
			}
		} else {
			// Without a URL the panel gets the default shape background instead of an image.
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_book_recom_puzzle_view_shape));
		}
	}

	private void bindItems(List<RecInfo> recInfos) {
		clearViews(layoutLeft, cover1, title1, summary1);
		clearViews(layoutRightTop, cover2, title2, summary2);
		clearViews(layoutRightBottom, cover3, title3, summary3);

		// Stops at three entries even if the block has more, and at the list end if it has fewer.
		for (int i = 0; i < recInfos.size() && i < 3; i++) {
			RecInfo info = recInfos.get(i);

			// The description decides the panel's style: an entry with text becomes a cover card,
			// one without becomes a full-panel image. INVISIBLE keeps the hidden views' space, so
			// the panel keeps its size while the background shows.
			if (info.getDescription() != null && !info.getDescription().equals("")) {
				covers.get(i).setVisibility(View.VISIBLE);
				titles.get(i).setVisibility(View.VISIBLE);
				summaries.get(i).setVisibility(View.VISIBLE);

				titles.get(i).setText(info.getName());
				summaries.get(i).setText(info.getDescription());
				loadCover(covers.get(i), info.getCoverUrl());
			} else {
				covers.get(i).setVisibility(View.INVISIBLE);
				titles.get(i).setVisibility(View.INVISIBLE);
				summaries.get(i).setVisibility(View.INVISIBLE);
				loadBackground(layouts.get(i), info.getCoverUrl());
			}
		}
	}

	@Override
	public int getBlockStyle() {
		// Reports 0 until a block has been bound.
		return recomData == null ? 0 : recomData.getStyle();
	}

	@Override
	public void addItem(RecBlock data) {
		if (data != null) {
			recomData = data;
			recInfos = recomData.getRecInfos();
			bindItems(recInfos);
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl) {
		// Covers are searched before backgrounds and the first match returns, so one download
		// fills at most one view; if a cover and a background both wait for the same URL, the
		// cover gets it.
		Iterator<ImageView> coverIterator = covers.iterator();
		while (coverIterator.hasNext()) {
			ImageView imv = coverIterator.next();
			if (imv != null && imv.getTag() != null
					&& ((String) imv.getTag()).equals(imageUrl)) {
				AnimationUtil.fadeInImage(imv, bitmap);
				// The view stays in the list so panel indices keep their mapping; clearing the
				// tag stops it from matching again.
				imv.setTag(null);
				return;
			}
		}
		for (LinearLayout layout : layouts) {
			if (layout != null && layout.getTag() != null
					&& ((String) layout.getTag()).equals(imageUrl)) {
				BitmapDrawable d = new BitmapDrawable(bitmap);
				AnimationUtil.fadeInBackground(layout, d);
				recycleDrawable(d);
				return;
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void onClick(View v) {
		RecInfo info = null;
		// Panels map to fixed indices 0, 1 and 2. A panel without an item ignores the click.
		if (v == layoutLeft) {
			if (recomData.getRecInfos().size() < 1) return;
			info = recomData.getRecInfos().get(0);
		} else if (v == layoutRightTop) {
			if (recomData.getRecInfos().size() < 2) return;
			info = recomData.getRecInfos().get(1);
		} else if (v == layoutRightBottom) {
			if (recomData.getRecInfos().size() < 3) return;
			info = recomData.getRecInfos().get(2);
		}
		// Only the three panels register this listener, so info is always assigned when this line
		// is reached.
		clickHandler.openRecInfo(context, info);
	}
}
