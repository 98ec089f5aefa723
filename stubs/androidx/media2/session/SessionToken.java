/*
 * Stand-in for media2-session's SessionToken (androidx.media2:media2-session), which no registry
 * serves here; the app implements only its token interface.
 */
package androidx.media2.session;

public final class SessionToken {

    /**
     * The implementation of a token, for a session of either kind.
     */
    public interface SessionTokenImpl {
    }

    private SessionToken() {
    }
}
