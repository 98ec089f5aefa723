package unnamed;

import android.content.Context;

/**
 * Watches touches on a side panel: a swipe to the right asks the host to dismiss the panel. The
 * panel itself does not move with the finger.
 */
public final class ScrollerHelper extends TouchScroller {

    public interface Callback {
        void onDismissRequested();
    }

    public final Callback callback;

    public ScrollerHelper(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // Only horizontal travel counts; vertical travel is pinned to zero.
        setBounds(Integer.MIN_VALUE, 0, Integer.MAX_VALUE, 0);
    }

    @Override
    public void onPositionChanged(int x, int y, boolean fromUser) {
    }

    @Override
    public void onAccumulatedOffset(float xChange, float yChange) {
        // A mostly horizontal move of more than three touch slops to the right dismisses; the
        // rest of the gesture is consumed so it fires once.
        if (xChange > getTouchSlop() * 3 && Math.abs(yChange) < xChange) {
            consumeTouch();
            callback.onDismissRequested();
        }
    }

    @Override
    public void onSettled() {
    }
}
