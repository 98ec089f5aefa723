/*
 * A mutable holder for one remote media item, kept in a single public field.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class MediaItemHolder implements KeepFields, JsonConvertible {
    public RemoteMediaItem mediaItem;
}
