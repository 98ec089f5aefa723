package unnamed;

/**
 * Receives the metadata of a metadata renderer.
 */
public interface MetadataOutput {

    void onMetadata(Metadata metadata);
}
