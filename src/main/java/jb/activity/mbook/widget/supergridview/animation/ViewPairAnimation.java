package jb.activity.mbook.widget.supergridview.animation;

import android.view.animation.Interpolator;
import android.widget.ImageView;

import jb.activity.mbook.widget.supergridview.GridAnimation;

/**
 * Timed animation over two images of a grid drag (the dragged image and its companion), which
 * reports back to the GridAnimation that runs it. Subclasses reach the three under either name:
 * view/otherView/gridAnimation or first/second/host.
 */
public abstract class ViewPairAnimation extends TimedAnimation {
	protected final ImageView view;
	protected final ImageView otherView;
	protected final GridAnimation gridAnimation;
	protected final ImageView first;
	protected final ImageView second;
	protected final GridAnimation host;

	public ViewPairAnimation(GridAnimation gridAnimation, ImageView view, ImageView otherView, long duration,
			Interpolator interpolator) {
		super(view, duration, interpolator);
		this.view = view;
		this.otherView = otherView;
		this.gridAnimation = gridAnimation;
		this.first = view;
		this.second = otherView;
		this.host = gridAnimation;
	}

	/** Stops the animation where it is. */
	public void cancel() {
		stop();
	}
}
