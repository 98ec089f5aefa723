package unnamed;

/**
 * A stored entry; MediaEntry adds its read-only accessors.
 */
public interface BaseEntry {
}
