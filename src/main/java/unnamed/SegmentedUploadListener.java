package unnamed;

/**
 * Follows the segmented upload tasks in {@link ItemTypeRegistry}.
 */
public final class SegmentedUploadListener implements ItemTypeListener {
}
