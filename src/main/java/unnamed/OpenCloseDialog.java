/*
 * Base dialog fragment that fades and scales its content view in on first start and out on
 * dismiss; subclasses supply the background and content views. dismiss works only once. It either
 * starts the close animation, whose listener does the real dismissAllowingStateLoss when the
 * animation ends or is cancelled, or it dismisses straight away. The started, dismissed and
 * animation flags are saved to instance state and restored in onCreate. This keeps onStart after
 * recreation from replaying the open animation and lets it finish a close that was still pending.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.List;

public abstract class OpenCloseDialog extends AppDialogFragment {

	/**
	 * started limits the open animation to one run per fragment; dismissed blocks repeated dismiss
	 * calls and tells onStart to finish a pending close.
	 */
	public boolean started;
	public boolean dismissed;
	public boolean showOpenCloseAnimation;

	public abstract View getBackgroundView();

	public abstract View getContentView();

	public OpenCloseDialog() {
		showOpenCloseAnimation = true;
	}

	public void setShowOpenCloseAnimation(boolean showOpenCloseAnimation) {
		this.showOpenCloseAnimation = showOpenCloseAnimation;
	}

	public void animateClose() {
		List<Animator> animators = new ArrayList<>();

		View backgroundView = getBackgroundView();
		View contentView = getContentView();

		// The background fades from its open alpha, getStartAlpha, down to 0, while the content
		// fades from fully opaque.
		animators.add(ObjectAnimator.ofFloat(backgroundView, "alpha", getStartAlpha(), 0));
		animators.add(ObjectAnimator.ofFloat(contentView, "alpha", 1, 0));

		// With tension 2, the anticipate curve first pushes the scale slightly above 1 before it
		// shrinks to 0.3.
		AnticipateInterpolator interpolator = new AnticipateInterpolator(2);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 1, 0.3f);
		scaleX.setInterpolator(interpolator);
		animators.add(scaleX);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 0.3f);
		scaleY.setInterpolator(interpolator);
		animators.add(scaleY);

		AnimatorSet set = new AnimatorSet();
		// All four animators run together for 400 ms.
		set.playTogether(animators.toArray(new ObjectAnimator[animators.size()]));
		set.setDuration(400);

		// Only this listener dismisses the fragment after the animation, because dismiss has
		// already set dismissed and returns early on later calls.
		Animator.AnimatorListener listener = createDismissListener();
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	public Animator.AnimatorListener createDismissListener() {
		return new Animator.AnimatorListener() {
			// Set by onAnimationCancel and checked by onAnimationEnd, so onCloseAnimationEnd runs
			// once per close.
			private boolean cancelled;

			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// A cancelled animation also ends, and the cancel path has already dismissed.
				if (cancelled) {
					return;
				}
				onCloseAnimationEnd();

				// The animation ended
				// Performing the real dismiss
				if (isAdded()) {
					// isAdded keeps this from dismissing a fragment that is no longer attached
					// when the animation finishes.
					dismissAllowingStateLoss();
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				cancelled = true;
				onCloseAnimationEnd();

				// Dismiss even if the animation has been cancelled
				if (isAdded()) {
					dismissAllowingStateLoss();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		};
	}

	/**
	 * Hook that runs once when the close animation ends or is cancelled, before the fragment is
	 * dismissed.
	 */
	public void onCloseAnimationEnd() {
	}

	/**
	 * Runs once the dialog is gone, whatever dismissed it.
	 */
	public void onDismissed() {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		onDismissed();
	}

	/**
	 * Subclasses may return a listener for the open animation; returning null adds none.
	 */
	public Animator.AnimatorListener getOpenAnimationListener() {
		return null;
	}

	public void animateOpen() {
		List<Animator> animators = new ArrayList<>();

		View backgroundView = getBackgroundView();
		View contentView = getContentView();
		animators.add(ObjectAnimator.ofFloat(backgroundView, "alpha", 0, getStartAlpha()));
		animators.add(ObjectAnimator.ofFloat(contentView, "alpha", 0, 1));

		// With tension 2, the overshoot curve lets the content grow past full size before it
		// settles at 1.
		OvershootInterpolator interpolator = new OvershootInterpolator(2);

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentView, "scaleX", 0.3f, 1);
		scaleX.setInterpolator(interpolator);
		animators.add(scaleX);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentView, "scaleY", 0.3f, 1);
		scaleY.setInterpolator(interpolator);
		animators.add(scaleY);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators.toArray(new ObjectAnimator[animators.size()]));
		set.setDuration(400);

		Animator.AnimatorListener listener = getOpenAnimationListener();
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	/**
	 * Background alpha when open; the close animation starts from this value, so overriding it
	 * affects both directions.
	 */
	public float getStartAlpha() {
		return 0.8f;
	}

	@Override
	public void dismiss() {
		if (dismissed) {
			return;
		}
		dismissed = true;

		// Without a dialog view there is nothing to animate, so the dialog is dismissed directly.
		boolean shouldAnimate = showOpenCloseAnimation && hasDialogView();
		if (shouldAnimate) {
			animateClose();
		} else {
			super.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.BaseDialogTheme);
		// Restoring here, before onStart, lets the flags from the previous instance decide whether
		// onStart animates or finishes a close.
		restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("started", started);
		outState.putBoolean("dismissed", dismissed);
		outState.putBoolean("showOpenCloseAnimation", showOpenCloseAnimation);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A close that was still animating when the dialog was recreated is completed here.
		if (dismissed) {
			dismissAllowingStateLoss();
			return;
		}

		// started stays true for later onStart calls, such as a return from the background, so the
		// open animation does not repeat.
		if (started) {
			return;
		}
		started = true;

		if (showOpenCloseAnimation) {
			animateOpen();
		}
	}

	public final void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		started = savedInstanceState.getBoolean("started", false);
		dismissed = savedInstanceState.getBoolean("dismissed", false);
		// When saved state exists, any missing key reads as false for all three flags, including
		// showOpenCloseAnimation, which the constructor sets to true.
		showOpenCloseAnimation = savedInstanceState.getBoolean("showOpenCloseAnimation", false);
	}
}
