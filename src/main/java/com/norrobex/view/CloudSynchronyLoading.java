/*
 * A loading indicator that ties an animation to visibility. setLoadingVisibility shows or hides
 * the view and starts or stops the animation loaded in initView, which runs with a linear
 * interpolator. The view starts hidden with the animation stopped.
 */
package com.norrobex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;

public class CloudSynchronyLoading extends LinearLayout {

	protected ImageView loadingImage = null;
	protected Animation loadingAnimation;
	protected int state;
	
	public CloudSynchronyLoading(Context context) {
		super(context);
		initView();
	}

	public CloudSynchronyLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView(){
		inflate(getContext(), R.layout.cloud_synchrony_loading, this);
		loadingImage = (ImageView) findViewById(R.id.loading);
		loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cloud_sync_loadeing);
		LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        setLoadingVisibility(GONE);
	}
	
	// 1: 播放加载动画, 2: 停止加载动画
	public void updateState(int state){
		// Only states 1 and 2 are recorded; any other value leaves both the state and the
		// animation unchanged.
		switch(state){
		case 2:
			this.state = state;
			loadingImage.clearAnimation();
			break;
		case 1:
			this.state = state;
			loadingImage.startAnimation(loadingAnimation);
			break;
		default:
			break;
		}
	}
	
	public void setLoadingVisibility(int visibility){
		setVisibility(visibility);
		// Any other value, such as VISIBLE, starts the animation again even if it is already
		// running.
		if(visibility == GONE || visibility == INVISIBLE){
			updateState(2);
		}else{
			updateState(1);
		}
	}
	
	/**
	 * Calling setVisibility directly leaves the animation alone; setLoadingVisibility keeps the
	 * two in step.
	 */
	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
	}
	
}
