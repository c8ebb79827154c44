/*
 * Runs a frame-by-frame animation by posting itself on a view every 10 ms and passing interpolated
 * progress to applyProgress until the duration has passed, then applying progress 1. One optional
 * callback hears start, stop and end.
 */
package jb.activity.mbook.widget.supergridview.animation;

import android.view.View;
import android.view.animation.Interpolator;

public abstract class TimedAnimation implements Runnable
{

	protected Callback listener;
	protected long duration;
	protected long elapsed;
	protected boolean running;
	protected Interpolator interpolator;
	private View view;

	public TimedAnimation(View view, long duration, Interpolator interpolator)
	{
		elapsed = 0L;
		running = false;
		this.duration = duration;
		this.view = view;
		this.interpolator = interpolator;
	}

	public void start()
	{
		running = true;
		if (listener != null)
		{
			listener.onStart();
		}
		applyProgress(0.0F);
		// Frame 0 is already drawn, so the first posted run draws elapsed 10; with duration 30 the
		// frames are 0, 1/3 and 2/3, then 1 from finish.
		elapsed = 10L;
		view.postDelayed(this, 10L);
	}

	protected abstract void applyProgress(float progress);

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setListener(Callback callback)
	{
		listener = callback;
	}

	public void stop()
	{
		running = false;
		view.removeCallbacks(this);
		if (listener != null)
		{
			listener.onStop();
		}
	}

	public void finish()
	{
		stop();
		view.removeCallbacks(this);
		applyProgress(1.0F);
		if (listener != null)
		{
			listener.onEnd();
		}
	}

	public boolean isRunning()
	{
		return running;
	}

	public void clearListener()
	{
		listener = null;
	}

	@Override
	public void run()
	{
		// A duration of 10 ms or less ends at the first run, so the division never sees zero.
		if (elapsed < duration)
		{
			float fraction = (float) elapsed / (float) duration;
			applyProgress(interpolator.getInterpolation(fraction));
			elapsed = elapsed + 10;
			view.postDelayed(this, 10L);
		} else
		{
			finish();
		}
	}

	public static interface Callback
	{
		public abstract void onStart();

		public abstract void onStop();

		public abstract void onEnd();
	}
}
