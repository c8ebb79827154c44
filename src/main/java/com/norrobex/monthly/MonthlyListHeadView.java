/*
 * Header view for a monthly list, showing a cover, a title and a description whose height can be
 * toggled. The cover comes from the image cache or is loaded in the background and faded in.
 * Tapping the description or the arrow flips the expanded flag and switches the line limit and the
 * arrow icon.
 */
package com.norrobex.monthly;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

public class MonthlyListHeadView extends LinearLayout implements View.OnClickListener,
		ImageLoader.ImageLoadCallback {
	protected ImageView coverView = null;
	protected TextView titleView = null;
	protected TextView descView = null;
	protected ImageView expandView = null;
	protected boolean expanded = false;
	/**
	 * Line limit used on first layout and when the toggle applies the short form. The toggle's
	 * other state allows 15 lines.
	 */
	private static int collapsedLines = 5;
	private String titleText = "";
	private String descText = "";
	private ImageLoader imageLoader = null;

	public MonthlyListHeadView(Context context) {
		super(context);
		initViews();
	}

	public MonthlyListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	protected void initViews() {
		inflate(getContext(), R.layout.mb_monthlylist_head, this);
		imageLoader = ImageLoader.getInstance();
		coverView = (ImageView) findViewById(R.id.ivBookCover);
		// A placeholder cover shows before any loadCover call, and loadCover itself falls back to
		// a different default.
		coverView.setImageResource(R.drawable.mb_monthlydefault_cover);
		expandView = (ImageView) findViewById(R.id.bookbriefexpand);
		titleView = (TextView) findViewById(R.id.tvTitle);
		descView = (TextView) findViewById(R.id.tvdescript);
		descView.setMaxLines(collapsedLines);
		descView.setOnClickListener(this);
		expandView.setOnClickListener(this);
	}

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

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setDescription(String desc) {
		// Turns the two characters backslash and n in the text into real line breaks. A null
		// description would fail here.
		desc = desc.replace("\\n", "\n");
		descView.setText(desc);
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

	@Override
	public void onClick(View view) {
		// The flag starts false, so the first tap takes the else branch: it applies collapsedLines
		// and the expand icon and sets the flag. The next tap applies 15 lines and the contract
		// icon and clears it.
		if (view == descView || view == expandView) {
			if (expanded) {
				descView.setMaxLines(15);
				expandView.setImageResource(R.drawable.mb_book_brief_contract);
				expanded = false;
			} else {
				descView.setMaxLines(collapsedLines);
				expandView.setImageResource(R.drawable.mb_book_brief_expand);
				expanded = true;
			}
		}
	}
}
