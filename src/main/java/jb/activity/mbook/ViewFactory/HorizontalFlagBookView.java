/*
 * Shows a RecBlock's RecInfos in a non-scrolling grid through a FlagBookAdapter, with no click
 * handling of its own. addItem rebuilds the adapter only when a different block instance arrives.
 * getBlockStyle reports the current block's style, or 0 before any block is added.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecDataSource;

import java.util.List;

public class HorizontalFlagBookView extends FrameLayout implements RecDataSource{

	private Context context;
	private RecBlock data;
	private List<RecInfo> recInfos;
	private NoScrollGridView gridView;
	private FlagBookAdapter adapter;
	
	public HorizontalFlagBookView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		inflate(context, R.layout.layout_horizontal_book, this);
		gridView = (NoScrollGridView)findViewById(R.id.horizontal_book_table_item_nsgv);
	}
	
	@Override
	public int getBlockStyle() {
		return data == null ? 0 : data.getStyle();
	}

	@Override
	public void addItem(RecBlock parent) {
		if(parent != null && parent != data){
			data = parent;
			recInfos = data.getRecInfos();
			adapter = new FlagBookAdapter(context);
			adapter.setRecInfos(recInfos);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Nothing is released here; the grid keeps its adapter.
	 */
	@Override
	public void clear() {
	}
}
