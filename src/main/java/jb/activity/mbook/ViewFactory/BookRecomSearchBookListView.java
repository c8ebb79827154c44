/*
 * Builds a vertical column with one BookRecomSearchBookItem per RecInfo in the delivered block,
 * using the item order of the block.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.BookRecomSearchBookItem;
import com.norrobex.recom.RecDataSource;

import java.util.List;

public class BookRecomSearchBookListView extends LinearLayout implements RecDataSource{
	private Context context;
	private RecBlock data;
	private RecomViewFactory clickHandler;
	private List<RecInfo> recInfos;
	
	public BookRecomSearchBookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();
		setOrientation(LinearLayout.VERTICAL);
	}
	
	@Override
	public int getBlockStyle() {
		return (data == null) ? 0 : data.getStyle();
	}
	
	@Override
	public void addItem(RecBlock dat) {
		// The same block instance delivered again leaves the existing rows untouched.
		if (dat == null || dat == this.data)
			return;
	
		this.data = dat;	
		this.recInfos = this.data.getRecInfos();
		
		// Old rows are removed only when the new block has items. A block with a null or empty
		// list keeps the previous rows on screen.
		if(recInfos != null && recInfos.size() > 0 && this.getChildCount() > 0)
			removeAllViews();
			
		if(recInfos == null)
			return;
		for(RecInfo recInfo : recInfos)
		{	
			BookRecomSearchBookItem view = new BookRecomSearchBookItem(context, null);
			view.setRecInfo(recInfo);
			if(view != null)
				addView(view);
		}
			
	}

	@Override
	public void clear() {
	}

}
