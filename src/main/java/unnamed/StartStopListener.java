/*
 * Receives start and stop notifications, each without arguments or a result.
 */
package unnamed;

public interface StartStopListener {
    void onStart();
    void onStop();
}
