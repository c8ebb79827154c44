package jb.activity.mbook.widget.supergridview.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.evrotia.view.ViewTransforms;

/**
 * Lets a view settle back into place: its translation goes from where it is to zero.
 */
public class SettleAnimation extends TimedAnimation {
	private final View target;
	private float startX;
	private float startY;

	public SettleAnimation(View target, long duration, Interpolator interpolator) {
		super(target, duration, interpolator);
		this.target = target;
	}

	@Override
	public void start() {
		startX = ViewTransforms.getTranslationX(target);
		startY = ViewTransforms.getTranslationY(target);
		super.start();
	}

	@Override
	protected void applyProgress(float progress) {
		ViewTransforms.setTranslationX(target, startX * (1f - progress));
		ViewTransforms.setTranslationY(target, startY * (1f - progress));
	}
}
