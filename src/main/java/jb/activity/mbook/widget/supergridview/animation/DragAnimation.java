/*
 * Animates a released drag image and then either its drop or its return. startFling turns the
 * velocity into a straight path and picks the mode: when the path ends past the target on the
 * configured edge and passes near the target's center, it runs as a drop; once the image reaches
 * the target, the drop pulls it onto the target and shrinks it. Otherwise it runs as a plain
 * fling. When a plain fling finishes, finish restarts the same timer as a revert that moves both
 * images back to zero translation. The grid animation is told when a drop or a revert ends.
 */
package jb.activity.mbook.widget.supergridview.animation;

import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import com.evrotia.view.ViewTransforms;
import jb.activity.mbook.widget.supergridview.GridAnimation;

public class DragAnimation extends ViewPairAnimation
{

	public static enum Edge
	{
		XMIN,
		XMAX,
		YMIN,
		YMAX;
	}

	/**
	 * Side of the target that a path must cross, tested by checkBoundary and crossedEdge.
	 */
	private Edge edge;
	private float minScale;
	private float endScale;
	/**
	 * Mode flags read by applyProgress: dragging selects the drop path, returning selects the
	 * revert path, and neither selects the plain fling. leaving latches true once the image
	 * reaches the target and is reset only when startFling chooses a drop.
	 */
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
	/**
	 * Translation of the dragged view when the fling starts; each frame adds travelX/travelY
	 * scaled by progress.
	 */
	private float viewStartX;
	private float viewStartY;
	private float otherStartX;
	private float otherStartY;
	/**
	 * Scale of the view on the last frame before leaving was set, so the shrink starts from that
	 * value.
	 */
	private float savedX;
	private float savedY;
	private Interpolator decelerate;
	private Interpolator accelerate;
	private final RectF hitRect;
	/**
	 * These are separate copies of the duration and of the constructor's interpolator: startFling
	 * copies duration into the timer each time, and the end shrink uses this interpolator instead
	 * of the timer's.
	 */
	private long duration;
	private Interpolator interpolator;
	private final ZoomAnimation flingAnimation;

	public DragAnimation(GridAnimation grid, ImageView view, ImageView other, ZoomAnimation flingAnimation, long duration, Interpolator interpolator,
			float minScale)
	{
		super(grid, view, other, duration, interpolator);
		decelerate = new DecelerateInterpolator();
		accelerate = new AccelerateInterpolator();
		hitRect = new RectF();
		this.duration = duration;
		this.interpolator = interpolator;
		this.flingAnimation = flingAnimation;
		this.minScale = minScale;
	}

	// Distance from the point (pointX, pointY) to the segment from (startX, startY) to (endX, endY)
	private double intersectionDistance(float startX, float startY, float endX, float endY, float pointX, float pointY)
	{
		double segment = distance(startX, startY, endX, endY);
		double fromStart = distance(startX, startY, pointX, pointY);
		double fromEnd = distance(endX, endY, pointX, pointY);
		double result = 0.0D;
		// Exact equality holds only when the point lies on the segment, giving zero.
		if (fromEnd + fromStart == segment)
		{
			result = 0.0D;
		} else
		{
			// A near-zero segment is treated as a single point.
			if (segment <= 1.0E-006D)
				return fromStart;
			// If the angle at the start is right or obtuse, the start is the nearest point of the
			// segment; the next test does the same for the end.
			if (fromEnd * fromEnd >= segment * segment + fromStart * fromStart)
				return fromStart;
			if (fromStart * fromStart >= segment * segment + fromEnd * fromEnd)
				return fromEnd;
			// Otherwise Heron's formula gives the triangle's area, and twice the area over the
			// base is the height. Segment (0,0)-(4,0) and point (2,3) give sides 4, 3.606 and
			// 3.606, half perimeter 5.606, area 6 and distance 2*6/4 = 3.
			double halfPerimeter = (segment + fromStart + fromEnd) / 2D;
			result = ((2D * Math.sqrt(halfPerimeter * (halfPerimeter - segment) * (halfPerimeter - fromStart) * (halfPerimeter - fromEnd))) / segment);
		}
		return result;
	}

