/*
 * Carries one public PlaylistCollection field, left null until something assigns it.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * Holder for media collections.
 */

public class CollectionsHolder implements KeepFields {
    public CollectionsHolder() {
    }

    public PlaylistCollection collections;
}
