package unnamed;

import android.os.IBinder;

/**
 * A view's window, known by its window token; a detached view gives a null token.
 */
public class WindowOverlayLegacy implements WindowOverlay {
    public final IBinder token;

    public WindowOverlayLegacy(IBinder token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowOverlayLegacy && ((WindowOverlayLegacy) other).token == token;
    }

    @Override
    public int hashCode() {
        return token != null ? token.hashCode() : 0;
    }
}
