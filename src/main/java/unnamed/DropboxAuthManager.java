/*
 * Keeps one Dropbox session and the access token in a TokenStore in step. The session is built
 * from the app key and secret resources and seeded with any stored token. Completing
 * authentication saves the session's token, and unlinking erases it. getInstance lazily builds the
 * shared instance from the application context, and the other methods work through the session
 * held in sessionHolder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brirotix.BriroTixApplication;
import com.brirotix.R;

public class DropboxAuthManager {

    public static DropboxAuthManager instance;
    public SessionHolder<DropboxSession> sessionHolder;
    public TokenStore tokenStore;

    private static final String TAG = "DropboxAuth";

    public DropboxAuthManager(Context context) {
        this.tokenStore = new TokenStore(context);
        this.sessionHolder = buildSessionHolder(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances.
     */
    synchronized public static DropboxAuthManager getInstance() {
        if (instance == null) {
            instance = new DropboxAuthManager(BriroTixApplication.getInstance());
        }
        return instance;
    }

    public final SessionHolder<DropboxSession> buildSessionHolder(Context ctx) {
        DropboxSession session = createSession(
                ctx.getString(R.string.dropbox_app_key),
                ctx.getString(R.string.dropbox_app_secret)
        );
        return new SessionHolder<>(session);
    }

    /**
     * Any stored token is applied before the session is handed out, so after a relaunch the
     * session can be linked without signing in again.
     */
    public final DropboxSession createSession(String appKey, String appSecret) {
        MessageException2 exceptionHandler = new MessageException2(appKey, appSecret);

        DropboxSession session = new DropboxSession(exceptionHandler);

        return applyStoredToken(session);
    }

    public boolean finishAuthentication() {
        DropboxSession session = sessionHolder.get();
        // Returns false only when no sign-in is pending. Once one is, the result is true even if
        // completeAuthentication throws IllegalStateException; that case is logged and leaves the
        // stored token unchanged.
        if (!session.isAwaitingAuthentication()) return false;
        try {
            session.completeAuthentication();
            saveSessionToken(session);
        } catch (IllegalStateException e) {
            AppLog.info(TAG, "Dropbox authentication exception", e);
        }

        return true;
    }

    public String getAccessToken() {
        if (!isLinked()) return null;
        String token = sessionHolder.get().getAccessToken();

        // Falls back to the stored token when the linked session reports none; an unlinked session
        // yields null without reading the store.
        return null != token ? token : getStoredToken();
    }

    public SessionHolder<DropboxSession> getSessionHolder() {
        return sessionHolder;
    }

    public final String getStoredToken() {
        return tokenStore.load();
    }

    public boolean isLinked() {
        return sessionHolder.get().isLinked();
    }

    public final DropboxSession applyStoredToken(DropboxSession session) {
        String token = getStoredToken();
        if (token != null) session.setAccessToken(token);
        return session;
    }

    public void logout() {
        unlinkSession();
    }

    public final void clearStoredToken() {
        // Saving null is how the stored token is erased.
        tokenStore.save(null);
    }

    public final void saveSessionToken(DropboxSession session) {
        String token = session.getAccessToken();
        storeToken(token);
    }

    public final void storeToken(String token) {
        tokenStore.save(token);
    }

    public void startAuthentication(Activity activity) {
        DropboxSession session = sessionHolder.get();
        session.startAuthentication(activity);
    }

    synchronized public void unlinkSession() {
        DropboxSession session = sessionHolder.get();
        session.unlink();
        // The token is cleared after unlinking, so the next session that is built is not seeded
        // with the old token.
        clearStoredToken();
    }
}
