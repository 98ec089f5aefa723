package unnamed;

/**
 * Base of renderers: holds the track type, the state, and the sample stream that samples are read
 * from.
 */
public abstract class SubtitleDecoderBase implements Renderer {

    public final int trackType;

    public int state;
    public SampleStream stream;
    public long streamOffsetUs;
    public boolean readEndOfStream;

    public SubtitleDecoderBase(int trackType) {
        this.trackType = trackType;
        readEndOfStream = true;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public MediaClock getMediaClock() {
        return null;
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        return readEndOfStream;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        // No message is handled by default.
    }

    /**
     * Called when the position is reset, as after a seek.
     *
     * @param joining Whether playback is joining an ongoing stream.
     */
    public void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
        // Do nothing.
    }

    /**
     * Called when the stream changes to one of {@code formats}, whose sample times are offset by
     * {@code offsetUs} from the renderer's.
     */
    public void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {
        streamOffsetUs = offsetUs;
    }

    /**
     * Reads from the stream into {@code formatHolder} or {@code buffer}. Sample times come out in
     * the renderer's time.
     *
     * @return -5 if a format was read, -4 if a sample was read, -3 if nothing was.
     */
    public final int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
        if (stream == null) {
            return -3;
        }
        int result = stream.readData(formatHolder, buffer, formatRequired);
        if (result == -4) {
            if (buffer.isEndOfStream()) {
                readEndOfStream = true;
                return -4;
            }
            buffer.timeUs += streamOffsetUs;
        } else if (result == -5) {
            readEndOfStream = false;
        }
        return result;
    }
}
