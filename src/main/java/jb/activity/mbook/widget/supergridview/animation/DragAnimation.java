package jb.activity.mbook.widget.supergridview.animation;

import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import com.evrotia.view.ViewTransforms;
import jb.activity.mbook.widget.supergridview.GridAnimation;

/**
 * A fling runs first, or a drop if the path nears the target. A fling is followed by a return of
 * both images to rest. finish() advances these phases and notifies the grid.
 */
public class DragAnimation extends ViewPairAnimation
{

	public static enum Edge
	{
		XMIN,
		XMAX,
		YMIN,
		YMAX;
	}

	private Edge edge;
	private float minScale;
	private float endScale;
	private boolean dragging;
	private boolean leaving;
	private boolean returning;
	private float startX;
	private float startY;
	private float travelX;
	private float travelY;
	private float baseX;
	private float baseY;
	private float offsetX;
	private float offsetY;
	private int viewOffsetX;
	private int viewOffsetY;
	private float originX;
	private float originY;
	private float width;
	private float height;
	private float centerX;
	private float centerY;
	private int halfWidth;
	private int halfHeight;
	private float zoomScale;
	private float viewStartX;
	private float viewStartY;
	private float otherStartX;
	private float otherStartY;
	private float savedX;
	private float savedY;
	private Interpolator decelerate;
	private Interpolator accelerate;
	private final RectF hitRect;
	/**
	 * This shadows TimedAnimation's duration and is copied over only in startFling(). So
	 * setDuration() affects the next fling, not a running one.
	 */
	private long duration;
	private Interpolator interpolator;
	private final ZoomAnimation flingAnimation;

	public DragAnimation(GridAnimation grid, ImageView imageview1, ImageView other, ZoomAnimation flingAnimation, long duration, Interpolator interpolator,
			float f)
	{
		super(grid, imageview1, other, duration, interpolator);
		decelerate = new DecelerateInterpolator();
		accelerate = new AccelerateInterpolator();
		hitRect = new RectF();
		this.duration = duration;
		this.interpolator = interpolator;
		this.flingAnimation = flingAnimation;
		minScale = f;
	}

	// Distance from the point (f4, f5) to the segment from (f, f1) to (f2, f3)
	private double intersectionDistance(float f, float f1, float f2, float f3, float f4, float f5)
	{
		double d = distance(f, f1, f2, f3);
		double d1 = distance(f, f1, f4, f5);
		double d2 = distance(f2, f3, f4, f5);
		double d3 = 0.0D;
		// Exact equality means the point lies on the segment, so the distance is 0.
		if (d2 + d1 == d)
		{
			d3 = 0.0D;
		} else
		{
			if (d <= 1.0E-006D)
				return d1;
			// An obtuse angle at an endpoint means that endpoint is the nearest point.
			if (d2 * d2 >= d * d + d1 * d1)
				return d1;
			if (d1 * d1 >= d * d + d2 * d2)
				return d2;
			// Heron's formula gives the triangle area, and height = 2·area/base. For segment
			// (0,0)-(4,0) and point (2,3), the sides are 4, √13 and √13, the area is 6 and the
			// distance is 3.
			double d4 = (d + d1 + d2) / 2D;
			d3 = ((2D * Math.sqrt(d4 * (d4 - d) * (d4 - d1) * (d4 - d2))) / d);
		}
		return d3;
	}

	private double distance(float f, float f1, float f2, float f3)
	{
		return Math.sqrt((f - f2) * (f - f2) + (f1 - f3) * (f1 - f3));
	}

	private void checkInsideRect(float f, float f1)
	{
		if (hitRect.contains(f, f1))
		{
			leaving = true;
		}
	}

	/**
	 * leaving is only ever set here and in checkInsideRect, never cleared. Only the drop branch of
	 * startFling() resets it.
	 */
	private void checkBoundary(float f, float f1)
	{
		switch (edge)
		{
		case XMIN:
			if (f < centerX + (float) halfWidth)
			{
				leaving = true;
			}
			break;

		case XMAX:
			if (f > centerX - (float) halfWidth)
			{
				leaving = true;
			}
			break;

		case YMIN:
			if (f1 < centerY + halfHeight)
			{
				leaving = true;
			}
			break;

		case YMAX:
			if (f1 > centerY - halfHeight)
			{
				leaving = true;
			}
			break;

		default:
			break;
		}
	}

