/*
 * Row view for a recommendation popup built from the first four RecInfo entries of a RecBlock.
 * Each entry with rcss 5 becomes a square cover image in the book strip. An entry with rcss 6 sets
 * the row's icon and makes its background clickable. Every clickable entry bumps the popup's
 * shared selectedIndex, so click handlers across rows get consecutive positions, and the position
 * picks which stats event is logged. Covers missing from the image cache show a placeholder until
 * ImageLoader calls imageLoaded.
 */
package com.norrobex.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendView extends LinearLayout implements
		ImageLoader.ImageLoadCallback {

	private Context context;
	private RecommendDialog popup;
	public TextView titleView;
	public ImageView iconView;
	public View dividerView;
	private Drawable background;
	private LinearLayout bookContainer;
	private LinearLayout backgroundLayout;
	/**
	 * Placeholder views waiting for a download, each tagged with its cover URL so imageLoaded can
	 * find it.
	 */
	private List<ImageView> pendingImages = new ArrayList<ImageView>();
	private RecBlock recomResponse;

	ImageLoader imageManager = ImageLoader.getInstance();

	public RecommendView(Context ctx, RecBlock recomResponse, RecommendDialog popup) {
		super(ctx);
		context = ctx;
		this.popup = popup;
		this.recomResponse = recomResponse;

		initViews();

	}

	private void initViews() {

		background = context.getResources().getDrawable(
				R.drawable.mb_book_recom_zaikan_book_selor);
		// Cover side in pixels: screen width minus four 10dp gaps, divided by four. With a 1080px
		// screen and dipToPx returning 30, this is (1080 - 120) / 4 = 240.
		int w = ((int) ScreenUtil.screenWidth - ScreenUtil
				.dipToPx(context, 10f) * 4) / 4;
		inflate(getContext(), R.layout.mb_bookshlef_recom_dialog_item, this);
		bookContainer = (LinearLayout) findViewById(R.id.rd_book);
		backgroundLayout = (LinearLayout) findViewById(R.id.rd_bg);


		titleView = (TextView) findViewById(R.id.rd_title);
		iconView = (ImageView) findViewById(R.id.rd_icon);
		dividerView = findViewById(R.id.divider);
		
		if(null != recomResponse){
			
			titleView.setText(recomResponse.getTitle());
			int i = 0;
			it: for (RecInfo recInfo : recomResponse.getRecInfos()) {
				// i counts every entry examined, whatever its rcss, so only the first four entries
				// of the list are ever used.
				if (i >= 4) {
					break it;
				}
				if (recInfo.getRcss() == 5) {
					bookContainer.setVisibility(View.VISIBLE);
					ImageView imageView = new ImageView(context);

					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, w);
					imageView.setLayoutParams(params);
					// Incremented before the handler is built, so each handler gets the value
					// after its own increment.
					popup.selectedIndex++;
					imageView.setOnClickListener(new RecommendClickHandler(
							context, recInfo, popup.selectedIndex));
					Bitmap cover = imageManager.getCachedBitmap(recInfo.getCoverUrl());
					if (cover != null) {
						imageView.setImageBitmap(cover);
					} else {
						imageView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.mb_default_norrobex_cover));

						// The tag must be the same URL passed to loadImage below, because
						// imageLoaded matches views against the tag it receives.
						imageView.setTag(recInfo.getCoverUrl());
						pendingImages.add(imageView);
						imageManager.loadImage
							(AppConfig.imageCacheDir,
								recInfo.getCoverUrl(), this, true);
					}

					bookContainer.addView(imageView);

				} else if (recInfo.getRcss() == 6) {
					iconView
							.setImageDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.mb_bookshlef_recomdialog_icon03));
					// For this entry the whole background layout becomes the click target instead
					// of a cover image.
					popup.selectedIndex++;
					setBackgroundClickListener(new RecommendClickHandler(context,
							recInfo, popup.selectedIndex));
				}
				i++;
			}
		}

		
	}

	public void setBackgroundClickListener(OnClickListener l) {
		if (backgroundLayout != null) {
			backgroundLayout.setOnClickListener(l);
			// The selector background is applied only together with a listener, so rows without an
			// rcss 6 entry keep their default background.
			backgroundLayout.setBackgroundDrawable(background);
		}
	}

	@Override
	public void imageLoaded(Bitmap img, String tag) {
		if(null != img){
			for (int i = 0; i < pendingImages.size(); i++) {
				ImageView mv = pendingImages.get(i);
				// Several placeholders can share one URL, and all of them are filled and removed.
				// i steps back after each removal so the view shifted into this slot isn't
				// skipped. A null bitmap leaves every view pending with its placeholder.
				if (mv.getTag().equals(tag)) {
					AnimationUtil.fadeInImage(mv, img);
					pendingImages.remove(mv);
					i--;
				}
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	private class RecommendClickHandler extends RecInfoClickListener {
		private int position = -1;

		public RecommendClickHandler(Context context, RecInfo recInfo,
				int position) {
			super(context, recInfo, null);
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Positions 0 to 5 map to the item1 to item6 events. Any other position logs nothing
			// but still runs the base click handling and closes the popup.
			switch (position) {
			case 0:
				StatReporter.countEvent("shelf_more_item1");
				break;

			case 1:
				StatReporter.countEvent("shelf_more_item2");
				break;

			case 2:
				StatReporter.countEvent("shelf_more_item3");
				break;

			case 3:
				StatReporter.countEvent("shelf_more_item4");
				break;

			case 4:
				StatReporter.countEvent("shelf_more_item5");
				break;

			case 5:
				StatReporter.countEvent("shelf_more_item6");
				break;
			}

			super.onClick(v);
			if (popup != null) {
				popup.dismiss();
			}
		}

	}

}
