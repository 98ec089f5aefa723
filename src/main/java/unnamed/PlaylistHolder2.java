package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * Media collection holder
 */
public class PlaylistHolder2 implements KeepFields {
    /**
     * Explicit no-argument constructor; instances start with playlist set to null.
     */
    public PlaylistHolder2() {
    }

    public MediaCollection playlist;
}
