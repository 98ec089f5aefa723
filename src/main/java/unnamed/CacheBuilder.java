package unnamed;

/**
 * A chain link that takes the fallback format's mime type and returns the next link.
 */
public interface CacheBuilder<Next extends ChainLink> extends ChainLink {
    Next withFallbackMimeType(String mimeType);
}
