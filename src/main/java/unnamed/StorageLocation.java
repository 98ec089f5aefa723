package unnamed;

/**
 * Where a source keeps the files it reads.
 */
public enum StorageLocation {
    INTERNAL,
    EXTERNAL,
    ASSETS
}
