/*
 * Animates a media item's hover and selection progress by writing each animated value into the
 * item view's state and invalidating the view so it redraws. show and hide run selection between 0
 * and 1 over 300 ms, and hide also fades hover out. When a selection animation ends with progress
 * at exactly 1.0, the end listener runs hover up from 0 to 1 over 100 ms. Each start method
 * returns early while its animator is running, so a call made during a run is dropped rather than
 * reversing it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirotix.ui.mediaitem.MediaItemView;

public final class MediaItemAnimator {

    public ValueAnimator hoverAnimator;
    public ValueAnimator selectionAnimator;

    public MediaItemAnimator(final MediaItemView itemView) {
        hoverAnimator = new ValueAnimator();
        hoverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hoverAnimator.addUpdateListener((animator) -> {
            Float value = (Float) animator.getAnimatedValue();
            // Skips frames that carry no animated value.
            if (value == null) return;
            itemView.getViewState().hoverProgress = value;
            itemView.invalidate();
        });

        selectionAnimator = new ValueAnimator();
        selectionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        selectionAnimator.addUpdateListener((animator) -> {
            Float value = (Float) animator.getAnimatedValue();
            if (value == null) return;
            itemView.getViewState().selectionProgress = value;
            itemView.invalidate();
        });

        selectionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a completed show leaves progress at exactly 1.0, so after hide this check
                // fails and hover is left alone.
                if (isFullySelected(MediaItemAnimator.this, itemView)) {
                    animateTo(1.0f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public static boolean isFullySelected(MediaItemAnimator animator, MediaItemView itemView) {
        return animator.isSelected(itemView);
    }

    public void hide() {
        // Dropped while a show or hide is still running; the selection does not reverse midway.
        if (selectionAnimator.isRunning()) return;

        selectionAnimator.setFloatValues(1.0f, 0.0f);
        selectionAnimator.setDuration(300);
        selectionAnimator.start();
        // The hover fade only starts if no hover animation is running at that moment.
        fadeOutHover();
    }

    public void animateTo(float value) {
        if (hoverAnimator.isRunning()) return;

        // Always starts from 0, whatever the current hover progress is.
        hoverAnimator.setFloatValues(0.0f, value);
        hoverAnimator.setDuration(100);
        hoverAnimator.start();
    }

    public final void fadeOutHover() {
        if (hoverAnimator.isRunning()) return;

        hoverAnimator.setFloatValues(1.0f, 0.0f);
        hoverAnimator.setDuration(100);
        hoverAnimator.start();
    }

    public final boolean isSelected(MediaItemView itemView) {
        // Exact float equality: true only when the value is exactly 1.0f, which the end of a
        // 0-to-1 run gives.
        return itemView.getViewState().selectionProgress == 1.0f;
    }

    public boolean isHoverRunning() {
        return hoverAnimator.isRunning();
    }

    public void show() {
        if (selectionAnimator.isRunning()) return;

        selectionAnimator.setFloatValues(0.0f, 1.0f);
        selectionAnimator.setDuration(300);
        selectionAnimator.start();
    }
}
