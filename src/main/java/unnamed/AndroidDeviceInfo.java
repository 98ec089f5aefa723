package unnamed;

import android.os.Build;

public class AndroidDeviceInfo implements CodecSource {
    @Override
    public CodecReport getDeviceProperties() {
        CodecReport codecReport = new CodecReport();
        int apiVersion = Build.VERSION.SDK_INT;
        codecReport.add("api", apiVersion);
        // PREVIEW_SDK_INT, BASE_OS and SECURITY_PATCH exist only from API 23 (M), so older devices
        // report just api and version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            codecReport.add("preview", Build.VERSION.PREVIEW_SDK_INT);
        }
        codecReport.add("version", Build.VERSION.RELEASE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            codecReport.add("base os", Build.VERSION.BASE_OS);
            codecReport.add("security patch", Build.VERSION.SECURITY_PATCH);
        }
        return codecReport;
    }

    @Override
    public String getPlatformName() {
        return "Android";
    }
}
