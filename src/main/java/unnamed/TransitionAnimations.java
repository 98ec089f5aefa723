/*
 * Builds an animator that slides a view's translation from a start value to an end value, and
 * keeps the motion continuous when it is interrupted. On cancel, the listener saves the view's
 * absolute position in a tag on values.view, and the next call reads that tag to start where the
 * view stopped. Pause shows the view at the translation it had before the call, resume puts the
 * animated value back, and the end of the transition restores the original translation and
 * unregisters the listener.
 */
package unnamed;

import com.brirotix.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

import androidx.transition.Transition;

public class TransitionAnimations {

    public static Animator createPositionAnimator(View view, TransitionValues values, int endX, int endY,
                                                  float startX, float startY, float endTransX, float endTransY,
                                                  TimeInterpolator interpolator, Transition transition) {
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();

        // Resume from the position saved by an interrupted animation
        int[] position = (int[]) values.view.getTag(R.id.transition_position);
        if (position != null) {
            // For example, a saved 115 with endX 100 and current translation 0 gives startX 15, so
            // the view resumes where it stopped instead of at the caller's start.
            startX = position[0] - endX + terminalX;
            startY = position[1] - endY + terminalY;
        }
        // This is the absolute start position: endX 100, startX 30 and terminal 0 give 130. When
        // the values are equal, rounding is skipped and endX is used.
        int startXInt = startX != terminalX ? endX + Math.round(startX - terminalX) : endX;
        int startYInt = startY != terminalY ? endY + Math.round(startY - terminalY) : endY;

        // Set the view to the initial position
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // Returns null when there is nothing to move, after the start translation has already been
        // applied.
        if (startX == endTransX && startY == endTransY) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endTransX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endTransY));
        TranslationListener listener = new TranslationListener(view, values.view, startXInt, startYInt,
                terminalX, terminalY);
        // Registered on both objects: cancel and pause come from the animator, and end comes from
        // the transition.
        transition.addListener(listener);
        animator.addListener(listener);
        animator.addPauseListener(listener);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static class TranslationListener extends AnimatorListenerAdapter implements Transition.TransitionListener {
        public final View view;
        public final View tagView;
        public final int startOffsetX;
        public final int startOffsetY;
        public final float endX;
        public final float endY;
        public float pausedTranslationX;
        public float pausedTranslationY;
        public int[] savedPosition;

        public TranslationListener(View view, View tagView, int startX, int startY, float endX, float endY) {
            this.view = view;
            this.tagView = tagView;
            // The offset is the start position minus the translation just set, so offset plus the
            // current translation gives the absolute position at any moment.
            this.startOffsetX = startX - Math.round(view.getTranslationX());
            this.startOffsetY = startY - Math.round(view.getTranslationY());
            this.endX = endX;
            this.endY = endY;
            savedPosition = (int[]) tagView.getTag(R.id.transition_position);
            if (savedPosition != null) {
                // The tag is cleared once taken, so an old position is not applied again, and the
                // same array is refilled on cancel.
                tagView.setTag(R.id.transition_position, null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (savedPosition == null) {
                savedPosition = new int[2];
            }
            // With offset 100 and translation 15 at cancel, 115 is saved for the next
            // createPositionAnimator call.
            savedPosition[0] = Math.round(startOffsetX + view.getTranslationX());
            savedPosition[1] = Math.round(startOffsetY + view.getTranslationY());
            tagView.setTag(R.id.transition_position, savedPosition);
        }

        @Override
        public void onAnimationPause(Animator animation) {
            pausedTranslationX = view.getTranslationX();
            pausedTranslationY = view.getTranslationY();
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            view.setTranslationX(pausedTranslationX);
            view.setTranslationY(pausedTranslationY);
        }

        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            view.setTranslationX(endX);
            view.setTranslationY(endY);
            // Removes itself so that it does not fire for later runs of the same transition.
            transition.removeListener(this);
        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    }
}
