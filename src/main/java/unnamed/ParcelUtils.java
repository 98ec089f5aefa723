package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

/**
 * Utility functions for storing parcelables in a bundle
 */
public class ParcelUtils {
    @SuppressWarnings("unchecked")
    public static <T extends VersionedParcelable> T unwrap(Parcelable parcel) {
        // Only a ParcelImpl is accepted; anything else, null included, throws.
        if (!(parcel instanceof ParcelImpl)) {
            throw new IllegalArgumentException("Invalid parcel");
        }

        return ((ParcelImpl) parcel).getVersionedParcel();
    }

    /**
     * Reads a parcelable stored in this location
     *
     * @param status The bundle to read from
     * @param name   The location to read from
     * @return Returns the parcelable, or null if it can't be read
     */
    @SuppressWarnings("unchecked")
    public static <T extends VersionedParcelable> T readParcelable(Bundle status, String name) {
        try {
            // The value sits in a nested Bundle under key "a", as writeParcelable stores it.
            Bundle pendingBundle = status.getParcelable(name);
            if (pendingBundle == null) {
                return null;
            }

            // Set before reading so the nested ParcelImpl can be unparcelled.
            pendingBundle.setClassLoader(ParcelUtils.class.getClassLoader());
            return (T) unwrap(pendingBundle.getParcelable("a"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Stores a parcelable in this location
     *
     * @param status The bundle to write to
     * @param name   The location we'll save this parcelable to
     * @param p      The parcelable to save
     */
    public static void writeParcelable(Bundle status, String name, VersionedParcelable p) {
        // A null value writes nothing, so an earlier value under name stays.
        if (p == null) {
            return;
        }

        Bundle pendingBundle = new Bundle();
        pendingBundle.putParcelable("a", wrap(p));
        status.putParcelable(name, pendingBundle);
    }

    public static Parcelable wrap(VersionedParcelable parcelable) {
        return new ParcelImpl(parcelable);
    }
}
