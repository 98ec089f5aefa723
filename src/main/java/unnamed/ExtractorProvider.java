package unnamed;

/**
 * Source of Extractor3 instances, returned together as one array.
 */
public interface ExtractorProvider {
    /**
     * Returns an array of {@link Extractor3} instances.
     */
    Extractor3[] createExtractors();
}
