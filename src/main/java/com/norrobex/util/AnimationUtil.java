/*
 * Static helpers that start one-shot view animations: slides along Y, fades, scale-and-fade
 * pop-ins and a spin-out. Each call builds fresh Animation objects and starts them on the given
 * view, so views share nothing except the random source and the last start delay. The image and
 * background fades stagger themselves through nextOffset, which keeps consecutive calls from
 * starting at the same delay, while the pop-in variants vary their length at random instead.
 * TranslateAnimation offsets here are absolute pixels, and a negative Y means above the view's
 * resting place.
 */
package com.norrobex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class AnimationUtil {
	
	
	/**
	 * Shared by nextOffset and both scaleFadeIn variants.
	 */
	private static Random random = new Random();
	
	/**
	 * Candidate start delays in milliseconds, 100 apart, for nextOffset.
	 */
	static int [] offsets = {0,100,200,300};
	

	
	/**
	 * Delay handed out by the previous nextOffset call; it starts at 0, so the first call never
	 * returns 0.
	 */
	static int lastOffset;
	
	//延迟时间
	private static int nextOffset(){
		// Draws slots until one lies at least 100 ms from the last delay; because the slots are
		// 100 apart, any slot other than the last one qualifies, e.g. after 200 it returns 0, 100
		// or 300. The result is stored so that the next call avoids it.
		int off;
		while(true){
			off = random.nextInt(4);
			if(Math.abs(offsets[off] - lastOffset) >= 100) break;
		}
		lastOffset = offsets[off];
		return lastOffset;
	}
	
	/**
	 * 从上向下淡入
	 */
	public static void fadeSlideIn(View aAct){
		// The fade runs 400 ms while the 150 px drop from above finishes in 200 ms; the set lasts
		// until its longest child ends.
		AnimationSet set = new AnimationSet(true);		
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -150.0f, 0.0f);//从上
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);//透明变为不透明	
		aa.setDuration(400);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(200);
		set.addAnimation(aa);
		set.addAnimation(anim);
		aAct.startAnimation(set);
	}
	
	/**
	 * 设置上边距后从上向下移动
	 */
	public static void slideWithMargin(View aAct, int aType, int aMarginTop){
		// Type 9 sets the top margin first; the cast needs the view's parent to be a FrameLayout,
		// otherwise it throws ClassCastException.
		if(aType == 9){
			((FrameLayout.LayoutParams)aAct.getLayoutParams()).topMargin = aMarginTop;
		}
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -150.0f, 0.0f);//从上
		anim.setFillEnabled(true);
		// Overshoot tension 2 carries the view past its resting place before it settles back.
		anim.setInterpolator(new OvershootInterpolator(2.0f));
		anim.setDuration(200);
		aAct.startAnimation(anim);
	}
	
	/**
	 * 从上向下移动，移动完成后调用callBack方法
	 */
	public static void slideInWithListener(View aAct, Animation.AnimationListener callBack){
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -400.0f, 0.0f);//从上
		anim.setDuration(300);
		// The listener's onAnimationEnd is the hook for work that must wait until the 400 px slide
		// finishes.
		anim.setAnimationListener(callBack);
		aAct.startAnimation(anim);
	}
	
	/**
	 * 贴图-淡入
	 */
	public static void fadeInImage(ImageView anim,Bitmap bitmap) {	
		AlphaAnimation aa = new AlphaAnimation(.1f, 1.0f);//透明变为不透明		
		// The bitmap is set before the fade starts, so the new image is what fades in.
		anim.setImageBitmap(bitmap);
		// Staggered start of 0 to 300 ms that always differs from the previous call's delay.
		aa.setStartOffset(nextOffset());
		aa.setDuration(500);
		anim.setAnimation(aa);
		anim.startAnimation(aa);
	}
	
	/**
	 * 贴图-淡入+缩放
	 * @param maxInterval 最大时间间隔
	 * @param aLinearLayout 贴图依托的布局
	 */
	public static void scaleFadeIn(LinearLayout aLinearLayout, int maxInterval){
		// Made visible first so that the pop-in has something to draw.
		aLinearLayout.setVisibility(View.VISIBLE);
		ScaleAnimation scale= new ScaleAnimation(.5f, 1f, .5f, 1f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation fade = new AlphaAnimation(.1f, 1.0f);//透明变为不透明
		
		if(fade != null && scale != null){
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(fade);
			set.addAnimation(scale);
			// Random length from 20 to maxInterval + 19 ms, e.g. 20 to 1019 for 1000; maxInterval
			// must be positive or nextInt throws IllegalArgumentException.
			set.setDuration(random.nextInt(maxInterval)+20);
			aLinearLayout.setAnimation(set);
			aLinearLayout.startAnimation(set);
		}
	}
	

	/**
	 * 贴图-背景-淡入
	 */
	public static void fadeInBackground(LinearLayout anim, Drawable bitmap){
		AlphaAnimation aa = new AlphaAnimation(.1f, 1.0f);//透明变为不透明		
		// Same stagger as fadeInImage, shared through lastOffset.
		anim.setBackgroundDrawable(bitmap);
		aa.setStartOffset(nextOffset());
		aa.setDuration(500);
		anim.setAnimation(aa);
		anim.startAnimation(aa);
	}
	
	/**
	 * 贴图-缩放-淡入
	 */
	public static void scaleFadeIn(TextView aTextView){
		ScaleAnimation scale= new ScaleAnimation(.5f, 1f, .5f, 1f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation fade = new AlphaAnimation(.1f, 1.0f);//透明变为不透明
		
		if(fade != null && scale != null){
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(fade);
			set.addAnimation(scale);
			// Random length from 20 to 1019 ms, so several labels animated together finish at
			// different times.
			set.setDuration(random.nextInt(1000)+20);
			aTextView.setAnimation(set);
			aTextView.startAnimation(set);
		}
	}
	
	/**
	 * 从下向上移动淡入
	 */
	public static void slideInFromBelow(View aAct){
		AnimationSet set = new AnimationSet(true);				
		// Rises 100 px with a 200 ms slide under a 400 ms fade.
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);//从下
		AlphaAnimation aa = new AlphaAnimation(.1f, 1.0f);//透明变为不透明
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(200);
		aa.setDuration(400);
		set.addAnimation(aa);
		set.addAnimation(anim);
		aAct.startAnimation(set);
	}
	
	/**
	 * 渐入+从下向上移动淡入
	 */
	public static void slideInFromFarBelow(View aAct){
		AnimationSet set = new AnimationSet(true);		
		// Same as slideInFromBelow, with both distance and times doubled.
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);//从下
		AlphaAnimation aa = new AlphaAnimation(.1f, 1.0f);//透明变为不透明
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(400);
		aa.setDuration(800);
		set.addAnimation(aa);
		set.addAnimation(anim);
		aAct.startAnimation(set);
	}
	
	/**
	 * 收缩淡出
	 */
	public static void spinOut(View aView){
		AnimationSet set = new AnimationSet(true);
		
		// Shrinks to nothing around the view's centre while rotating about the same centre.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//渐小
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);//旋转360度
		rotate.setRepeatCount(1);
		set.addAnimation(scale);
		set.addAnimation(rotate);
		// The set's 500 ms length applies to both children.
		set.setDuration(500);
		aView.startAnimation(set);		
	}
	
	/**
	 * 淡出
	 */
	public static void fadeOut(View aView){
		// Ends fully transparent, but without fillAfter the view shows again once the animation
		// ends.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(500);
		aView.startAnimation(aa);		
	}
	
	/**
	 * 从上向下移动
	 */
	public static void slideInFromAbove(View aView){
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -100.0f, 0.0f);//从上
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		aView.startAnimation(anim);
	}
	
	/**
	 * 向上移出
	 */
	public static void slideOutUp(View aView){
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		aView.startAnimation(anim);
	}
	
	/**
	 * 从下向上缓慢移动
	 */
	public static void slideInFromBelowSlow(View aView){
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);//从下
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		aView.startAnimation(anim);
	}
	
	/**
	 * 向下移出
	 */
	public static void slideOutDown(View aView){
		// Moves the view 200 px down over 500 ms at a constant speed.
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 200.0f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(500);
		aView.startAnimation(anim);
	}
}
