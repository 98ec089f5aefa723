package unnamed;

/**
 * Drives a pager; it is ready once its pages can be shown.
 */
public interface PagerController {
    boolean isReady();
}
