package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Animators for showing and hiding views. Each takes the value the property has while the view is
 * hidden and the target value: a view that is not shown starts from the hidden value, a shown view
 * starts from where it is, so a reversal mid-way does not jump. Slides and translations are
 * fractions of the view's height.
 */
public final class VisibilityAnimators {

    public static Animator fade(View view, float hiddenAlpha, float alpha) {
        float from = isShown(view) ? view.getAlpha() : hiddenAlpha;
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, alpha);
    }

    public static Animator scale(View view, float hiddenScale, float scale) {
        float fromX = isShown(view) ? view.getScaleX() : hiddenScale;
        float fromY = isShown(view) ? view.getScaleY() : hiddenScale;
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromX, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromY, scale));
    }

    public static Animator slide(View view, float hiddenFraction, float fraction) {
        float from = isShown(view) ? view.getTranslationY() : hiddenFraction * view.getHeight();
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, fraction * view.getHeight());
    }

    /**
     * A slide that runs the action when it ends or is cancelled.
     */
    public static Animator animateWithEndAction(View view, float hiddenFraction, float fraction, Runnable endAction) {
        Animator animator = slide(view, hiddenFraction, fraction);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endAction.run();
            }
        });
        return animator;
    }

    /**
     * Moves the view between two offsets, in fractions of its height.
     */
    public static ObjectAnimator createTranslationAnimator(View view, float fromFraction, float toFraction) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                fromFraction * view.getHeight(), toFraction * view.getHeight());
    }

    public static Animator together(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static boolean isShown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
