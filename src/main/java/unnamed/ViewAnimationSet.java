/*
 * Groups ViewPropertyAnimatorCompat animations so they share a duration, an interpolator and one
 * listener, and start together. Setters and add take effect only before start; start then applies
 * the shared settings to each animation and starts it. The inner proxy forwards the first start
 * event to the user listener. Once the end count reaches the number of animations, it forwards one
 * end event, resets itself and clears started so the set can run again. Without a user listener
 * the proxy is never attached, so started stays true until cancel.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class ViewAnimationSet {
    public boolean started = false;
    /**
     * -1 keeps each animation's own duration; start applies any value of 0 or more.
     */
    public long mDuration = -1;
    public Interpolator interpolator;
    public ViewPropertyAnimatorListener listener;
    public final ArrayList<ViewPropertyAnimatorCompat> anims = new ArrayList<>();
    public final ViewPropertyAnimatorListenerAdapter mListener = new ViewPropertyAnimatorListenerAdapter() {
        // Ensures only the first start among the animations is forwarded.
        public boolean mStarted = false;
        public int mProxyEndCount = 0;

        @Override
        public void onAnimationEnd(View view) {
            // Fires once every animation has ended; with 3 animations, the third end triggers
            // it. Then the count resets so the set can run again.
            if (++mProxyEndCount == anims.size()) {
                if (listener != null) {
                    // The listener gets null as the view because the event stands for the whole
                    // set.
                    listener.onAnimationEnd(null);
                }

                this.reset();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (this.mStarted) {
                return;
            }

            this.mStarted = true;

            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        public void reset() {
            this.mProxyEndCount = 0;
            this.mStarted = false;
            ViewAnimationSet.this.onEnded();
        }
    };

    public void cancel() {
        // Does nothing before start.
        if (!this.started) {
            return;
        }

        for (ViewPropertyAnimatorCompat animation : anims) {
            animation.cancel();
        }

        this.started = false;
    }

    public void onEnded() {
        this.started = false;
    }

    public ViewAnimationSet add(ViewPropertyAnimatorCompat animator) {
        // Animators added after start are ignored.
        if (!this.started) {
            this.anims.add(animator);
        }

        return this;
    }

    public ViewAnimationSet playTogether(ViewPropertyAnimatorCompat a, ViewPropertyAnimatorCompat b) {
        // Unlike add, this ignores started; it copies a's start delay to b so both begin together.
        anims.add(a);
        b.setStartDelay(a.getStartDelay());
        anims.add(b);
        return this;
    }

    public ViewAnimationSet setDuration(long duration) {
        if (!this.started) {
            mDuration = duration;
        }

        return this;
    }

    public ViewAnimationSet setInterpolator(Interpolator interpolator) {
        if (!this.started) {
            this.interpolator = interpolator;
        }

        return this;
    }

    public ViewAnimationSet setListener(ViewPropertyAnimatorListener listener) {
        if (!this.started) {
            this.listener = listener;
        }

        return this;
    }

    public void start() {
        if (this.started) {
            return;
        }

        for (ViewPropertyAnimatorCompat anim : this.anims) {
            if (mDuration >= 0) {
                anim.setDuration(mDuration);
            }

            if (interpolator != null) {
                anim.setInterpolator(interpolator);
            }

            if (listener != null) {
                // The shared proxy replaces any per-animation listener so it can count ends across
                // the set.
                anim.setListener(mListener);
            }

            anim.start();
        }

        this.started = true;
    }
}
