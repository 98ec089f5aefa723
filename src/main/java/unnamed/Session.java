package unnamed;

/**
 * An analytics session of a screen, whose events go out as T.
 */
public interface Session<T> extends ScreenSession {
}
