package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Whether the device can keep the security code behind its fingerprint reader: the fingerprint
 * API needs Android 6.0, a reader and at least one enrolled finger.
 */
public final class DeviceCheck {

    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @SuppressLint("MissingPermission")
    public static boolean isSupported(Context context) {
        if (isUnsupported()) {
            return false;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
