/*
 * Drives a window-wide transition around an activity's content view. begin saves the decor view's
 * background and, unless reduced motion is on, shrinks the content to 80% over a black decor
 * background. expand grows it back, and reveal fades it in from transparent over white.
 * savedBackground carries the original background between these calls, and each finishing path
 * puts it back on the decor view, clears the content view's background and drops its hardware
 * layer. Separate helpers slide a floating action button in or out, and onHideBegin and onShow are
 * overridable hooks fired around scaling up.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.brirotix.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class FabTransitionAnimator
{
	/**
	 * Shared by all scale and fade animators; scaleDown uses 0 instead when asked to be instant.
	 */
	public static final long animationDuration = Durations.scaled(330);

	public final View contentView;
	public final int blackColor;
	public final int whiteColor;

	/**
	 * Decor background captured by begin and reused by scaleDown, reset and both finish callbacks,
	 * so begin must run before any of them.
	 */
	public Drawable savedBackground;
	public View decorView;
	/**
	 * Set from Utilities.isTablet in the constructor; when true, begin only saves the background,
	 * expand does nothing, and reveal still fades.
	 */
	public boolean reduceMotion;

	public void begin(boolean stopEarly)
	{
		savedBackground = decorView.getBackground();
		// The copy keeps the color to restore apart from the decor view's own drawable, which
		// scaleDown recolors to black with setBackgroundColor.
		if (savedBackground instanceof ColorDrawable) // Keep a separate copy of the ColorDrawable to use later
			savedBackground = new ColorDrawable(((ColorDrawable)savedBackground).getColor());
		if (!reduceMotion)
			scaleDown(stopEarly);
	}

	public void reset()
	{
		// Acts only while the content is still scaled, for example left at 0.8 by scaleDown; at
		// scale 1 the backgrounds are left as they are.
		if (contentView.getScaleX() != 1 || contentView.getScaleY() != 1)
		{
			contentView.setScaleX(1);
			contentView.setScaleY(1);
			decorView.setBackground(savedBackground);
			contentView.setBackground(null);
		}
	}

	public void expand()
	{
		if (!reduceMotion)
			scaleUp();
	}

	public void reveal()
	{
		if (!reduceMotion)
			fadeIn();
		else
			fadeInNow();
	}

	public FabTransitionAnimator(Activity activity)
	{
		decorView = activity.getWindow().getDecorView();
		contentView = AppViewUtils.findChildView(decorView, android.R.id.content);

		whiteColor = ContextColors.getColor(activity, R.color.white);
		blackColor = ContextColors.getColor(activity, R.color.black);

		reduceMotion = Utilities.isTablet(activity);
	}

	private void clearLayerType()
	{
		contentView.setLayerType(View.LAYER_TYPE_NONE, null);
	}

	private void finishFadeIn()
	{
		decorView.setBackground(savedBackground);
		contentView.setBackground(null);
		clearLayerType();
	}

	/**
	 * Runs when scaleUp's Y animator ends: it fires onShow first, then restores the saved
	 * background and drops the hardware layer.
	 */
	private void finishFadeOut()
	{
		onShow();
		decorView.setBackground(savedBackground);
		contentView.setBackground(null);
		clearLayerType();
	}

	public void scaleDown(boolean instant)
	{
		// The hardware layer lasts while scaling; the X animator's end listener clears it.
		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		LinearInterpolator interpolator = new LinearInterpolator();
		ObjectAnimator animationX = ObjectAnimator.ofFloat(contentView, "scaleX", .8f).setDuration(instant ? 0 : animationDuration);
		animationX.setInterpolator(interpolator);
		// Only the X animator carries the end listener; both axes share the same duration, so they
		// end together.
		Utilities.addEndListener(animationX, this::clearLayerType);
		animationX.start();
		ObjectAnimator animationY = ObjectAnimator.ofFloat(contentView, "scaleY", .8f).setDuration(instant ? 0 : animationDuration);
		animationY.setInterpolator(interpolator);
		animationY.start();

		// The black decor shows around the shrunken content, and the content takes over the saved
		// background so it keeps its look.
		decorView.setBackgroundColor(blackColor);
		contentView.setBackground(savedBackground);
	}

	public final void scaleUp()
	{
		// The hook runs before any scaling starts.
		onHideBegin();
		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		ObjectAnimator animationX = ObjectAnimator.ofFloat(contentView, "scaleX", 1);
		animationX.setDuration(animationDuration).start();
		ObjectAnimator animationY = ObjectAnimator.ofFloat(contentView, "scaleY", 1).setDuration(animationDuration);
		// Only Y's end triggers finishFadeOut, which restores the backgrounds once both axes are
		// back at 1.
		Utilities.addEndListener(animationY, this::finishFadeOut);
		animationY.start();
	}

	public void fadeIn()
	{
		// White decor sits behind the content while alpha goes from 0 to 1; scale snaps to 1 at
		// once, with no animation.
		decorView.setBackgroundColor(whiteColor);
		ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1).setDuration(animationDuration);
		contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		contentView.setScaleX(1);
		contentView.setScaleY(1);
		Utilities.addEndListener(animationAlpha, this::finishFadeIn);
		animationAlpha.start();
	}

	public final void fadeInNow() { fadeIn(); }

	public void showButton(FloatingActionButton floatingActionButton)
	{
		// A button that is already visible is not animated again; it becomes VISIBLE as soon as
		// the slide-in starts.
		if (floatingActionButton.getVisibility() == View.VISIBLE) return;

		Animation animation = AnimationUtils.loadAnimation(floatingActionButton.getContext(), R.anim.translate_from_down);
		animation.setAnimationListener(new unnamed.AnimationCallbacks()
				.setStartRunnable(() -> floatingActionButton.setVisibility(View.VISIBLE)));
		floatingActionButton.startAnimation(animation);
	}

	public void hideButton(FloatingActionButton floatingActionButton)
	{
		// GONE is set only once the slide-out ends, so the button stays visible while it moves.
		if (floatingActionButton.getVisibility() == View.GONE) return;

		Animation animation = AnimationUtils.loadAnimation(floatingActionButton.getContext(), R.anim.translate_to_down);
		animation.setAnimationListener(new unnamed.AnimationCallbacks()
				.setEndRunnable(() -> floatingActionButton.setVisibility(View.GONE)));
		floatingActionButton.startAnimation(animation);
	}

	/**
	 * Hook run as scaleUp starts to hide the shrunken state; empty by default.
	 */
	public void onHideBegin() {}

	/**
	 * Hook fired from finishFadeOut when scaleUp ends, before the backgrounds are restored; empty
	 * by default.
	 */
	public void onShow() {}
}
