package unnamed;

/**
 * A chain link of a media event that gives the fallback media's sample rate, and returns the next
 * link.
 */
public interface RendererBuilder<Next extends ChainLink> extends ChainLink {
    Next withFallbackSampleRate(long sampleRate);
}
