/*
 * Holds one public, mutable playlists field and implements KeepFields.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class PlaylistHolder implements KeepFields {
    public PlaylistCollection playlists;

}
