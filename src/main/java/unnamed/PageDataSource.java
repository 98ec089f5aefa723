package unnamed;

/**
 * A job that its owner completes itself, rather than one that completes when a coroutine body
 * ends; the root job of a scope.
 */
public interface PageDataSource extends Job {
}
