package com.evrotia.ui.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Binds a content view to a side menu lying under it: the content slides right by the menu's
 * width to show the menu and back to hide it, by a drag (as the content's touch listener) or
 * from code. The listener may refuse a drag.
 */
public class ViewBinder implements View.OnTouchListener {

	public interface BinderListener {
		/** Whether a drag may now move the content. */
		boolean canbeIntercept();
	}

	private static final long DURATION = 250;

	private final View content;
	private final int menuWidth;
	private final int touchSlop;
	private BinderListener listener;
	private boolean open = false;
	private boolean moving = false;
	private boolean dragging = false;
	private float downX;
	private float startTranslation;

	public ViewBinder(View content, int menuWidth) {
		this.content = content;
		this.menuWidth = menuWidth;
		this.touchSlop = ViewConfiguration.get(content.getContext()).getScaledTouchSlop();
	}

	public void setListener(BinderListener listener) {
		this.listener = listener;
	}

	/** The menu is fully shown. */
	public boolean isOpen() {
		return open && !moving;
	}

	/** The menu is shown or on its way in or out. */
	public boolean isActive() {
		return open || moving || dragging || content.getTranslationX() != 0;
	}

	public void open() {
		slideTo(menuWidth, true);
	}

	/** Slides the content back over the menu. */
	public void close() {
		slideTo(0, false);
	}

	/** Puts the content back over the menu at once. */
	public void reset() {
		content.animate().cancel();
		content.setTranslationX(0);
		open = false;
		moving = false;
		dragging = false;
	}

	private void slideTo(final float x, final boolean opened) {
		content.animate().cancel();
		moving = true;
		content.animate().translationX(x).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				moving = false;
				open = opened;
			}
		}).start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			startTranslation = content.getTranslationX();
			dragging = false;
			return open;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && (listener == null || listener.canbeIntercept())) {
				dragging = true;
			}
			if (dragging) {
				content.setTranslationX(Math.max(0, Math.min(menuWidth, startTranslation + dx)));
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (content.getTranslationX() > menuWidth / 2f) {
					open();
				} else {
					close();
				}
				return true;
			}
			if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// a tap on the shifted content hides the menu
				close();
				return true;
			}
			return false;
		}
		return false;
	}
}
