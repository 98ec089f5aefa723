package unnamed;

/**
 * What a file of the disk sample cache holds.
 */
public enum ThumbType {
    THUMB
}
