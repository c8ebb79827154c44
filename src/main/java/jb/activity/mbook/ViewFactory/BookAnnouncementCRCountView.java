/*
 * Vertical list that turns a RecBlock's items into BookAnnouncementCRCountItemView rows separated
 * by gap views, acting as a RecDataSource that also reports the block's style.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;

import java.util.List;

public class BookAnnouncementCRCountView extends LinearLayout implements RecDataSource {

	private Context context;
	private RecBlock response;
	private List<RecInfo> recInfos;

	public BookAnnouncementCRCountView(Context c, AttributeSet as) {
		super(c, as);
		init(c);
	}

	private void init( Context context ) {
		this.context = context;
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
	}

	private void renderItems( List<RecInfo> items ) {
		// Old rows are removed first so a new block replaces the list rather than appending; a
		// null list throws at items.size().
		if ( getChildCount() > 0 ) {
			removeAllViews();
		}
		
		if (items.size() <= 0) {
			return;
		}

		for ( int i = 0; i < items.size(); i++ ) {
			BookAnnouncementCRCountItemView itemView = new BookAnnouncementCRCountItemView( context, null );
			itemView.bind( items.get( i ) );
			addView( itemView );
			// Separators go only between rows, so n items give 2n-1 children, e.g. 3 items give 5.
			if ( i < items.size() - 1 ) {
				// 在非最后一个元素底部添加分隔线
				final BookRecomGapView lineView = new BookRecomGapView( context, null );
				lineView.setGapStyle(1);
				addView( lineView );
			}
		}
	}

	@Override
	public void addItem(RecBlock response) {
		// The same block object is never rendered twice, while any different instance rebuilds
		// every row.
		if (response == null || response == this.response)
			return;
		this.response = response;
		recInfos = response.getRecInfos();
		renderItems( recInfos );
	}

	@Override
	public void clear() {

	}

	@Override
	public int getBlockStyle() {
		return response == null ? 0 : response.getStyle();
	}

}