	private void applyDragFrame(float prog)
	{
		float offX = viewStartX + travelX * prog;
		float offY = viewStartY + travelY * prog;
		float f2 = baseX + offX;
		float f3 = baseY + offY;
		if (!leaving)
		{
			checkInsideRect(f2, f3);
			checkBoundary(f2, f3);
			// Scale is recorded only until leaving starts, so the shrink begins from the scale at
			// that moment.
			savedX = ViewTransforms.getScaleX(view);
			savedY = ViewTransforms.getScaleY(view);
		}
		if (leaving)
		{
			float f6 = centerX - baseX;
			float f7 = centerY - baseY;
			float f8 = offX;
			float f9 = offY;
			// While the zoom animation runs, the target point goes to it instead of the views
			// being moved directly.
			if (flingAnimation.isRunning())
			{
				flingAnimation.cancel();
				flingAnimation.setTarget(f2, f3);
			} else
			{
				setDragPoint(f2, f3);
				ViewTransforms.setTranslationX(otherView, offsetX);
				ViewTransforms.setTranslationY(otherView, offsetY);
			}
			float f10 = 0.0F;
			// Scale towards the minimum during the last 100 ms
			if (super.duration - elapsed <= 100L)
			{
				// This runs 0 to 1 over the last 100 ms. With a duration of 400, elapsed 300 gives
				// 0 and elapsed 350 gives 0.5. Translation is pulled toward the center by the same
				// factor.
				f10 = interpolator.getInterpolation(((100L - super.duration) + elapsed) / 100F);
				ViewTransforms.setScaleX(view, savedX - (savedX - minScale) * f10);
				ViewTransforms.setScaleY(view, savedY - (savedY - minScale) * f10);
			}
			ViewTransforms.setTranslationX(view, offsetX + f8 - viewOffsetX - (f8 - f6) * f10);
			ViewTransforms.setTranslationY(view, offsetY + f9 - viewOffsetY - (f9 - f7) * f10);
		} else
		if (flingAnimation.isRunning())
		{
			flingAnimation.setTarget(f2, f3);
		} else
		{
			ViewTransforms.setTranslationX(view, offX);
			ViewTransforms.setTranslationY(view, offY);
			setDragPoint(f2, f3);
			ViewTransforms.setTranslationX(otherView, offsetX);
			ViewTransforms.setTranslationY(otherView, offsetY);
		}
	}

	private void applyFlingFrame(float prog)
	{
		float offX = viewStartX + travelX * prog;
		float offY = viewStartY + travelY * prog;
		float f2 = baseX + offX;
		float f3 = baseY + offY;
		if (flingAnimation.isRunning())
		{
			flingAnimation.setTarget(f2, f3);
		} else
		{
			ViewTransforms.setTranslationX(view, offX);
			ViewTransforms.setTranslationY(view, offY);
			setDragPoint(f2, f3);
			ViewTransforms.setTranslationX(otherView, offsetX);
			ViewTransforms.setTranslationY(otherView, offsetY);
		}
	}

	private void applyRevertFrame(float prog)
	{
		// Both images return to zero translation.
		ViewTransforms.setTranslationX(view, (viewStartX + travelX) * (1.0F - prog));
		ViewTransforms.setTranslationY(view, (viewStartY + travelY) * (1.0F - prog));
		ViewTransforms.setTranslationX(otherView, otherStartX * (1.0F - prog));
		ViewTransforms.setTranslationY(otherView, otherStartY * (1.0F - prog));
		// Scale moves linearly from endScale to 1. For example, endScale 1.2 at prog 0.5 gives
		// 1.1.
		if (endScale != 1.0F)
		{
			float scalefactor;
			if (endScale > 1.0F)
			{
				scalefactor = endScale - (endScale - 1.0F) * prog;
			} else
			{
				scalefactor = endScale + (1.0F - endScale) * prog;
			}
			ViewTransforms.setScaleX(view, scalefactor);
			ViewTransforms.setScaleY(view, scalefactor);
		}
	}

