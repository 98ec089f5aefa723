package unnamed;

/**
 * The analytics route of one screen in a session; report sends that the screen was opened.
 */
public interface ScreenContext {
    void report();
}
