package unnamed;

/**
 * The constant bitrate and frame size of an audio stream, which a constant bitrate seek map
 * works from.
 */
public final class SeekParams {

    /**
     * Bits per second.
     */
    public int bitrate;
    /**
     * Bytes per frame.
     */
    public int frameSize;
}
