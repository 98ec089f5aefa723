package unnamed;

/**
 * How a scheduled task's work behaves: non-blocking work runs on the CPU pool, work that may
 * block is sent to the blocking pool. A task's DataProvider reports it.
 */
public enum DataModel {
    NON_BLOCKING,
    PROBABLY_BLOCKING
}
