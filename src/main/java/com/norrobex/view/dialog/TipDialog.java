/*
 * Builds a generic tip dialog with a title, either a message or a custom view, and optional OK and
 * cancel buttons, all set by constructor arguments. The constructor stores the arguments and then
 * runs onInit to build the layout, so the view exists before show(). Button clicks go to the
 * DialogActionListener together with the dialogType given at construction, so one listener can
 * serve several dialogs.
 */
package com.norrobex.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class TipDialog extends BaseDialog implements View.OnClickListener
{
		/**
		 * dialog子类型，用于区分一类型的dialog，便于onCancel,onClick的处理
		 */
		private int dialogType;
		/**
		 * 	dialog显示的信息
		 */
		private String message;
		/**
		 * 	确定按钮显示的字符文字
		 */
		private String okText;
		/**
		 * 	取消按钮显示的字符文字
		 */
		private String cancelText;
		/**
		 * dialog标题
		 */
		private String title;
		/**
		 * 点确定时传递的数据
		 */
		private String okData;
		/**
		 * 点取消时传递的数据
		 */
		private String cancelData;
		/**
		 * Dialog显示的view
		 */
		private View customView;
	
	public TipDialog(Context context ,DialogActionListener dialogListener,int type, View customView, String msg, String title, String okText, String cancelText, 
			String okData, String cancelData)
	{
		super(context,R.style.dialog_tran,dialogListener);
		// The arguments must be stored before onInit, which reads them.
		bindArguments(type,customView,msg,title,okText,cancelText,okData,cancelData);
		onInit(context);
	}
	
	private void bindArguments(int type, View customView, String msg, String title, String okText, String cancelText, 
			String okData, String cancelData){
		this.dialogType = type;
		this.customView = customView;
		this.message=msg;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
		this.okData = okData;
		this.cancelData = cancelData;
	}
	
	/**
	 * Always makes the view visible. The text is set only when it is non-null and non-empty;
	 * otherwise the layout's own text stays, so a null title still shows the title view.
	 */
	private void bindText(Object text,View layout, int field, boolean listener){
		TextView tv = (TextView)layout.findViewById(field);
		tv.setVisibility(View.VISIBLE);
		if(text != null && text.toString().length() > 0)
			tv.setText(text.toString());
		if(listener)
			tv.setOnClickListener(this);
	}
	
	
	/** 
	 * 获取生成该Dialog的Type(构造时的type参数)
	 * @return type值
	 */
	public int getDialogType() 
	{
		return dialogType;
	}
	
	@Override
	protected void onInit(Context context)
	{
		 // Without a listener, or with neither a custom view nor a message, no content view is set
		 // and the dialog has no content.
		 if (dialogListener == null) return;
		
		if(customView == null && message==null ){
			return;
		}
		// 构造消息对话框，显示消息和“确定”、“取消”按钮
		View layout = LayoutInflater.
			from(context).inflate(R.layout.mb_tip_dialog, null);
		LinearLayout bglayout =(LinearLayout) layout.findViewById(R.id.bglayout);

		View divider = layout.findViewById(R.id.divider);
		
	    Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
	    int ori = mConfiguration.orientation; //获取屏幕方向	
	    // In landscape the card takes the full screen width and is centred; portrait keeps the
	    // layout's parameters.
	    if(ori == Configuration.ORIENTATION_LANDSCAPE){//横屏
	    	int w = (int)ScreenUtil.screenWidth;//获取窗口宽度
	        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w,FrameLayout.LayoutParams.WRAP_CONTENT);
	        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	        bglayout.setLayoutParams(flp);
	    }
		/** 显示dialog标题 */
		bindText(title, layout, R.id.title,false);
		/** 为确定按钮设定文字,并绑定监听器 */
		if(okText != null && okText.length() > 0){
			// A non-empty okText shows the button with its click listener and, when the skin
			// supplies one, a replacement background.
			bindText(okText, layout, R.id.button_ok,true);

			// 设置按钮背景
			Drawable okDrawable = SkinResources
				.getImportScanButtonDrawable(context);
			if (okDrawable != null) 
				layout.findViewById(R.id.button_ok)
					.setBackgroundDrawable(okDrawable);

			}else{
				TextView button_ok = (TextView)layout.findViewById(R.id.button_ok);
				button_ok.setVisibility(View.GONE);
				// With no OK text, both the button and the divider are hidden.
				divider.setVisibility(View.GONE);
			
			
			
			
		}
		/** 为取消按钮设定文字,并绑定监听器 */
		if(cancelText != null && cancelText.length() > 0){
			bindText(cancelText, layout, R.id.button_cancel,true);
		}else{
			TextView button_cancel = (TextView)layout.findViewById(R.id.button_cancel);
			button_cancel.setVisibility(View.GONE);
			// The divider is hidden whenever either button is missing, so it shows only between
			// two buttons.
			divider.setVisibility(View.GONE);
		
		}
		/** 设置内容显示的View */
		if(customView != null){
			// A custom view fills the container and the message text view is left alone; the
			// message is shown only when there is no custom view.
			ViewGroup contentView = (ViewGroup)layout.findViewById(R.id.container);
			contentView.addView(customView);
		} else {
			bindText(message, layout, R.id.text,false);
		}
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	
	@Override
	public void onClick(View v) {
		if(dialogListener == null) return;
		// Starting values, sent unchanged if the view is neither button.
		int itemid = 0;
		String data = null;
		switch(v.getId()){
		case R.id.button_ok:
			itemid = 1;
			if (okData!=null)
			{
				data = okData.toString();
			}
			break;
		case R.id.button_cancel:
			itemid = 2;
			if (cancelData!=null)
			{
				data = cancelData.toString();
			}
			break;
		}
		// The listener gets this dialog, its type, 1 or 2 and the matching data; the dialog does
		// not dismiss itself here.
		dialogListener.onClick(this, dialogType, itemid,data);
	}
}
