/*
 * Combines the manifest permission check with the matching app op. checkPermissionAndAppOp returns
 * PERMISSION_DENIED if the permission itself fails. It returns PERMISSION_GRANTED if no app op
 * maps to the permission, and -2 if the app op is not allowed. The two public entry points only
 * choose the pid, uid and package for the current caller or for this app.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.core.app.AppOpsManagerCompat;

/**
 * Simple checks for user-requested permissions
 */
public final class PermissionChecker {
    /**
     * Checks runtime permission.
     *
     * @see Context#checkCallingPermission(String)
     */
    public static int checkCallingPermission(Context context, String permission) {
        // The caller's package is known only when the call comes from this process. Otherwise null
        // is passed and resolved from the uid later.
        String callingPackage = Binder.getCallingPid() == android.os.Process.myPid() ? context.getPackageName() : null;
        return checkPermissionAndAppOp(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), callingPackage);
    }

    public static int checkPermissionAndAppOp(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        } else {
            // A uid can map to several packages, and the first one reported is used. A uid with
            // none is denied.
            if (packageName == null) {
                String[] packageNames = context.getPackageManager()
                        .getPackagesForUid(uid);
                if (packageNames == null || packageNames.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packageNames[0];
            }

            // Checks made by this app for itself use noteOp with the uid. Any other caller is
            // noted as a proxy op for its package.
            int mode = (android.os.Process.myUid() == uid && context.getPackageName().equals(packageName))
                    ? AppOpsManagerCompat.noteOpNoThrow(context, op, uid, packageName)
                    : AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
            // Any mode other than MODE_ALLOWED, such as ignored, errored or default, is reported
            // as -2 rather than PERMISSION_DENIED.
            if (mode != AppOpsManager.MODE_ALLOWED) {
                // denied by the app op
                return -2;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks runtime permission.
     *
     * @see Context#checkSelfPermission(String)
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Passing this app's own package and uid skips the uid lookup and takes the noteOp branch.
        return checkPermissionAndAppOp(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }
}
