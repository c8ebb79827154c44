/*
 * Shows a network-failure placeholder: it fills its parent with the inflated netfail layout, skins
 * the icon, and routes a tap anywhere on it to a NetFailRetryListener built around this view.
 * setTryAgainListener stores the retry callback in a package-visible field.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

import jb.activity.mbook.business.setting.skin.SkinResources;

public class NetFailShowView extends LinearLayout{
	Context context;
	TextView messageView;
	private LayoutInflater inflater;
	TryAgainListener tryAgainListener;
	private ImageView icon = null;
	
	public NetFailShowView(Context context){
		super(context);
		this.context = context;
		initViews();
	}
	
	public NetFailShowView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public void initViews(){
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout and returns this view itself, so the
		// click listener below covers the whole view.
		View child =  inflater.inflate(R.layout.mb_netfailview_layout, this);
		messageView = (TextView)child.findViewById(R.id.textshow);
		
		icon = (ImageView)findViewById(R.id.owe);
		icon.setBackgroundDrawable(SkinResources.getNoNetIconDrawable(context));
		child.setOnClickListener(new NetFailRetryListener(this));
	}
	
	public void setMessageColor(int color){
		messageView.setTextColor(color);
	}
	
	public void setTryAgainListener(TryAgainListener listener){
		tryAgainListener = listener;
	}
	
	public interface TryAgainListener{
		 void tryAgainClickListener(View v);
	}
}
