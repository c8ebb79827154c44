/*
 * Restarts the swap animation when an animation it waits on ends; start and stop notifications are
 * ignored.
 */
package jb.activity.mbook.widget.supergridview.animation;

class SwapEndCallback implements TimedAnimation.Callback
{

	final ImageSwapAnimation owner;

	SwapEndCallback(ImageSwapAnimation swapAnimation)
	{
		owner = swapAnimation;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onEnd()
	{
		owner.start();
	}
}
