/*
 * Rebuilds the gifts view's container with up to three VerBookItemView cells from the block's
 * RecInfo list, after removing whatever it held before. The spacing depends on the container's
 * current width and padding, so it is only meaningful once the container has been measured.
 */
package jb.activity.mbook.ViewFactory;

import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;

class BookRecomGiftsLayoutTask implements Runnable {

	/**
	 * Creates a new instance of BookRecomGiftsLayoutTask, bound with
	 * {@link BookRecomGiftsView}.
	 * 
	 * @param giftsView
	 * @param data
	 */
	BookRecomGiftsLayoutTask(final BookRecomGiftsView giftsView, final RecBlock data) {
		this.giftsView = giftsView;
		this.data = data;
	}

	@Override
	public void run() {
		int container_width = giftsView.giftsContainer.getWidth();
		// 单元格之间的间距
		int margin = (container_width - (container_width - giftsView.giftsContainer.getPaddingLeft() - giftsView.giftsContainer
				.getPaddingRight()) / 3) / 2 / 4;
		giftsView.giftsContainer.removeAllViews();
		// Capped at three cells; an empty list leaves the container cleared and empty.
		for (int i = 0; i < Math.min(3, data.getRecInfos().size()); i++) {
			// recInfo is overwritten per item and ends as the last one bound.
			giftsView.recInfo = data.getRecInfos().get(i);
			VerBookItemView itemView = new VerBookItemView(giftsView.context, null);
			itemView.setClickable(true);
			itemView.setBackgroundDrawable(giftsView.getResources()
					.getDrawable(R.drawable.mb_free_book_selector));
			// Every cell shares giftsView as its click listener and carries its index i as the
			// tag.
			itemView.setTag(i);
			itemView.setOnClickListener(giftsView);
			itemView.bind(giftsView.recInfo);
			LinearLayout.LayoutParams ccParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// Only the middle cell (i == 1) gets side margins, each half of margin, so the outer
			// cells keep no margin.
			if (i > 0 && i < 2) {
				ccParams.setMargins(margin / 2, 0, margin / 2, 0);
			}
			itemView.setLayoutParams(ccParams);
			giftsView.giftsContainer.addView(itemView);
		}
	}
	
	final BookRecomGiftsView giftsView;
	private final RecBlock data;
}
