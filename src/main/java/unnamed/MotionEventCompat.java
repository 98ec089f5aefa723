/*
 * Static helpers over MotionEvent: a source-bit test plus pass-throughs to the event's own action
 * and pointer-coordinate getters.
 */
package unnamed;

import android.view.MotionEvent;

public final class MotionEventCompat {

    /**
     * True only when all bits of source are set, for example: event source 0x1002 matches 0x2 but
     * not 0x3.
     */
    public static boolean hasSource(MotionEvent self, int source) {
        return (self.getSource() & source) == source;
    }

    @Deprecated
    public static int getActionMasked(MotionEvent self) {
        return self.getActionMasked();
    }

    @Deprecated
    public static int getActionIndex(MotionEvent self) {
        return self.getActionIndex();
    }

    @Deprecated
    public static float getX(MotionEvent self, int pointerIndex) {
        return self.getX(pointerIndex);
    }

    @Deprecated
    public static float getY(MotionEvent self, int pointerIndex) {
        return self.getY(pointerIndex);
    }
}
