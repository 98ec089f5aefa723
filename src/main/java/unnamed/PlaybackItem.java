package unnamed;

import android.os.Bundle;

/**
 * One item of a playback request, kept as the bundle that carries it between components.
 */
public final class PlaybackItem {

    public final Bundle values;

    public PlaybackItem(Bundle values) {
        this.values = values;
    }

    public Bundle toBundle() {
        return values;
    }
}
