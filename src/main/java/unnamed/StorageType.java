package unnamed;

/**
 * Where an image source keeps its data.
 */
public enum StorageType {
    INTERNAL
}
