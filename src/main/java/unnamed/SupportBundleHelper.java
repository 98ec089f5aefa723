/*
 * Names and locates the support bundle zip files kept in the support-bundles folder of the app
 * cache directory. It also builds content URIs for bundles and attachments under
 * CollectionSortColumns.BASE_URI.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.brirotix.app.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SupportBundleHelper {
    /**
     * Public and not final, so changing it changes the timestamp format in every later file name.
     */
    public static String timestampPattern = "yyyy-MM-dd-HHmmss";

    public static File getBundlesDir(Context context) {
        return new File(context.getCacheDir(), "support-bundles");
    }

    public static File getBundleFile(Context context, String filename) {
        return new File(getBundlesDir(context), filename);
    }

    public static String getMimeType() {
        return "application/zip";
    }

    /**
     * The name is {prefix}-info-{timestamp}.zip. The prefix is the provider name on promo builds
     * and brirotix otherwise, with -latam added on legacy builds, so a non-promo legacy build
     * gives brirotix-latam-info-yyyy-MM-dd-HHmmss.zip. Locale.US keeps the digits ASCII whatever
     * the device locale.
     */
    public static String buildBundleFileName(Context context, Date now) {
        String timestamp = new SimpleDateFormat(timestampPattern, Locale.US).format(now);
        String suffix = App.isPromoBuild() ? getProviderName(context) : "brirotix";
        Locale locale = Locale.US;
        String pattern = "%s-info-%s.zip";
        Object[] args = new Object[2];
        args[0] = App.isLegacyBuild() ? suffix + "-latam" : suffix;
        args[1] = timestamp;
        return String.format(locale, pattern, args);
    }

    public static String getProviderName(Context context) {
        // blockingGet waits for the integration lookup, so this call blocks the calling thread.
        LicenseIntegration.IntegrationInfo info = ServiceLocator.from(context).getLicenseIntegration().fetchIntegrationInfo(false).blockingGet();
        return info.getName();
    }

    public static Uri attachmentUri(File file) {
        // The absolute path is appended as one segment, so its slashes are encoded instead of
        // becoming extra path segments.
        return CollectionSortColumns.BASE_URI.buildUpon().appendPath("support-attachments").appendPath(file.getAbsolutePath()).build();
    }

    public static Uri bundleUri(String filename) {
        return CollectionSortColumns.BASE_URI.buildUpon().appendPath("support-bundles").appendPath(filename).build();
    }
}
