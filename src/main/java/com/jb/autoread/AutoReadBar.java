package com.jb.autoread;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动阅读接口类，用来修饰自动阅读栏
 */
public abstract class AutoReadBar extends View{
	
	/**
	 * 自动阅读栏显示的位置，目前支持九宫格九个位置
	 */
	public enum Position{top_left, top_center, top_right,  
						/**
						 * Stored position codes come from explicit checks in AutoReadController,
						 * not ordinal(), so reordering these constants leaves saved settings
						 * intact.
						 */
						center_left, center_center, center_right,  
						bottom_left, bottom_center, bottom_right};

						/**
						 * Mirrors View's constructors so subclasses work from code or layout XML.
						 * Every setter below is an empty default; a subclass that skips one
						 * ignores that call.
						 */
						public AutoReadBar(Context context) {
							super(context);
						}

						public AutoReadBar(Context context, AttributeSet attrs) {
							super(context, attrs);
						}

						public AutoReadBar(Context context, AttributeSet attrs, int defStyle) {
							super(context, attrs, defStyle);
						}

						/**
						 * 用来显示暂停按钮，需要子类复写
						 */
						public void showPauseIcon(){};

						/**
						 * 用来设置轮廓颜色，需要子类复写
						 * @param outlineColor 颜色值
						 */
						public void setOutlineColor(int outlineColor){};

						/**
						 * 用来设置进度条以及填満进度条的颜色值，需要子类复写
						 * @param fillColor 填満进度条的颜色
						 * @param progressColor 进度条的颜色
						 */
						public void setColors(int fillColor, int progressColor){};

						/**
						 * 设置控件的显示位置
						 * @param position 显示位置的枚举，共有九个，分别是top_left, top_center, top_right,  
						 * 						center_left, center_center, center_right,  
						 * 						bottom_left, bottom_center, bottom_right
						 */
						public void setPosition(Position position){};

						/**
						 * 设置进度条的宽度，单位px
						 * @param strokeWidth 宽度
						 */
						public void setStrokeWidth(int strokeWidth){}; 

						/**
						 * 设置进度条的进度，单位是百分比
						 * @param progress 百分比的范围是0-100
						 */
						public void setProgress(int progress){};

						/**
						 * 设置控件的大小
						 * @param size 留出的空间,单位是px
						 */
						public void setSize(int size){};
}
