package unnamed;

import android.view.VelocityTracker;

/**
 * Reads the vertical velocity that a tracker computed for one pointer.
 */
public final class VelocityHelper {
    public static float getVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
