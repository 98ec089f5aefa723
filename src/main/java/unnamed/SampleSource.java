package unnamed;

/**
 * The default values of the samples of a track fragment: the sample description they use, and
 * their duration, size and flags where a sample gives none.
 */
public final class SampleSource {

    public final int sampleDescriptionIndex;
    public final int duration;
    public final int size;
    public final int flags;

    public SampleSource(int sampleDescriptionIndex, int duration, int size, int flags) {
        this.sampleDescriptionIndex = sampleDescriptionIndex;
        this.duration = duration;
        this.size = size;
        this.flags = flags;
    }
}
