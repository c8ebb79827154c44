/*
 * Shows the name of a block's first RecInfo in one clickable row. Tapping the row opens that
 * RecInfo through RecomViewFactory and counts a "filter_click_count" event.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.stat.StatReporter;

import java.util.List;

public class BookRecomSearchSelectView extends LinearLayout implements RecDataSource, View.OnClickListener{
	
	private Context context;
	private RecBlock data;
	private RecomViewFactory clickHandler;
	private List<RecInfo> recInfos;
	private TextView selectText;
	private View selectLayout;
	
	public BookRecomSearchSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();
		View view = inflate(context,R.layout.book_recom_selectview, this);
		selectText = (TextView)view.findViewById(R.id.text);
		selectLayout = view.findViewById(R.id.ly);
		selectLayout.setOnClickListener(this);
	}

	@Override
	public int getBlockStyle() {
		return (data == null) ? 0 : data.getStyle();
	}
	
	@Override
	public void addItem(RecBlock dat) {
		// Re-delivering the same block instance is ignored.
		if (dat == null || dat == this.data)
			return;
	
		this.data = dat;	
		this.recInfos = this.data.getRecInfos();
		
		// Only the first entry is used. A null or empty name leaves the text as it was, either the
		// previous block's name or the layout's default.
		if(recInfos != null && recInfos.size()> 0)
		{
			String strText = recInfos.get(0).getName();
			if(strText != null && !strText.equals(""))
			{
				selectText.setText(strText);
			}
		}
	}

	@Override
	public void clear() {
	}
	
	@Override
	public void onClick(View v) {
		// The guard lets a tap that comes before any non-empty block does nothing.
		if(v == selectLayout && recInfos != null && recInfos.size() > 0)
		{
			RecInfo recInfo = recInfos.get(0);
			if(recInfo != null)
			{
				clickHandler.openRecInfo(context, recInfo);
				StatReporter.countEvent("filter_click_count");
			}
		}
	}
}
