/*
 * Adapts Android's AnimationListener to optional Runnables, running the one set for start, end or
 * repeat when that event fires and doing nothing when it is null. The setters return this so
 * callbacks can be chained while building.
 */
package unnamed;

import android.view.animation.Animation;

public final class AnimationCallbacks implements android.view.animation.Animation.AnimationListener {

	public Runnable startRunnable;
	public Runnable endRunnable;
	public Runnable repeatRunnable;

	public AnimationCallbacks setEndRunnable(Runnable endRunnable) {
		this.endRunnable = endRunnable;
		return this;
	}

	public AnimationCallbacks setStartRunnable(Runnable startRunnable) {
		this.startRunnable = startRunnable;
		return this;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (this.endRunnable == null) {
			return;
		}
		endRunnable.run();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (this.repeatRunnable == null) {
			return;
		}
		repeatRunnable.run();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (this.startRunnable == null) {
			return;
		}
		startRunnable.run();
	}
}
