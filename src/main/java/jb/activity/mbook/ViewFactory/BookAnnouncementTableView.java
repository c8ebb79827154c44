/*
 * Shows a RecBlock's items in a non-scrolling grid backed by BookAnnouncementAdapter; tapping a
 * cell opens its item through RecomViewFactory and tells the adapter to update the dot at that
 * position.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;

import java.util.List;

public class BookAnnouncementTableView extends FrameLayout implements RecDataSource, AdapterView.OnItemClickListener {

	private Context context;
	private NoScrollGridView gridView;
	private BookAnnouncementAdapter adapter;
	private RecomViewFactory itemClickHandler;
	private RecBlock response;
	private List<RecInfo> recInfos;
	
	public BookAnnouncementTableView(Context c, AttributeSet as) {
		super(c, as);
		init( c );
	}

	private void init( Context context ) {
		this.context = context;
		itemClickHandler = RecomViewFactory.getInstance();
		inflate(context, R.layout.item_table_book_announcement, this);
		gridView = (NoScrollGridView)findViewById(R.id.item_table_book_announcement_gv);
	}
	
	@Override
	public void addItem(RecBlock response) {
		// The same block object is ignored, and each new instance gets a fresh adapter and click
		// listener.
		if ( response == null || response == this.response )
			return;
		this.response = response;
		recInfos = response.getRecInfos();
		adapter = new BookAnnouncementAdapter( context );
		adapter.setData( recInfos );
		gridView.setAdapter( adapter );
		gridView.setOnItemClickListener( this );
	}
	
	@Override
	public int getBlockStyle() {
		return response == null ? 0 : response.getStyle();
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// position indexes recInfos directly, so the adapter must hold this same list in the same
		// order, as addItem arranges.
		itemClickHandler.openRecInfo(context, recInfos.get(position) );
		adapter.updateDot( position );
	}

}
