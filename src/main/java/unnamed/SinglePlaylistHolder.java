/*
 * Wraps one MediaCollection in a public field; a new holder's field is null.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * Media collection holder
 */
public class SinglePlaylistHolder implements KeepFields {
    public SinglePlaylistHolder() {
    }

    public MediaCollection playlist;
}
