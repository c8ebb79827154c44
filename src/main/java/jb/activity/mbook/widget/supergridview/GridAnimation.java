package jb.activity.mbook.widget.supergridview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import jb.activity.mbook.widget.supergridview.animation.MoveAnimation;
import jb.activity.mbook.widget.supergridview.animation.ShrinkAnimation;
import jb.activity.mbook.widget.supergridview.animation.ZoomAnimation;

/**
 * Runs the look of a drag in a SuperGridView. A picture of the item is lifted into the grid's
 * overlay and grows a little (zoom), follows the finger (drag), and on release either settles into
 * the cell it was dropped on, once the listener has moved the item there, or shrinks back to its
 * own cell. A faint copy under it lags behind the finger as its shadow.
 */
public class GridAnimation {

	/** Told when the drag's item is lifted, when it is dropped on another cell, and when all is over. */
	public interface Listener {
		void onPrepare();

		void onStart();

		void onEnd();
	}

	private static final float LIFT_SCALE = 1.1f;
	private static final int SHADOW_SPAN = 8;

	private final SuperGridView grid;
	private final ImageView dragImage;
	private final ImageView shadowImage;
	private final ZoomAnimation zoomAnimation;
	private final MoveAnimation moveAnimation;
	private final ShrinkAnimation shrinkAnimation;
	private Listener listener;
	private boolean active = false;
	private int originLeft;
	private int originTop;
	private float lastX;
	private float lastY;

	GridAnimation(SuperGridView grid) {
		this.grid = grid;
		dragImage = new ImageView(grid.getContext());
		shadowImage = new ImageView(grid.getContext());
		shadowImage.setAlpha(0.3f);
		zoomAnimation = new ZoomAnimation(this, dragImage, shadowImage, 150, new DecelerateInterpolator(), LIFT_SCALE);
		moveAnimation = new MoveAnimation(this, dragImage, shadowImage, zoomAnimation, 100,
				new DecelerateInterpolator(), LIFT_SCALE, LIFT_SCALE);
		shrinkAnimation = new ShrinkAnimation(this, dragImage, shadowImage, 200, new AccelerateDecelerateInterpolator());
	}

	void setListener(Listener listener) {
		this.listener = listener;
	}

	boolean isActive() {
		return active;
	}

	float getLastX() {
		return lastX;
	}

	float getLastY() {
		return lastY;
	}

	/** Lifts the item shown in cell view at the touch point (x, y). */
	void start(View cell, float x, float y) {
		if (active || cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
			return;
		}
		active = true;
		lastX = x;
		lastY = y;
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		dragImage.setImageBitmap(bitmap);
		shadowImage.setImageBitmap(bitmap);
		originLeft = cell.getLeft();
		originTop = cell.getTop();
		place(dragImage, originLeft, originTop, cell.getWidth(), cell.getHeight());
		place(shadowImage, originLeft, originTop, cell.getWidth(), cell.getHeight());
		ViewGroupOverlay overlay = grid.getOverlay();
		overlay.add(shadowImage);
		overlay.add(dragImage);
		if (listener != null) {
			listener.onPrepare();
		}
		zoomAnimation.setup(x, y, 0, 0, SHADOW_SPAN, 0, 0, grid.getWidth(), grid.getHeight(), true);
		moveAnimation.setup(x, y, 0, 0, SHADOW_SPAN, 0, 0, grid.getWidth(), grid.getHeight());
		zoomAnimation.startAt(x, y);
	}

	private static void place(ImageView image, int left, int top, int width, int height) {
		image.setTranslationX(0);
		image.setTranslationY(0);
		image.setScaleX(1f);
		image.setScaleY(1f);
		image.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		image.layout(left, top, left + width, top + height);
	}

	/** The lifted item follows the finger. */
	public void moveTo(float x, float y) {
		if (!active) {
			return;
		}
		lastX = x;
		lastY = y;
		moveAnimation.moveTo(x, y);
	}

	/** A fling ends the drag where the item would come to rest. */
	public void fling(float x, float y, float velocityX, float velocityY) {
		if (!active) {
			return;
		}
		// about a tenth of a second of travel, kept inside the grid
		float endX = Math.max(0, Math.min(grid.getWidth() - 1, x + velocityX * 0.1f));
		float endY = Math.max(0, Math.min(grid.getHeight() - 1, y + velocityY * 0.1f));
		moveTo(endX, endY);
		drop();
	}

	/** Ends the drag at the last point: onto the cell there if the grid takes it, else back home. */
	void drop() {
		if (!active) {
			return;
		}
		grid.dragging = false;
		grid.animating = true;
		zoomAnimation.stop();
		moveAnimation.stop();
		int target = grid.getTargetPosition();
		if (target != grid.dragPosition && grid.canDrag(target)) {
			if (listener != null) {
				listener.onStart();
			}
			if (grid.dragState == null || grid.dragState.isAccepted()) {
				View cell = grid.getChildAt(target - grid.getFirstVisiblePosition());
				if (cell != null) {
					// rebase the picture on the target cell, keeping where it is on screen
					float screenX = originLeft + dragImage.getTranslationX();
					float screenY = originTop + dragImage.getTranslationY();
					float shadowX = originLeft + shadowImage.getTranslationX();
					float shadowY = originTop + shadowImage.getTranslationY();
					originLeft = cell.getLeft();
					originTop = cell.getTop();
					dragImage.layout(originLeft, originTop, originLeft + dragImage.getWidth(), originTop + dragImage.getHeight());
					shadowImage.layout(originLeft, originTop, originLeft + shadowImage.getWidth(), originTop + shadowImage.getHeight());
					dragImage.setTranslationX(screenX - originLeft);
					dragImage.setTranslationY(screenY - originTop);
					shadowImage.setTranslationX(shadowX - originLeft);
					shadowImage.setTranslationY(shadowY - originTop);
				}
			}
		}
		shrinkAnimation.start();
	}

	private void finish() {
		if (!active) {
			return;
		}
		active = false;
		ViewGroupOverlay overlay = grid.getOverlay();
		overlay.remove(dragImage);
		overlay.remove(shadowImage);
		dragImage.setImageDrawable(null);
		shadowImage.setImageDrawable(null);
		if (listener != null) {
			listener.onEnd();
		}
	}

	/** The lifted picture has grown to its drag size. */
	public void onZoomStarted() {
		grid.invalidate();
	}

	/** The picture is back in a cell: the drag is over. */
	public void onShrinkFinished() {
		finish();
	}

	public void onDropAnimationEnd() {
		finish();
	}

	public void onRevertAnimationEnd() {
		finish();
	}

	public void onSwapAnimationEnd() {
		finish();
	}

	public void onItemsMoved() {
		grid.invalidate();
	}
}
