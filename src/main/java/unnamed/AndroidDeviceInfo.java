/*
 * Gathers the running Android version into a CodecReport titled "Android".
 */
package unnamed;

import android.os.Build;

public class AndroidDeviceInfo implements CodecSource {
    @Override
    public CodecReport createReport() {
        CodecReport codecReport = new CodecReport();
        int apiVersion = Build.VERSION.SDK_INT;
        codecReport.put("api", apiVersion);
        // PREVIEW_SDK_INT, BASE_OS and SECURITY_PATCH exist only from API 23 (M), so on older
        // devices the report holds just api and version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            codecReport.put("preview", Build.VERSION.PREVIEW_SDK_INT);
        }
        codecReport.put("version", Build.VERSION.RELEASE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            codecReport.put("base os", Build.VERSION.BASE_OS);
            codecReport.put("security patch", Build.VERSION.SECURITY_PATCH);
        }
        return codecReport;
    }

    @Override
    public String getTitle() {
        return "Android";
    }
}
