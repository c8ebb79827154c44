/*
 * Animates by reposting itself on the view's queue every 10 ms and passing interpolated progress
 * to applyProgress. Each post advances elapsed by a fixed 10 ms rather than measured time, so a
 * 200 ms run applies 0, then 0.05 through 0.95, and finish applies 1. On completion the listener
 * hears onStop and then onEnd.
 */
package jb.activity.mbook.business.bookimport.b;

import android.view.View;
import android.view.animation.Interpolator;

public abstract class TimedAnimator implements Runnable {

	protected long duration;
	
	protected long elapsed = 0l;
	
	protected Interpolator interpolator;
	
	protected boolean running = false;
	
	protected View view;
	
	protected View target;
	
	protected AnimationListener listener;
	
	public TimedAnimator(View view,View target,long duration,Interpolator interpolator){
		super();
		this.duration = duration;
		this.view = view;
		this.target = target;
		this.interpolator = interpolator;
	}
	
	public void start(){
		running = true;
		if(listener != null){
			listener.onStart();
		}
		applyProgress(0);
		elapsed = 10l;
		view.postDelayed(this, 10l);
	}

	protected abstract void applyProgress( float progress );

	public void stop(){
		running = false;
		view.removeCallbacks(this);
		if(listener != null){
			listener.onStop();
		}
	}

	public void finish(){
		stop();
		view.removeCallbacks(this);
		applyProgress(  1 );
		if(listener != null){
			listener.onEnd();
		}
	}

	@Override
	public void run() {
		// With a duration of zero or less, run goes straight to finish, so elapsed / duration is
		// never computed with a zero divisor.
		if( elapsed < duration  ) {	
			applyProgress( interpolator.getInterpolation( (float)elapsed / duration ) );
			elapsed += 10l;
			view.postDelayed(this, 10l);
		} else {
			finish();
		}
	}

	public interface AnimationListener {
		public void onStart();
		public void onStop();
		public void onEnd();
	}

}
