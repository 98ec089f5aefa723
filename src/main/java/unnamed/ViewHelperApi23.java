package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * View helper for API 23 to 28: sets the transition visibility through the platform's hidden
 * method while it can be called, and the plain visibility after the first failure.
 */
public class ViewHelperApi23 extends ViewBoundsCompat {

    public static boolean transitionVisibilitySupported = true;

    @Override
    @SuppressLint("NewApi")
    public void setVisibility(View view, int visibility) {
        if (transitionVisibilitySupported) {
            try {
                view.setTransitionVisibility(visibility);
                return;
            } catch (NoSuchMethodError error) {
                transitionVisibilitySupported = false;
            }
        }
        view.setVisibility(visibility);
    }
}
