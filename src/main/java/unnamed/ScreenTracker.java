package unnamed;

/**
 * Reports a screen to analytics each time it is shown.
 */
public interface ScreenTracker {
    void onShown();
}
