package unnamed;

/**
 * A comment on a MiDrive or one of its items as the server lists it: who wrote it, on which media
 * item, and when.
 */
public class CommentData implements JsonConvertible {

    public Long id;
    public RemoteMediaItem mediaItem;
    public Contributor contributor;
    public String message;
    public boolean isNew;
    public long createdOn;
    public long modifiedOn;
}
