/*
 * Shows toasts through one shared Toast: showToast reuses it by changing its text and length, so a
 * new message replaces the current one instead of queueing after it, and cancelToast dismisses it.
 * showToastWithGravity makes its own Toast, which cancelToast cannot reach.
 */
package com.norrobex.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil{
	private static Toast toast = null;
	
	public static void cancelToast(){
		if(toast!= null)
			toast.cancel();
	}
    public static void showLongToast(Context context, int resId){
    	showToast(context, resId, Toast.LENGTH_LONG);
    }
    
    public static void showToast(Context context, int resId, int len){
    	// Created from the first caller's context; later calls only change the text and duration.
    	if(toast == null){
    		toast = Toast.makeText(context, resId, len);
    	}else{
    		toast.setText(resId);
    		toast.setDuration(len);
    	}
    	toast.show();
    }
    
    public static void showLongToast(Context context, CharSequence text){
    	showToast(context, text, Toast.LENGTH_LONG);
    }
    
    public static void showToast(Context context, CharSequence text, int len){
    	if(toast == null){
    		toast = Toast.makeText(context, text, len);
    	}else{
    		toast.setText(text);
    		toast.setDuration(len);
    	}
    	toast.show();
    }
    
    public static void showToastWithGravity(Context context, CharSequence text, int len, int gravity){
    	// This local Toast shadows the shared field.
    	Toast toast = Toast.makeText(context, text, len);
    	toast.setGravity(gravity, 0, 0);
    	toast.show();
    }
    
	public static void showShortToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}
	
	public static void showShortToast(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

}
