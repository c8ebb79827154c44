/*
 * Shrinks the dragged image to nothing and moves it with the other image as that one returns to
 * zero translation, but only once neither the zoom nor the settle animation is running. If one of
 * them still runs, start registers a callback on it and is called again when it ends. finish then
 * clears both listeners and tells the grid animation that the swap is over.
 */
package jb.activity.mbook.widget.supergridview.animation;

import android.view.animation.Interpolator;
import android.widget.ImageView;
import com.evrotia.view.ViewTransforms;
import jb.activity.mbook.widget.supergridview.GridAnimation;

public class ImageSwapAnimation extends ViewPairAnimation
{

	private final ZoomAnimation flingAnimation;
	private final SettleAnimation springAnimation;
	private float originX;
	private float originY;
	private float startX;
	private float startY;
	private float otherOriginX;
	private float otherOriginY;
	private float deltaX;
	private float deltaY;
	private final Callback endCallback;

	public ImageSwapAnimation(GridAnimation grid, ImageView view, ImageView other, ZoomAnimation flingAnim, SettleAnimation springAnim, long duration,
			Interpolator interpolator)
	{
		super(grid, view, other, duration, interpolator);
		flingAnimation = flingAnim;
		springAnimation = springAnim;
		endCallback = new SwapEndCallback(this);
	}

	@Override
	public void start()
	{
		// Wait for a running animation to end before swapping
		if (flingAnimation.isRunning())
		{
			// This replaces any listener the animation had; if both animations run, it waits on
			// the zoom animation first and the restart checks the settle animation again.
			flingAnimation.setListener(endCallback);
		} else if (springAnimation.isRunning())
		{
			springAnimation.setListener(endCallback);
		} else
		{
			// originX/originY hold starting scales, not positions.
			originX = ViewTransforms.getScaleX(view);
			originY = ViewTransforms.getScaleY(view);
			otherOriginX = ViewTransforms.getTranslationX(otherView);
			otherOriginY = ViewTransforms.getTranslationY(otherView);
			startX = ViewTransforms.getTranslationX(view);
			startY = ViewTransforms.getTranslationY(view);
			// deltaX is the view's offset from the other view, so the view keeps that offset while
			// the other view returns to 0. Example: startX 50 and otherOriginX 20 move the view
			// from 50 to 30 and the other from 20 to 0, 30 apart throughout.
			deltaX = startX - otherOriginX;
			deltaY = startY - otherOriginY;
			super.start();
		}
	}

	@Override
	protected void applyProgress(float progress)
	{
		float remaining = 1.0F - progress;
		ViewTransforms.setScaleX(view, originX * remaining);
		ViewTransforms.setScaleY(view, originY * remaining);
		ViewTransforms.setTranslationX(view, startX + (deltaX - startX) * progress);
		ViewTransforms.setTranslationY(view, startY + (deltaY - startY) * progress);
		ViewTransforms.setTranslationX(otherView, otherOriginX * remaining);
		ViewTransforms.setTranslationY(otherView, remaining * otherOriginY);
	}

	@Override
	public void finish()
	{
		super.finish();
		flingAnimation.clearListener();
		springAnimation.clearListener();
		gridAnimation.onSwapAnimationEnd();
	}
}
