package unnamed;

import android.content.Context;

/**
 * Reads the device's system properties, which the platform keeps in android.os.SystemProperties;
 * that class is hidden from apps, so it is reached by reflection.
 */
public final class SystemPropertyReader {

    private SystemPropertyReader() {
    }

    /**
     * The value of the property, empty when it is not set, null when the properties can't be
     * read. The context is not used.
     */
    public static String read(Context context, String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, key);
        } catch (ReflectiveOperationException | RuntimeException e) {
            AppLog.warn("SystemPropertyReader", "read %s", e, key);
            return null;
        }
    }
}
