package unnamed;

/**
 * The share screen's session, which knows how the screen is laid out.
 */
public interface LayoutModeSession {

    int getLayoutMode();
}
