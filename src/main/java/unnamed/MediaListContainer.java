/*
 * Wraps a single public MediaCollection field and implements KeepFields.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class MediaListContainer implements KeepFields {
    public MediaCollection mediaList;
}
