/*
 * A framed label that inflates a one-text layout and styles it from its text. setLabelText is the
 * only place styling is applied: an unselected label takes its background and text colours from
 * SkinManager for that text, and a selected one gets a fixed selector and grey text. Call
 * setLabelSelected before setLabelText, because changing the flag on its own changes nothing on
 * screen.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import jb.activity.mbook.skin.SkinManager;

public class BookListLabelItemView extends FrameLayout{
	
	public BookListLabelItemView(Context context) {
		super(context);
		initView();
	}

	public BookListLabelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BookListLabelItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private TextView labelText;
	private String text;
	private boolean selected = false;

	protected void initView(){
		inflate(getContext(), R.layout.mb_booklist_label_item, this);
		labelText = (TextView) this.findViewById(R.id.label_text);
	}
	
	/**
	 * A zero resource id is skipped, so the layout's own background stays.
	 */
	protected void setLabelBackground(int res){
		if(res != 0){
			labelText.setBackgroundResource(res);
		}
	}
	
	public void setLabelText(String text){
		// labelText is null only if the layout has no label_text view; in that case only the
		// stored text is reset.
		if(labelText == null){
			this.text = "";
			return;
		}
		if(text != null){
			labelText.setText(text);
			this.text = text;
		}else{
			labelText.setText("");
			this.text = "";
		}
		if(!selected){
			// SkinManager is given the argument as passed, which may be null, not the empty string
			// stored above.
			int selectedId = SkinManager.getInstance().getLabelBackground(text);
			setLabelBackground(selectedId);
			labelText.setTextColor(this.getResources().getColorStateList(SkinManager.getInstance().getLabelTextColor(text)));
		}else{
			labelText.setBackgroundResource(R.drawable.mb_bookist_label_item_bg_selector9);
			labelText.setTextColor(Color.parseColor("#FFCCCCCC"));
		}
	}
	
	/**
	 * Stores the flag only; it takes effect on the next setLabelText call.
	 */
	public void setLabelSelected(boolean selected){
		this.selected = selected;
	}
	
	public String getLabelText(){
		return text == null ? "" : text;
	}
}
