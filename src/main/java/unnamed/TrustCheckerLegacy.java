/*
 * Checks a controller in two stages. First, the installed package's uid must match the uid it
 * claims. Then any one of four grounds is enough. A package that can't be found gives false
 * instead of an exception, so callers only ever see a yes or no.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * Decides whether a controller app may control media sessions: it must be who it claims to be,
 * and hold the status bar or media content control permission, be the system, or be an enabled
 * notification listener.
 */
public class TrustCheckerLegacy implements SessionUserManager.TrustChecker {

    public static final String PERMISSION_STATUS_BAR_SERVICE = "android.permission.STATUS_BAR_SERVICE";
    public static final String PERMISSION_MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";

    public final Context context;

    public TrustCheckerLegacy(Context context) {
        this.context = context;
    }

    @Override
    public boolean check(SessionUserManager.UserInfoImpl userInfo) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(userInfo.getPackageName(), 0);
            // A uid that differs from the package's installed uid means the claim doesn't hold, so
            // no permission is looked at.
            if (applicationInfo.uid != userInfo.getUid()) {
                return false;
            }
            // The checks short-circuit, so the first true ground stops the rest. The
            // notification-listener scan, which reads a secure setting, runs last.
            return hasPermission(userInfo, PERMISSION_STATUS_BAR_SERVICE)
                    || hasPermission(userInfo, PERMISSION_MEDIA_CONTENT_CONTROL)
                    || userInfo.getUid() == Process.SYSTEM_UID
                    || isEnabledNotificationListener(userInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Without a pid the package's declared permission counts; with one, the running process's.
     */
    public final boolean hasPermission(SessionUserManager.UserInfoImpl userInfo, String permission) {
        // A negative pid marks a controller with no known process. For example, pid -1 checks the
        // package's granted permissions by name, while pid 1234 checks that process together with
        // the given uid.
        if (userInfo.getPid() < 0) {
            return context.getPackageManager().checkPermission(permission, userInfo.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        }
        return context.checkPermission(permission, userInfo.getPid(), userInfo.getUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isEnabledNotificationListener(SessionUserManager.UserInfoImpl userInfo) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners != null) {
            // The setting holds component names separated by colons, each written as
            // package/class. Matching the package plus a slash keeps package "com.a" from matching
            // "com.ab/Listener". Empty pieces from doubled colons are skipped, and a missing
            // setting gives false.
            for (String component : listeners.split(":")) {
                if (!TextUtils.isEmpty(component) && component.startsWith(userInfo.getPackageName() + "/")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A controller app named by package, process id and user id.
     */
    public static final class UserInfoLegacy implements SessionUserManager.UserInfoImpl {

        public final String packageName;
        public final int pid;
        public final int uid;

        public UserInfoLegacy(String packageName, int pid, int uid) {
            this.packageName = packageName;
            this.pid = pid;
            this.uid = uid;
        }

        @Override
        public int getPid() {
            return pid;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public int getUid() {
            return uid;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof UserInfoLegacy)) {
                return false;
            }
            UserInfoLegacy other = (UserInfoLegacy) obj;
            // TextUtils.equals lets a null package name equal another null one. hashCode hashes
            // the same three fields, so equal objects hash alike.
            return TextUtils.equals(packageName, other.packageName) && pid == other.pid && uid == other.uid;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {packageName, pid, uid});
        }
    }
}
