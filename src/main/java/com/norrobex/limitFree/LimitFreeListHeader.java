/*
 * List header that shows a summary text and a cover image fetched by path. The image is taken from
 * the loader's cache when present; otherwise it is fetched asynchronously and faded in once the
 * load calls back.
 */
package com.norrobex.limitFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

public class LimitFreeListHeader extends LinearLayout implements ImageLoader.ImageLoadCallback {

	public LimitFreeListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private TextView summary = null;

	private ImageView cover = null;

	protected void initViews() {

		inflate(getContext(), R.layout.mb_book_limit_free_header, this);

		cover = (ImageView) findViewById(R.id.bookcover);
		summary = (TextView) findViewById(R.id.summary);
	}

	public void bind(String title, String picSrc) {

		summary.setText(title == null ? "" : title);

		// With no picture source the cover stays as the layout sets it.
		if (picSrc == null || picSrc.equals(""))
			return;
		Bitmap bmp = ImageLoader.getInstance().getCachedBitmap(picSrc);
		if (bmp != null) {
			cover.setImageBitmap(bmp);
		} else {
			// The path is loaded against AppConfig.imageBaseUrl, and imageLoaded receives the
			// result.
			ImageLoader.getInstance().loadImageByUrl(AppConfig.imageBaseUrl, picSrc, this);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		// A null bitmap from a failed load leaves the cover unchanged.
		if (bitmap != null) {
			AnimationUtil.fadeInImage(cover, bitmap);
		}
	}

}
