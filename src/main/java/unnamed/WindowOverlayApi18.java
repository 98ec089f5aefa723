/*
 * Identifies a view's window by its platform WindowId, so views in the same window compare equal.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

/**
 * A view's window, known by the platform's WindowId.
 */
public class WindowOverlayApi18 implements WindowOverlay {
    public final WindowId windowId;

    public WindowOverlayApi18(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals also makes two null ids equal, as from views that were not attached.
        return other instanceof WindowOverlayApi18
                && java.util.Objects.equals(((WindowOverlayApi18) other).windowId, windowId);
    }

    @Override
    public int hashCode() {
        // Zero for a null id, matching equals.
        return windowId != null ? windowId.hashCode() : 0;
    }
}
