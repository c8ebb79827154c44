/*
 * Chains the agree-button animations: when the animation this listener watches ends, the owner's
 * agreeButton starts zoomDownAnim; repeat and start events do nothing.
 */
package com.norrobex.introduction;

import android.view.animation.Animation;

/** 评论点赞动画监听 */
class AnimationEndListener implements Animation.AnimationListener {
	final CommentReplyActivity owner;

	AnimationEndListener(
        CommentReplyActivity outerInstance) {
		owner = outerInstance;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.agreeButton.startAnimation(owner.zoomDownAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
