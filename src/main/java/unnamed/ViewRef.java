/*
 * Holds a View only weakly, so the view can still be garbage-collected.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {
    public ViewRef(View referent) {
        super(referent);
    }
}
