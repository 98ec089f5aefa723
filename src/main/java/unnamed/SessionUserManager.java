/*
 * A process-wide singleton decides whether a media session caller is trusted. It picks a checker
 * by SDK level at construction: API 28 and up, 21 to 27, or older. UserInfo wraps a package name,
 * pid and uid in an implementation suited to the running platform. isTrusted hands that wrapped
 * implementation to the checker. Callers obtain the shared instance through getInstance, which
 * builds it from the application context.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.util.Log;

public final class SessionUserManager {
    public TrustChecker trustChecker;
    public static final Object LOCK = new Object();
    /**
     * Level 3 is Log.DEBUG. The flag is read once, when the class is loaded.
     */
    public static final boolean DEBUG = Log.isLoggable("MediaSessionManager", 3);
    /**
     * volatile lets the unsynchronized read at the end of getInstance see the instance that was
     * assigned inside the lock.
     */
    public static volatile SessionUserManager instance = null;

    public interface TrustChecker {
        boolean check(UserInfoImpl userInfo);
    }

    public interface UserInfoImpl {
        int getPid();

        String getPackageName();

        int getUid();
    }

    public static final class UserInfo {
        public UserInfoImpl impl;

        /**
         * A RemoteUserInfo exists only from API 28, so this constructor always uses the API 28
         * wrapper.
         */
        public UserInfo(MediaSessionManager.RemoteUserInfo userInfo) {
            this.impl = new TrustCheckerApi28.UserInfoApi28(userInfo);
        }

        /**
         * The SDK check picks the wrapper for the running platform. On API 21 to 27 the legacy
         * wrapper is used, although the manager uses its API 21 checker there.
         */
        public UserInfo(String packageName, int pid, int uid) {
            if (Build.VERSION.SDK_INT >= 28) {
                this.impl = new TrustCheckerApi28.UserInfoApi28(packageName, pid, uid);
            } else {
                this.impl = new TrustCheckerLegacy.UserInfoLegacy(packageName, pid, uid);
            }
        }

        public int getUid() {
            return this.impl.getUid();
        }

        public String getPackageName() {
            return this.impl.getPackageName();
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashing both delegate to impl, so wrappers with equal platform data
            // compare equal and can serve as map keys.
            if (this != obj) {
                return (obj instanceof UserInfo) && this.impl.equals(((UserInfo) obj).impl);
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.impl.hashCode();
        }
    }

    public static SessionUserManager getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // The null check and the creation happen together under LOCK, so concurrent first calls
        // produce a single instance. Later calls still take the lock.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SessionUserManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public SessionUserManager(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            this.trustChecker = new TrustCheckerApi28(context);
        } else if (Build.VERSION.SDK_INT >= 21) {
            this.trustChecker = new TrustCheckerApi21(context);
        } else {
            this.trustChecker = new TrustCheckerLegacy(context);
        }
    }

    /**
     * Rejects null with IllegalArgumentException before any checker runs.
     */
    public boolean isTrusted(UserInfo userInfo) {
        if (userInfo != null) {
            return this.trustChecker.check(userInfo.impl);
        }
        throw new IllegalArgumentException("userInfo should not be null");
    }
}
