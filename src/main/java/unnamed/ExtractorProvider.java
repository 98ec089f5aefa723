package unnamed;

/**
 * Source of ContainerExtractor instances, returned together as one array.
 */
public interface ExtractorProvider {
    /**
     * Returns an array of {@link ContainerExtractor} instances.
     */
    ContainerExtractor[] createExtractors();
}
