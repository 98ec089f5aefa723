package unnamed;

/**
 * Stands for the window a view is attached to; two instances are equal when they stand for the
 * same window.
 */
public interface WindowOverlay {
}
