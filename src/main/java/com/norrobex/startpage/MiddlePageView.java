/*
 * Builds the middle page by inflating its layout, exposing the download button and checkbox so a
 * click listener can read them, and filling a tip container with a title and four styled lines
 * taken from string resources. The layout must be inflated before addTipText runs, because each
 * call appends to tipLayout.
 */
package com.norrobex.startpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

public class MiddlePageView extends FrameLayout{
	public Button downButton;
	public CheckBox downCheckBox;
	TextView titleView = null;
	
	LinearLayout tipLayout = null;
	public MiddlePageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initViews();
		
	}
	
	private void initViews(){
		inflate(getContext(), R.layout.mb_start_midpage_layout, this);
		downButton = (Button)findViewById(R.id.btn_down);
		downCheckBox = (CheckBox)findViewById(R.id.chk_down);
		
		tipLayout = (LinearLayout)findViewById(R.id.linear_tip);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getContext().getString(R.string.updtata_tilte));
		addTipText(getContext().getString(R.string.updtata_string1));
		addTipText(getContext().getString(R.string.updtata_string2));
		addTipText(getContext().getString(R.string.updtata_string3));
		addTipText(getContext().getString(R.string.updtata_string4));
	}
	
	protected void addTipText(String text){
		TextView tipText = new TextView(getContext());
		// Both dimensions match the parent with weight 1, so the four tip lines share the
		// container's space equally along its orientation.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
		params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.updatetip_text_margin_left);
		tipText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tipText.setTextColor(0xff8549a3);
		// The size is set on the Paint directly, in pixels read from the dimension resource.
		tipText.getPaint().setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.updatetip_text_size));
		tipText.setText(text);
		tipLayout.addView(tipText,params);
	}
}
