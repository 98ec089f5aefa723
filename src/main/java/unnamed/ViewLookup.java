package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Finds a view of an activity's content by id, typed as its caller expects.
 */
public final class ViewLookup {
    private ViewLookup() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
