package unnamed;

/**
 * Identifies the window that a view is attached to; implementations compare by that window.
 */
public interface dy {
}
