package com.evrotia.view;

import android.view.View;

/**
 * Reads and sets a view's scale and translation, and sets its alpha.
 */
public final class ViewTransforms {

	private ViewTransforms() {
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	public static float getScaleX(View view) {
		return view.getScaleX();
	}

	public static void setScaleX(View view, float scaleX) {
		view.setScaleX(scaleX);
	}

	public static float getScaleY(View view) {
		return view.getScaleY();
	}

	public static void setScaleY(View view, float scaleY) {
		view.setScaleY(scaleY);
	}

	public static float getTranslationX(View view) {
		return view.getTranslationX();
	}

	public static void setTranslationX(View view, float translationX) {
		view.setTranslationX(translationX);
	}

	public static float getTranslationY(View view) {
		return view.getTranslationY();
	}

	public static void setTranslationY(View view, float translationY) {
		view.setTranslationY(translationY);
	}
}
