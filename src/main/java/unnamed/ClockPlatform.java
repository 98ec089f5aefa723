/*
 * Abstracts a clock's time source, owning thread, timed lock waits, lifecycle and runnable
 * wrapping.
 */
package unnamed;

public interface ClockPlatform {
    long nanoTime();

    void setMainThread(Thread clockThread);

    void waitOn(Object mLock, long value);

    void start();

    void stop();

    void reset();

    void clear();

    Runnable wrapRunnable(Runnable runnable);
}
