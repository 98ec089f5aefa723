package unnamed;

import android.graphics.Point;
import android.view.View;

public final class ViewPointUtils {
    private ViewPointUtils() {
    }

    /**
     * Moves a point given in the coordinates of one view into those of another, through their
     * places on screen. Without a source view the point is taken as is.
     */
    public static Point adjustPoint(Point point, View from, View to) {
        Point result = new Point(point);
        if (from == null || to == null) {
            return result;
        }
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        from.getLocationOnScreen(fromLocation);
        to.getLocationOnScreen(toLocation);
        result.offset(fromLocation[0] - toLocation[0], fromLocation[1] - toLocation[1]);
        return result;
    }
}
