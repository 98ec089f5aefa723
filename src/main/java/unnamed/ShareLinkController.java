package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the share link being opened and whether the user has been through with it, so that
 * reopening the app from history goes on to the app instead of the link again.
 */
public final class ShareLinkController {

    private static final String KEY_LINK = "link";
    private static final String KEY_HANDLED = "handled";

    public final SharedPreferences prefs;

    public ShareLinkController(Context context) {
        this.prefs = context.getSharedPreferences("share_link", Context.MODE_PRIVATE);
    }

    public void setLink(String link) {
        prefs.edit().putString(KEY_LINK, link).apply();
    }

    /**
     * The link the shared data is loaded from.
     */
    public String getRepository() {
        return prefs.getString(KEY_LINK, null);
    }

    public void markHandled(boolean handled) {
        prefs.edit().putBoolean(KEY_HANDLED, handled).apply();
    }

    /**
     * True while a link is stored and the user has not yet gone on from it.
     */
    public boolean hasPendingLink() {
        return getRepository() != null && !prefs.getBoolean(KEY_HANDLED, false);
    }
}
