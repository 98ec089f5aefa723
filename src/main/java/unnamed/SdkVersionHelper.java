package unnamed;

import android.os.Build;

/**
 * The platform's API level.
 */
public final class SdkVersionHelper {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
