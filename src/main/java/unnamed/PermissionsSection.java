package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

/**
 * Diagnostics report section on the runtime permissions that the app asks for: each one, granted
 * or denied.
 */
public final class PermissionsSection implements CodecSource {

    public final Context context;

    public PermissionsSection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() throws Exception {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        CodecReport report = new CodecReport();
        if (info.requestedPermissions == null) {
            return report;
        }
        for (String permission : info.requestedPermissions) {
            PermissionInfo permissionInfo;
            try {
                permissionInfo = pm.getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A permission that no package on this device defines is never granted.
                continue;
            }
            // Only dangerous permissions are granted at run time; the others come with the install.
            if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                report.put(permission, PermissionUtils.isGranted(context, permission) ? "granted" : "denied");
            }
        }
        return report;
    }

    @Override
    public String getTitle() {
        return "Permissions";
    }
}
