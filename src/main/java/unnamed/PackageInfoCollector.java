/*
 * Builds a titled diagnostic report about the running app's own package, read through
 * PackageManager. createReport fetches the package's PackageInfo with permission and signature
 * data, then fills a CodecReport with install and update times, the installer, a nested report of
 * selected application flags, the granted permissions and the signature fingerprints. Each helper
 * reads one part of that PackageInfo and returns null, or "none" for permissions, when the part is
 * absent, and that value is what goes into the report. The context given to the constructor serves
 * both the package lookup and the permission checks.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.GeneralSecurityException;
import java.util.Date;

public class PackageInfoCollector implements CodecSource {
    public final Context context;

    public PackageInfoCollector(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint("PackageManagerGetSignatures")
    public CodecReport createReport() throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // The two flags make PackageManager fill requestedPermissions and signatures, which the
        // helpers read; an unknown package name raises NameNotFoundException, which createReport
        // passes on to its caller.
        PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);

        return new CodecReport()
                .put("package name", context.getPackageName())
                .put("install date", new Date(pi.firstInstallTime))
                .put("last update", new Date(pi.lastUpdateTime))
                .put("installer", pm.getInstallerPackageName(packageName))
                .put("application info", getApplicationFlags(pi))
                .put("permissions", getPermissions(pi))
                .put("signatures", getSignatures(pi));
    }

    public final String getSignatures(PackageInfo packageInfo) {
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Every fingerprint is preceded by a newline, so two signatures give "\nA\nB". A
        // fingerprint that fails is replaced by the exception's class name and message, and the
        // remaining signatures are still listed.
        for (Signature sig : signatures) {
            builder.append('\n');
            try {
                builder.append(Utilities.getSha1Fingerprint(sig));
            } catch (GeneralSecurityException ex) {
                builder.append(ex.getClass().getSimpleName());
                builder.append(": ");
                builder.append(ex.getMessage());
            }
        }
        return builder.toString();
    }

    public final CodecReport getApplicationFlags(PackageInfo packageInfo) {
        ApplicationInfo ap = packageInfo.applicationInfo;
        if (ap == null) {
            return null;
        }

        int flags = ap.flags;
        // Each boolean tests one bit of the flags word, so several can be true at once.
        boolean isSystem = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isUpdatedSystem = (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        boolean isDebug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        boolean hasExternalStorage = (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;

        return new CodecReport()
                .put("system", isSystem)
                .put("updated system app", isUpdatedSystem)
                .put("debuggable", isDebug)
                .put("external storage", hasExternalStorage);
    }

    public final String getPermissions(PackageInfo packageInfo) {
        StringBuilder builder = new StringBuilder();
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions != null) {
            for (String permission : permissions) {
                // Only requested permissions that are currently granted are listed, each followed
                // by a newline; with none requested or none granted the result is "none".
                boolean granted = ContextColors.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    builder.append(permission).append("\n");
                }
            }
        }
        return builder.length() > 0 ? builder.toString() : "none";
    }

    @Override
    public String getTitle() {
        return "Package Manager";
    }
}
