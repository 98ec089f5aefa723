package unnamed;

/**
 * A media file that a picker lists: its id, whether it is a video, and when it was taken.
 */
public interface MediaFileItem {
    long getId();

    boolean isVideo();

    long getTimestamp();
}
