package unnamed;

/**
 * No data could be loaded: nothing was stored yet.
 */
public final class LoadError {
}
