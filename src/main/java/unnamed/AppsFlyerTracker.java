/*
 * Masks a key before events are logged. On the first event with no key yet, it reads the key from
 * remote config and builds a masked copy. Every occurrence of the key in the event text is then
 * replaced by that copy before the event goes to EventLogger.
 */
package unnamed;

public class AppsFlyerTracker {
    public static String appsFlyerKey;
    public static String maskedAppsFlyerKey;

    public static void trackEvent(String event) {
        if (appsFlyerKey == null) {
            String key = RemoteConfig.getInstance().getString("AppsFlyerKey");
            setAppsFlyerKey(key);
        }
        if (appsFlyerKey != null && event.contains(appsFlyerKey)) {
            event = event.replace(appsFlyerKey, maskedAppsFlyerKey);
        }
        EventLogger.log(event);
    }

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
        final StringBuilder maskedKey = new StringBuilder();

        // only the first two and the last four characters stay visible
        for (int i = 0; i < key.length(); i++) {
            // For a 10-character key, i > 5 keeps indices 6 to 9, so "abcdefghij" becomes
            // "ab****ghij"; a key of 6 characters or fewer stays fully visible.
            if (i == 0 || i == 1 || i > key.length() - 5) {
                maskedKey.append(key.charAt(i));
            } else {
                maskedKey.append("*");
            }
        }

        maskedAppsFlyerKey = maskedKey.toString();
    }
}
