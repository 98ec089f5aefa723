/*
 * Abstract clock whose subclasses report the current time as a long.
 */
package unnamed;

public abstract class TimeSource {

    public abstract long currentTime();
}
