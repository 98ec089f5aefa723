/*
 * Performs a favourite action that marks its single media item as favourite without a
 * notification, names the media view as source screen, and always reports success.
 */
package unnamed;

import com.brirotix.app.AppActivity;

public class OpenMediaAction extends ActivityAction {
    public final long mediaItemId;

    public OpenMediaAction(long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    @Override
    public boolean perform(AppActivity appActivity) {
        new FavoriteMediaArgs().setMediaItemIds(this.mediaItemId).setFavorite(true).setSkipNotification(true).setFromScreen(PageTarget.mediaView()).startFavoriteAction(appActivity);
        return true;
    }
}
