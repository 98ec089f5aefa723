package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shakes a view sideways to point at input that needs the user's attention.
 */
public final class HintAnimator {

    public static ObjectAnimator createShakeAnimator(View view) {
        float amplitude = 8f * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0f, -amplitude, amplitude, -amplitude, amplitude, -amplitude / 2, amplitude / 2, 0f);
        animator.setDuration(400L);
        return animator;
    }
}
