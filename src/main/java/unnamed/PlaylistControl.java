/*
 * Declares what a playlist control exposes: visibility switches and separate click listeners for
 * the playlist and the control.
 */
package unnamed;

import android.view.View;

public interface PlaylistControl {
    void setCanBeVisible(boolean visible);

    void setPlaylistVisible(boolean visible);

    void setOnPlaylistClickListener(View.OnClickListener listener);

    void setOnClickListener(View.OnClickListener listener);
}
