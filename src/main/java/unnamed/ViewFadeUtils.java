/*
 * Fades views in or out with the view's property animator and runs an optional callback when
 * finished. fadeIn and fadeOut set up an alpha animation and then call showView, which makes the
 * view visible and starts the animation at once if the view has been laid out, or after its next
 * layout otherwise. When the view is null or already in the target state, the callback runs at
 * once and nothing animates. The WithDefaults variants read a bit mask in which each set bit
 * replaces one argument with a default before delegating.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewParent;

import com.brirotix.R;

public final class ViewFadeUtils {
    public static final void showView(final View view) {
        // Before the first layout the start waits on a layout listener that removes itself, so the
        // animation starts only once.
        if (view.isLaidOut()) {
            view.animate().start();
        } else {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    view.animate().start();
                }
            });
            ViewParent parent = view.getParent();
            // Asks the parent for a layout pass so the listener fires, unless the parent is
            // already mid-layout.
            if (parent instanceof View && !((View) parent).isInLayout()) {
                parent.requestLayout();
            }
        }

        // Runs on both paths; fadeOut only gets here for a view already visible, and its end
        // action applies the final visibility.
        view.setVisibility(View.VISIBLE);
    }

    public static final void fadeOut(final View view, long animationDuration, long startDelay, final int visibility, final Supplier<UnitValue> action) {
        if (view == null) {
            if (action != null) {
                action.invoke();
            }
        } else {
            // fadeOut cancels unconditionally, before deciding whether to animate; fadeIn cancels
            // only when it will animate.
            view.animate().cancel();
            // A hidden or fully transparent view is not animated: the callback runs at once and
            // its visibility is left as is.
            boolean visible = view.getVisibility() == View.VISIBLE;
            //noinspection ConstantConditions
            if (visible && view.getAlpha() != 0.0f) {
                view.animate().alpha(0.0f).setStartDelay(startDelay).setDuration(animationDuration).withEndAction(new Runnable() {
                    @Override
                    public final void run() {
                        view.setVisibility(visibility);
                        Supplier callback = action;
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                });
                showView(view);
            } else if (action != null) {
                action.invoke();
            }
        }
    }

    public static void fadeOutWithDefaults(View view, long duration, long startDelay, int visibility, Supplier action, int defaultsMask, Object ignored) {
        long animationDuration = duration;
        // Bit 1 takes the duration from the animation_duration resource, or 0 without a view or
        // resources; bit 2 zeroes the delay, bit 4 forces INVISIBLE and bit 8 drops the callback.
        // Mask 5 therefore keeps the given delay and callback. The last parameter is never read.
        if((defaultsMask & 1) != 0) {
            if (view != null) {
                Resources resources = view.getResources();
                if (resources != null) {
                    animationDuration = resources.getInteger(R.integer.animation_duration);
                } else {
                    animationDuration = 0L;
                }
            } else {
                animationDuration = 0L;
            }
        }

        if((defaultsMask & 2) != 0) {
            startDelay = 0L;
        }

        if((defaultsMask & 4) != 0) {
            visibility = View.INVISIBLE;
        }

        if((defaultsMask & 8) != 0) {
            action = (Supplier)null;
        }

        fadeOut(view, animationDuration, startDelay, visibility, (Supplier)action);
    }

    public static final void fadeIn(final View view, long animationDuration, long startDelay, final Supplier<UnitValue> action) {
        if (view == null) {
            if (action != null) {
                action.invoke();
            }
        } else {
            // Animates unless the view is already visible at full opacity; the callback is wrapped
            // in BlockRunnable as the end action.
            boolean visible = view.getVisibility() == View.VISIBLE;
            //noinspection ConstantConditions
            if (!visible || view.getAlpha() != 1.0f) {
                view.animate().cancel();
                view.animate().alpha(1.0f).setStartDelay(startDelay).setDuration(animationDuration).withEndAction((Runnable) (action != null ? new BlockRunnable(action) : action));
                showView(view);
            } else if (action != null) {
                action.invoke();
            }
        }
    }

    public static void fadeInWithDefaults(View view, long duration, long startDelay, Supplier action, int defaultsMask, Object ignored) {
        long animationDuration = duration;
        if((defaultsMask & 1) != 0) {
            if (view != null) {
                Resources resources = view.getResources();
                if (resources != null) {
                    animationDuration = resources.getInteger(R.integer.animation_duration);
                } else {
                    animationDuration = 0L;
                }
            } else {
                animationDuration = 0L;
            }
        }

        if((defaultsMask & 2) != 0) {
            startDelay = 0L;
        }

        // With no visibility parameter here, bit 4 drops the callback instead.
        if((defaultsMask & 4) != 0) {
            action = (Supplier)null;
        }

        fadeIn(view, animationDuration, startDelay, (Supplier)action);
    }
}
