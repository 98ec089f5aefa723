/*
 * Scrolls the view's content once sideways by translating the whole view from one own-width right
 * of its place to one own-width left of it, using a single TranslateAnimation built by every
 * constructor. Callers set duration and start offset, optionally register an end listener, then
 * call startMarquee; onAnimationEnd runs that listener and clears the running flag.
 */
package com.brirotix.thisday.music.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.brirotix.ui.components.TextView;

public class MarqueeTextView extends TextView {

    /**
     * Shared empty listener, so endListener is never null after construction and onAnimationEnd
     * can call it without a check.
     */
    public static final OnEndAnimationListener NO_OP_LISTENER = () -> { };

    public OnEndAnimationListener endListener;
    public Animation animation;
    public boolean running;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    public final void initAnimation() {
        // Offsets are fractions of the view's own width: x goes from 1.0 to -1.0, and y stays 0.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setRepeatCount(0);
        endListener = NO_OP_LISTENER;
    }

    public boolean isAnimating(){
        return running;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        endListener.onEnd();
        // Reset after firing, so a listener runs for at most one animation and must be set again
        // before the next startMarquee.
        endListener = NO_OP_LISTENER;
        running = false;
    }

    public void startMarquee(){
        running = true;
        startAnimation(animation);
    }

    public void setDuration(long duration){
        animation.setDuration(duration);
    }

    public void setOnEndAnimationListener(OnEndAnimationListener listener){
        this.endListener = listener;
    }

    public void setStartOffset(long delay)
    {
        animation.setStartOffset(delay);
    }

    public interface OnEndAnimationListener {
        void onEnd();
    }
}
