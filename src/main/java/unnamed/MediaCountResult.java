package unnamed;

/**
 * How many of the given media items match, as ids and as a share of all of them.
 */
public class MediaCountResult {

    public boolean empty;
    public long[] ids;
    public float ratio;
}
