package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.function.Function;

/**
 * Shows and hides one view, with the animator that the factory makes for the new state. The view
 * is made visible before it animates in and gone after it has animated out; a new state cancels an
 * animation still running.
 */
public class FadeAnimator {

    public final View view;
    public boolean visible;
    public long duration = 300L;
    public Function<Boolean, Animator> animatorFactory;
    public Animator running;

    public FadeAnimator(View view) {
        this(view, view.getVisibility() == View.VISIBLE);
    }

    public FadeAnimator(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public FadeAnimator setAnimatorFactory(Function<Boolean, Animator> animatorFactory) {
        this.animatorFactory = animatorFactory;
        return this;
    }

    public FadeAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public View getView() {
        return view;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Without animation, or without a factory, the view takes the new state at once.
     */
    public void setVisible(boolean visible, boolean animated) {
        if (this.visible == visible && running == null) {
            return;
        }
        this.visible = visible;
        if (running != null) {
            running.cancel();
            running = null;
        }
        if (!animated || animatorFactory == null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        Animator animator = animatorFactory.apply(visible);
        view.setVisibility(View.VISIBLE);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (running == animation) {
                    running = null;
                }
                if (!cancelled && !FadeAnimator.this.visible) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        running = animator;
        animator.start();
    }
}
