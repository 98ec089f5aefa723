/*
 * Holds a single process-wide selection, created lazily by getInstance. Once created, it is
 * subscribed to AppBroadcaster, and a logout event clears the stored selection.
 */
package unnamed;

import android.os.Bundle;

public final class SessionManager implements AppBroadcaster.Listener {
    public static SessionManager instance;
    public LongIdSelection session;

    /**
     * Created on first call, which also subscribes it to AppBroadcaster so that a logout event
     * clears the session.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
            instance.register();
        }
        return instance;
    }

    @Override
    public void onEvent(String type, Bundle args) {
        // Any other event type leaves the session as it is. A null type throws here.
        if (type.equals("ACTION_LOGOUT")) {
            clearSession();
        }
    }

    public void clearSession() {
        session = null;
    }

    public LongIdSelection getSession() {
        return session;
    }

    public final void register() {
        AppBroadcaster.getInstance().addListener(this);
    }

    public void setSession(LongIdSelection selection) {
        this.session = selection;
    }
}
