package unnamed;

import android.content.pm.PackageManager;

/**
 * The features built on the user's contacts (inviting them, backing them up) are offered only on
 * devices that keep contacts, that is devices with telephony.
 */
public final class ContactsFeature {

    private ContactsFeature() {
    }

    public static boolean isEnabled() {
        return ContextHolder.getAppContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
