package unnamed;

/**
 * The MiDrives the user has been invited to and not yet joined.
 */
public class InvitesPayload implements JsonConvertible {

    public PlaylistCollection invites;
}
