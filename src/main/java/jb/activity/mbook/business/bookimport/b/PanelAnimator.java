package jb.activity.mbook.business.bookimport.b;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Opens and closes a drop-down panel by animating its height, and turns its arrow with it: 0
 * degrees when closed, 180 when open. A panel that is not visible at construction counts as
 * closed.
 */
public class PanelAnimator extends TimedAnimator {

	private boolean expanded;

	private boolean expanding;

	private int fullHeight;

	public PanelAnimator(View panel, View arrow, long duration, Interpolator interpolator) {
		super(panel, arrow, duration, interpolator);
		expanded = panel.getVisibility() == View.VISIBLE;
		if (arrow != null) {
			arrow.setRotation(expanded ? 180f : 0f);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		if (running) {
			finish();
		}
		expanding = true;
		expanded = true;
		fullHeight = measureHeight();
		setHeight(0);
		view.setVisibility(View.VISIBLE);
		start();
	}

	public void collapse() {
		if (running) {
			finish();
		}
		expanding = false;
		expanded = false;
		fullHeight = view.getHeight() > 0 ? view.getHeight() : measureHeight();
		start();
	}

	private int measureHeight() {
		View parent = (View) view.getParent();
		int width = parent != null ? parent.getWidth() : 0;
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	@Override
	protected void applyProgress(float progress) {
		float open = expanding ? progress : 1f - progress;
		if (target != null) {
			target.setRotation(180f * open);
		}
		if (progress >= 1f) {
			// At the end the panel takes its natural height again, or goes away when closed.
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setVisibility(expanding ? View.VISIBLE : View.GONE);
		} else {
			setHeight((int) (fullHeight * open));
		}
	}
}
