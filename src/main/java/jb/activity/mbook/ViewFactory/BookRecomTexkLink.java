/*
 * Renders each RecInfo of a block as a single-line text row with a speaker icon, aligned according
 * to its rcss value. Rows are separated by 1-pixel dividers on a white background with 16dp side
 * padding. Each row's tag is its index in recInfos, and onClick uses that index to open the entry
 * through RecomViewFactory.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.ScreenUtil;
import jb.activity.mbook.skin.SkinManager;

import java.util.List;

public class BookRecomTexkLink extends LinearLayout implements RecDataSource,View.OnClickListener{
	private Context context;
	private RecBlock data;
	private List<RecInfo> recInfos;
	private RecomViewFactory clickHandler;
	private SkinManager themeManager;
	/**
	 * Holds only the entry being built during addItem's loop. onClick does not use it.
	 */
	private RecInfo currentInfo;
	
	public BookRecomTexkLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		clickHandler = RecomViewFactory.getInstance();
		themeManager = SkinManager.getInstance();
		setBackgroundColor(getResources().getColor(android.R.color.white));
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setPadding(ScreenUtil.dipToPx(context, 16), 0, ScreenUtil.dipToPx(context, 16), 0);
	}
	
	/**
	 * rcss values 1, 2 and 3 set left, centre and right gravity. Any other value leaves the
	 * gravity the caller already set.
	 */
	private void applyGravity(TextView text,RecInfo recInfo)
	{
		switch(recInfo.getRcss()){
		case 1://居左
			text.setGravity(Gravity.LEFT);
			break;
		case 2://居中
			text.setGravity(Gravity.CENTER);
			break;
		case 3://居右
			text.setGravity(Gravity.RIGHT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty value leaves the text unset. value must be non-null, since its length is read.
	 */
	private void setTextIfNotEmpty(TextView text,String value)
	{
		if(value.length() > 0)
			text.setText(value);
	}
	
	@Override
	public int getBlockStyle() {
		return (data == null) ? 0 : data.getStyle();
	}
	
	@Override
	public void addItem(RecBlock dat) {
		if(dat == null || dat == this.data)
			return;
		
		// Previous rows and dividers are removed before the new block's rows are built.
		this.removeAllViews();
		this.data = dat;	
		this.recInfos = this.data.getRecInfos();
	
		// recInfos must be non-null here; it is not checked.
		for(int i = 0; i < recInfos.size() ; i++)
		{
			currentInfo = recInfos.get(i);
			TextView text = new TextView(context);
			text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Links are centred unless rcss picks another alignment.
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			applyGravity(text,currentInfo);
			text.setPadding(0, (int)getResources().getDimension(R.dimen.factory_view_padding_margin), 0,(int)getResources().getDimension(R.dimen.factory_view_padding_margin));
			text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.text_link_speaker), null, null, null);
			// The index is resolved against recInfos at click time. This matches the rows because
			// addItem replaces the rows and the list together.
			text.setTag(i);
			text.setOnClickListener(this);
			
			text.setClickable(true);
			text.setSingleLine(true);
			text.setEllipsize(TextUtils.TruncateAt.END);
			
			text.setTextSize(14);
			text.setTextColor(themeManager.getTextColor(context, true));
			
			setTextIfNotEmpty(text,currentInfo.getName());
			
			// A divider goes before every row except the first, so n rows get n−1 dividers.
			if(i > 0)
			{
				View diverter = new View(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				diverter.setLayoutParams(params);
				diverter.setBackgroundColor(getResources().getColor(R.color._ffe9e9e9));
				addView(diverter);
			}
			
			addView(text);
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void onClick(View v) {
		clickHandler.openRecInfo(context, recInfos.get((Integer)v.getTag()));
	}
	
}
