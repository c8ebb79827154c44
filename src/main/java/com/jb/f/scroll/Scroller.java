package com.jb.f.scroll;

/**
 * A one-axis scroller driven by computeScrollOffset, as Android's Scroller.
 */
public interface Scroller {
	void setFinalX(int newX);

	void startScroll(int velocity, int start, int min, int max, int distance, int time);

	boolean computeScrollOffset();

	boolean isFinished();

	int getCurrX();

	int getFinalX();

	void abortAnimation();
}
