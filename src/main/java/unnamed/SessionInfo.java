package unnamed;

/**
 * A MiDrive invitation being looked at: the drive, its owner, and whether the invitation is
 * valid. A join link stores the drive id in expiryTime and the invite key in token.
 */
public class SessionInfo {

    public boolean valid;
    public MediaContainer user;
    public AlbumEntry credentials;
    public long expiryTime;
    public String token;
}
