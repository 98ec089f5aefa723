/*
 * Declares sleeping for a duration and reading the current time as one interface.
 */
package unnamed;

public interface Clock {
    void sleep(long duration);
    long getTime();
}
