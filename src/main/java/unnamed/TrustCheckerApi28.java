/*
 * On API 28 and later, the platform's MediaSessionManager alone decides trust. The permission,
 * system-uid and notification-listener checks of the parent classes are not consulted here. The
 * controller's details travel as a RemoteUserInfo wrapped in UserInfoApi28.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSessionManager;

/**
 * From API 28 the platform decides which controllers are trusted.
 */
public class TrustCheckerApi28 extends TrustCheckerApi21 {

    public final MediaSessionManager sessionManager;

    public TrustCheckerApi28(Context context) {
        super(context);
        this.sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    @Override
    public boolean check(SessionUserManager.UserInfoImpl userInfo) {
        // Requires a UserInfoApi28, because the cast throws ClassCastException for any other
        // UserInfoImpl.
        return sessionManager.isTrustedForMediaControl(((UserInfoApi28) userInfo).info);
    }

    /**
     * A controller app as the platform describes it.
     */
    public static final class UserInfoApi28 implements SessionUserManager.UserInfoImpl {

        public final MediaSessionManager.RemoteUserInfo info;

        public UserInfoApi28(MediaSessionManager.RemoteUserInfo info) {
            this.info = info;
        }

        public UserInfoApi28(String packageName, int pid, int uid) {
            // Builds the platform's record from the same three values that UserInfoLegacy holds.
            this(new MediaSessionManager.RemoteUserInfo(packageName, pid, uid));
        }

        @Override
        public int getPid() {
            return info.getPid();
        }

        @Override
        public String getPackageName() {
            return info.getPackageName();
        }

        @Override
        public int getUid() {
            return info.getUid();
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and the hash both come from the wrapped RemoteUserInfo, so the two stay
            // consistent.
            return obj instanceof UserInfoApi28 && info.equals(((UserInfoApi28) obj).info);
        }

        @Override
        public int hashCode() {
            return info.hashCode();
        }
    }
}