	private double distance(float x1, float y1, float x2, float y2)
	{
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * Sets leaving once the point enters hitRect; it never clears it.
	 */
	private void checkInsideRect(float x, float y)
	{
		if (hitRect.contains(x, y))
		{
			leaving = true;
		}
	}

	/**
	 * Sets leaving once the point passes the target's bound for the edge: below centerX +
	 * halfWidth for XMIN, above centerX - halfWidth for XMAX, and the same on y for YMIN and YMAX.
	 */
	private void checkBoundary(float x, float y)
	{
		switch (edge)
		{
		case XMIN:
			if (x < centerX + (float) halfWidth)
			{
				leaving = true;
			}
			break;

		case XMAX:
			if (x > centerX - (float) halfWidth)
			{
				leaving = true;
			}
			break;

		case YMIN:
			if (y < centerY + halfHeight)
			{
				leaving = true;
			}
			break;

		case YMAX:
			if (y > centerY - halfHeight)
			{
				leaving = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Frame of the drop path. offX/offY are the view's translation along the straight path and
	 * pointX/pointY the matching absolute point. Until the point reaches the target it moves like
	 * a plain fling; after that it is drawn toward the target during the last 100 ms.
	 */
	private void applyDragFrame(float prog)
	{
		float offX = viewStartX + travelX * prog;
		float offY = viewStartY + travelY * prog;
		float pointX = baseX + offX;
		float pointY = baseY + offY;
		if (!leaving)
		{
			checkInsideRect(pointX, pointY);
			checkBoundary(pointX, pointY);
			// Saved on every frame before leaving, so the shrink starts from the last scale seen.
			savedX = ViewTransforms.getScaleX(view);
			savedY = ViewTransforms.getScaleY(view);
		}
		if (leaving)
		{
			// Translation that would put the point on the target's center.
			float targetX = centerX - baseX;
			float targetY = centerY - baseY;
			if (flingAnimation.isRunning())
			{
				// While the zoom animation still runs, it is cancelled and pointed at this point;
				// otherwise the other view follows the point through setDragPoint.
				flingAnimation.cancel();
				flingAnimation.setTarget(pointX, pointY);
			} else
			{
				setDragPoint(pointX, pointY);
				ViewTransforms.setTranslationX(otherView, offsetX);
				ViewTransforms.setTranslationY(otherView, offsetY);
			}
			float shrink = 0.0F;
			// Scale towards the minimum during the last 100 ms
			if (super.duration - elapsed <= 100L)
			{
				// shrink runs from 0 to 1 over the last 100 ms; with duration 400 and elapsed 350
				// the input is (100 - 400 + 350) / 100 = 0.5.
				shrink = interpolator.getInterpolation(((100L - super.duration) + elapsed) / 100F);
				ViewTransforms.setScaleX(view, savedX - (savedX - minScale) * shrink);
				ViewTransforms.setScaleY(view, savedY - (savedY - minScale) * shrink);
			}
			// At shrink 0 this is the path position shifted by offsetX - viewOffsetX; at shrink 1
			// offX cancels and the view sits at offsetX + targetX - viewOffsetX.
			ViewTransforms.setTranslationX(view, offsetX + offX - viewOffsetX - (offX - targetX) * shrink);
			ViewTransforms.setTranslationY(view, offsetY + offY - viewOffsetY - (offY - targetY) * shrink);
		} else
		if (flingAnimation.isRunning())
		{
			// Before the image reaches the target, a running zoom animation only receives the new
			// point.
			flingAnimation.setTarget(pointX, pointY);
		} else
		{
			ViewTransforms.setTranslationX(view, offX);
			ViewTransforms.setTranslationY(view, offY);
			setDragPoint(pointX, pointY);
			ViewTransforms.setTranslationX(otherView, offsetX);
			ViewTransforms.setTranslationY(otherView, offsetY);
		}
	}

	/**
	 * Frame of the plain fling: the view moves along the straight path, and the other view follows
	 * through setDragPoint unless the zoom animation is running, in which case only that animation
	 * gets the point.
	 */
	private void applyFlingFrame(float prog)
	{
		float offX = viewStartX + travelX * prog;
		float offY = viewStartY + travelY * prog;
		float pointX = baseX + offX;
		float pointY = baseY + offY;
		if (flingAnimation.isRunning())
		{
			flingAnimation.setTarget(pointX, pointY);
		} else
		{
			ViewTransforms.setTranslationX(view, offX);
			ViewTransforms.setTranslationY(view, offY);
			setDragPoint(pointX, pointY);
			ViewTransforms.setTranslationX(otherView, offsetX);
			ViewTransforms.setTranslationY(otherView, offsetY);
		}
	}

	/**
	 * Frame of the revert: both views slide linearly from their translations at the end of the
	 * fling to zero, and the scale goes from endScale back to 1.
	 */
	private void applyRevertFrame(float prog)
	{
		ViewTransforms.setTranslationX(view, (viewStartX + travelX) * (1.0F - prog));
		ViewTransforms.setTranslationY(view, (viewStartY + travelY) * (1.0F - prog));
		ViewTransforms.setTranslationX(otherView, otherStartX * (1.0F - prog));
		ViewTransforms.setTranslationY(otherView, otherStartY * (1.0F - prog));
		if (endScale != 1.0F)
		{
			float scalefactor;
			// Both formulas give endScale + (1 - endScale) * prog; with endScale 1.5 and prog 0.5
			// the scale is 1.25, and at prog 1 it is exactly 1.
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

	/**
	 * Applies the checkBoundary tests to the end point of the fling path instead of to a frame's
	 * point.
	 */
	private boolean crossedEdge()
	{
		float endX = startX + travelX;
		float endY = startY + travelY;
		return edge == Edge.XMIN && endX < centerX + (float) halfWidth || edge == Edge.XMAX && endX > centerX - (float) halfWidth || edge == Edge.YMIN
				&& endY < centerY + halfHeight || edge == Edge.YMAX && endY > centerY - halfHeight;
	}

	/**
	 * Called by the timer on each frame; the mode flags set by startFling and finish pick the
	 * path.
	 */
	@Override
	protected void applyProgress(float progress)
	{
		if (dragging)
		{
			applyDragFrame(progress);
		} else if (returning)
		{
			applyRevertFrame(progress);
		} else
		{
			applyFlingFrame(progress);
		}
	}

	/**
	 * Maps x from originX..originX + width linearly onto -zoomScale..zoomScale, then adds
	 * viewOffsetX, and does the same for y. With width 200 and zoomScale 10, x = originX + 50
	 * gives 20 * 50 / 200 - 10 = -5 before the offset.
	 */
	public void setDragPoint(float x, float y)
	{
		offsetX = (zoomScale * 2.0F * (x - originX)) / width - zoomScale + viewOffsetX;
		offsetY = (zoomScale * 2.0F * (y - originY)) / height - zoomScale + viewOffsetY;
	}

	/**
	 * Must follow configure and setBounds, whose values crossedEdge and intersectionDistance read.
	 */
	public void startFling(float x, float y, float velocityX, float velocityY)
	{
		startX = x;
		startY = y;
		super.duration = duration;
		// Travel is velocity times duration; duration 300 and velocityX 2 give 600 along x.
		travelX = (float) super.duration * velocityX;
		travelY = (float) super.duration * velocityY;
		dragging = false;
		// The fling continues from wherever the view is already translated.
		viewStartX = ViewTransforms.getTranslationX(view);
		viewStartY = ViewTransforms.getTranslationY(view);
		returning = false;
		super.interpolator = decelerate;
		if (crossedEdge())
		{
			float endX = startX + travelX;
			float endY = startY + travelY;
			double miss = intersectionDistance(startX, startY, endX, endY, centerX, centerY);
			// A drop needs the path to end past the edge and come closer to the center than either
			// half size. The extra 100 ms is the shrink window of applyDragFrame, and travel is
			// recomputed so the speed stays the same.
			if (miss < (double) halfWidth || miss < (double) halfHeight)
			{
				dragging = true;
				leaving = false;
				super.duration += 100L;
				travelX = (float) super.duration * velocityX;
				travelY = (float) super.duration * velocityY;
			}
		}
		start();
	}

	/**
	 * Supplies the geometry for the drop checks and for setDragPoint; zoomScale arrives as an int
	 * and is stored as a float.
	 */
	public void configure(float baseX, float baseY, int viewOffsetX, int viewOffsetY, int zoomScale, Edge edge, float originX, 
			float originY, float width, float height)
	{
		this.baseX = baseX;
		this.baseY = baseY;
		this.viewOffsetX = viewOffsetX;
		this.viewOffsetY = viewOffsetY;
		this.zoomScale = zoomScale;
		this.edge = edge;
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
	}

	/**
	 * hitRect is a square sized by the larger half size: halfWidth 40 and halfHeight 30 at center
	 * (100, 100) give 60..140 on both axes.
	 */
	public void setBounds(int halfWidth, int halfHeight, float centerX, float centerY)
	{
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		this.centerX = centerX;
		this.centerY = centerY;
		int halfSize;
		if (halfWidth > halfHeight)
		{
			halfSize = halfWidth;
		} else
		{
			halfSize = halfHeight;
		}
		hitRect.set(centerX - (float) halfSize, centerY - (float) halfSize, centerX + (float) halfSize, centerY + (float) halfSize);
	}

	/**
	 * Updates only the local copy; the timer's duration changes at the next startFling.
	 */
	@Override
	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setEndScale(float endScale)
	{
		this.endScale = endScale;
	}

	public void setMinScale(float minScale)
	{
		this.minScale = minScale;
	}

	/**
	 * super.finish first applies progress 1 in the current mode and notifies the listener; the
	 * mode flags change only after that.
	 */
	@Override
	public void finish()
	{
		super.finish();
		if (dragging)
		{
			dragging = false;
			gridAnimation.onDropAnimationEnd();
		} else
		if (!returning)
		{
			// After a plain fling finishes, a revert reuses the timer with the accelerate
			// interpolator and the same duration, starting from the other view's current
			// translation.
			returning = true;
			super.interpolator = accelerate;
			otherStartX = ViewTransforms.getTranslationX(otherView);
			otherStartY = ViewTransforms.getTranslationY(otherView);
			start();
		} else
		{
			// The revert has ended, so the grid animation is told.
			returning = false;
			gridAnimation.onRevertAnimationEnd();
		}
	}
}
