/*
 * Declares start, stop, pause and resume hooks for implementing components.
 */
package unnamed;

public interface Lifecycle {
    void start();
    void stop();

    void pause();
    void resume();
}
