/*
 * Opens the item's getSimilar() link through ProtocolActionHandler when clicked, but only if the
 * owning view's context is a PageNavigator; otherwise the click does nothing.
 */
package jb.activity.mbook.ViewFactory;

import android.view.View;

import com.norrobex.PageNavigator;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.RecInfo;

class BookRecomItemClickListener implements View.OnClickListener {

	/**
	 * Creates a new instance of BookRecomItemClickListener, bound with {@link
	 * BookRecomItemView}.
	 * 
	 * @param recomItemView
	 * @param info
	 */
	BookRecomItemClickListener(final BookRecomItemView recomItemView, 
			final RecInfo info) {
		itemView=recomItemView;
		this.info=info;
	}

	@Override
	public void onClick(View v) {
		if (itemView.context instanceof PageNavigator) {
			ProtocolActionHandler.handleUrl((PageNavigator) itemView.context, null, null,
					info.getSimilar(), 0);
		}
	}
	
	final BookRecomItemView itemView;
	private final RecInfo info;
}
