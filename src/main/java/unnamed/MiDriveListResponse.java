package unnamed;

/**
 * The user's MiDrives as the server lists them.
 */
public class MiDriveListResponse implements JsonConvertible {

    public PlaylistCollection midrives;
}