	private boolean crossedEdge()
	{
		float f = startX + travelX;
		float f1 = startY + travelY;
		// Only the fling's end point is tested against the edge.
		return edge == Edge.XMIN && f < centerX + (float) halfWidth || edge == Edge.XMAX && f > centerX - (float) halfWidth || edge == Edge.YMIN
				&& f1 < centerY + halfHeight || edge == Edge.YMAX && f1 > centerY - halfHeight;
	}

	@Override
	protected void applyProgress(float f)
	{
		if (dragging)
		{
			applyDragFrame(f);
		} else if (returning)
		{
			applyRevertFrame(f);
		} else
		{
			applyFlingFrame(f);
		}
	}

	public void setDragPoint(float f, float f1)
	{
		// Maps the point across width onto -zoomScale..+zoomScale, plus the view offset. With
		// zoomScale 10 and width 200, a point 150 past originX gives 5 + viewOffsetX.
		offsetX = (zoomScale * 2.0F * (f - originX)) / width - zoomScale + viewOffsetX;
		offsetY = (zoomScale * 2.0F * (f1 - originY)) / height - zoomScale + viewOffsetY;
	}

	public void startFling(float f, float f1, float f2, float f3)
	{
		startX = f;
		startY = f1;
		super.duration = duration;
		// Travel is duration times velocity, so 300 ms × 0.5 gives 150.
		travelX = (float) super.duration * f2;
		travelY = (float) super.duration * f3;
		dragging = false;
		// The fling continues from the image's current translation.
		viewStartX = ViewTransforms.getTranslationX(view);
		viewStartY = ViewTransforms.getTranslationY(view);
		returning = false;
		super.interpolator = decelerate;
		// A fling whose path passes within half the target's size of its center becomes a drop.
		// 100 ms are added for the shrink window, and travel is recomputed to match.
		if (crossedEdge())
		{
			float f4 = startX + travelX;
			float f5 = startY + travelY;
			double d = intersectionDistance(startX, startY, f4, f5, centerX, centerY);
			if (d < (double) halfWidth || d < (double) halfHeight)
			{
				dragging = true;
				leaving = false;
				super.duration += 100L;
				travelX = (float) super.duration * f2;
				travelY = (float) super.duration * f3;
			}
		}
		start();
	}

	public void configure(float f, float f1, int i, int j, int k, Edge edge, float f3, 
			float f4, float f5, float f6)
	{
		baseX = f;
		baseY = f1;
		viewOffsetX = i;
		viewOffsetY = j;
		zoomScale = k;
		this.edge = edge;
		originX = f3;
		originY = f4;
		width = f5;
		height = f6;
	}

	public void setBounds(int i, int j, float f, float f1)
	{
		halfWidth = i;
		halfHeight = j;
		centerX = f;
		centerY = f1;
		int k;
		// The hit square uses the larger half size on both axes.
		if (i > j)
		{
			k = i;
		} else
		{
			k = j;
		}
		hitRect.set(f - (float) k, f1 - (float) k, f + (float) k, f1 + (float) k);
	}

	@Override
	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setEndScale(float f)
	{
		endScale = f;
	}

	public void setMinScale(float f)
	{
		minScale = f;
	}

	@Override
	public void finish()
	{
		// super.finish() calls the listener's onEnd before the phase changes below.
		super.finish();
		if (dragging)
		{
			dragging = false;
			gridAnimation.onDropAnimationEnd();
		} else
		if (!returning)
		{
			returning = true;
			super.interpolator = accelerate;
			otherStartX = ViewTransforms.getTranslationX(otherView);
			otherStartY = ViewTransforms.getTranslationY(otherView);
			start();
		} else
		{
			returning = false;
			gridAnimation.onRevertAnimationEnd();
		}
	}
}
